// Stand-in for the newer game API's world, kept by the stand-in host: the objects placed in it,
// written to the world folder's Objects.db so that they outlast a restart.
package net.risingworld.api;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TreeMap;

import net.risingworld.api.database.Database;
import net.risingworld.api.database.DatabaseType;
import net.risingworld.api.definitions.Objects;
import net.risingworld.api.objects.world.ObjectElement;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;
import net.risingworld.server.Host;

public class World {
    private Database db;
    private TreeMap<Long, ObjectElement> objects;

    public static File getWorldFolder() {
        return new File(Host.get().worldFolder());
    }

    public static boolean isInitialized() {
        return Host.get().world() != null;
    }

    /** The object the world holds under this global ID in this chunk, or null. */
    public static ObjectElement getObject(long globalID, int chunkX, int chunkY, int chunkZ) {
        ObjectElement object = Host.get().world().objects().get(globalID);
        Vector3i chunk = object == null ? null : object.getChunkPosition();
        return chunk != null && chunk.x == chunkX && chunk.y == chunkY && chunk.z == chunkZ ? object : null;
    }

    /** The objects by global ID, read from Objects.db the first time. */
    public TreeMap<Long, ObjectElement> objects() {
        if (objects == null) {
            objects = new TreeMap<>();
            db = Database.open(DatabaseType.SQLite, "jdbc:sqlite:" + getWorldFolder() + File.separator + "Objects.db", null, null);
            db.execute("CREATE TABLE IF NOT EXISTS Object (GID INTEGER PRIMARY KEY, Definition TEXT, x REAL, y REAL, z REAL, "
                    + "Status INTEGER, Color INTEGER)");
            try (ResultSet result = db.executeQuery("SELECT * FROM Object")) {
                while (result.next()) {
                    objects.put(result.getLong("GID"), new ObjectElement(result.getLong("GID"),
                            new Objects.ObjectDefinition(result.getString("Definition")),
                            new Vector3f(result.getFloat("x"), result.getFloat("y"), result.getFloat("z")),
                            result.getByte("Status"), result.getInt("Color")));
                }
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        return objects;
    }

    /** Places an object of the named definition under the next free global ID, switched off and white. */
    public ObjectElement place(String definition, Vector3f position) {
        long globalID = objects().isEmpty() ? 1 : objects().lastKey() + 1;
        ObjectElement object = new ObjectElement(globalID, new Objects.ObjectDefinition(definition), position, (byte) 0, -1);
        objects.put(globalID, object);
        save(object);
        return object;
    }

    public void remove(ObjectElement object) {
        objects().remove(object.getGlobalID());
        save(object);
    }

    /** Writes the object's state to Objects.db while the world holds it, else deletes its row. */
    public void save(ObjectElement object) {
        boolean held = objects().get(object.getGlobalID()) == object;
        try (PreparedStatement statement = db.getConnection().prepareStatement(held
                ? "INSERT OR REPLACE INTO Object (GID, Definition, x, y, z, Status, Color) VALUES (?, ?, ?, ?, ?, ?, ?)"
                : "DELETE FROM Object WHERE GID = ?")) {
            statement.setLong(1, object.getGlobalID());
            if (held) {
                statement.setString(2, object.getDefinition().name);
                statement.setFloat(3, object.getWorldPosition().x);
                statement.setFloat(4, object.getWorldPosition().y);
                statement.setFloat(5, object.getWorldPosition().z);
                statement.setInt(6, object.getStatus());
                statement.setInt(7, object.getColor());
            }
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
