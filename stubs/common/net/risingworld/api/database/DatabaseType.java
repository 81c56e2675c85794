// Stand-in for the game server's database type (the real server cannot be had here).
package net.risingworld.api.database;

public enum DatabaseType {
    SQLite, MySQL
}
