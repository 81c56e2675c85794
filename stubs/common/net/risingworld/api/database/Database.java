// Stand-in for the game server's database handle: hands every call on to JDBC
// (SQLite through sqlite-jdbc, MySQL through the MariaDB client).
package net.risingworld.api.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Database {
    private final DatabaseType type;
    private final Connection connection;

    private Database(DatabaseType type, Connection connection) {
        this.type = type;
        this.connection = connection;
    }

    public static Database open(DatabaseType type, String url, String user, String password) {
        try {
            return new Database(type, DriverManager.getConnection(url, user, password));
        } catch (SQLException e) {
            throw new IllegalStateException("database " + url + ": " + e.getMessage(), e);
        }
    }

    public DatabaseType getType() {
        return type;
    }

    public Connection getConnection() {
        return connection;
    }

    public ResultSet executeQuery(String sql) throws SQLException {
        return connection.createStatement().executeQuery(sql);
    }

    public void execute(String sql) {
        try (var statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public int executeUpdate(String sql) {
        try (var statement = connection.createStatement()) {
            return statement.executeUpdate(sql);
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
