// Stand-in for the game server's plug-in base class (the real server cannot be had here):
// a plug-in gets its descriptor, its folder and the server it runs in from the stand-in host.
package net.risingworld.api;

import java.io.File;
import java.util.Map;

import net.risingworld.api.database.Database;
import net.risingworld.api.database.DatabaseType;
import net.risingworld.api.events.Listener;
import net.risingworld.server.Host;

public abstract class Plugin {
    // A plug-in class may also be created as a plain object (a text table that extends one):
    // then it has no descriptor and no folder.
    private final Map<String, Object> description =
            Host.get().loadingDescription() != null ? Host.get().loadingDescription() : Map.of();
    private final String path =
            description.isEmpty() ? null : Host.get().pluginFolder(String.valueOf(description.get("name")));

    public abstract void onEnable();

    public abstract void onDisable();

    public String getDescription(String key) {
        Object value = description.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getPath() {
        return path;
    }

    public void registerEventListener(Listener listener) {
        Host.get().register(this, listener);
    }

    public void unregisterEventListener(Listener listener) {
        Host.get().unregister(listener);
    }

    public Plugin getPluginByName(String name) {
        return Host.get().plugin(name);
    }

    public Server getServer() {
        return Host.get().server();
    }

    public World getWorld() {
        return Host.get().world();
    }

    public Database getSQLiteConnection(String file) {
        new File(file).getAbsoluteFile().getParentFile().mkdirs();
        return Database.open(DatabaseType.SQLite, "jdbc:sqlite:" + file, null, null);
    }

    public Database getMySQLConnection(String database, String ip, int port, String user, String password) {
        return Database.open(DatabaseType.MySQL, "jdbc:mariadb://" + ip + ":" + port + "/" + database, user, password);
    }

    public Database getWorldDatabase() {
        return getSQLiteConnection(Host.get().worldFolder() + File.separator + "Player.db");
    }
}
