// Stand-in for the newer game API's world object: plain state kept by the stand-in world. Its
// chunk is its position divided by the stand-in's chunk size; a change of status is printed, and
// status and colour are written to the world folder.
package net.risingworld.api.objects.world;

import java.util.HashMap;
import java.util.Map;

import net.risingworld.api.definitions.Objects;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;
import net.risingworld.server.Host;

public class ObjectElement {
    private static final int CHUNK_SIZE = 32;
    private final long globalID;
    private final Objects.ObjectDefinition definition;
    private final Vector3f position;
    private final Quaternion rotation = new Quaternion();
    private final Vector3f scale = new Vector3f(1, 1, 1);
    private byte status;
    private int color;
    private final Map<String, Object> attributes = new HashMap<>();

    public ObjectElement(long globalID, Objects.ObjectDefinition definition, Vector3f position, byte status, int color) {
        this.globalID = globalID;
        this.definition = definition;
        this.position = position;
        this.status = status;
        this.color = color;
    }

    public long getGlobalID() {
        return globalID;
    }

    public Vector3i getChunkPosition() {
        return new Vector3i((int) Math.floor(position.x / CHUNK_SIZE), (int) Math.floor(position.y / CHUNK_SIZE),
                (int) Math.floor(position.z / CHUNK_SIZE));
    }

    public Objects.ObjectDefinition getDefinition() {
        return definition;
    }

    public byte getStatus() {
        return status;
    }

    public void setStatus(byte status) {
        if (status != this.status) {
            this.status = status;
            Host.get().print("[world] " + this + " status " + status);
            Host.get().world().save(this);
        }
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        Host.get().world().save(this);
    }

    public Vector3f getWorldPosition() {
        return position;
    }

    public Quaternion getRotation() {
        return rotation;
    }

    public Vector3f getScale() {
        return scale;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public void deleteAttribute(String key) {
        attributes.remove(key);
    }

    @Override
    public String toString() {
        return definition.name + " " + globalID;
    }
}
