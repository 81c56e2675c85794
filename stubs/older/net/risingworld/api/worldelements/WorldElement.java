// Stand-in for the older game API's world element: an object placed in the world that players
// are shown (player.addWorldElement). Plain state: id, position, rotation, attributes. A player's
// screen lists the elements they are shown (see screenLine).
package net.risingworld.api.worldelements;

import java.util.HashMap;
import java.util.Map;

import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.server.Host;

public class WorldElement {
    private final int id = Host.get().nextId();
    private final Vector3f position = new Vector3f();
    private Quaternion rotation = new Quaternion();
    private final Map<String, Object> attributes = new HashMap<>();

    public int getID() {
        return id;
    }

    public Vector3f getPosition() {
        return new Vector3f(position);
    }

    public void setPosition(Vector3f position) {
        this.position.set(position);
    }

    public void setPosition(float x, float y, float z) {
        position.set(x, y, z);
    }

    public Quaternion getRotation() {
        return new Quaternion(rotation);
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = new Quaternion(rotation);
    }

    /** Angles in radians about x, y and z. */
    public void setRotation(float xAngle, float yAngle, float zAngle) {
        rotation = new Quaternion().fromAngles(xAngle, yAngle, zAngle);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public boolean hasAttribute(String key) {
        return attributes.containsKey(key);
    }

    /** The line a player's screen shows for this element: id, type, content, position. */
    public String screenLine() {
        return "#" + id + " " + getClass().getSimpleName() + content() + " at " + position;
    }

    /** What the element shows, for its screen line. */
    protected String content() {
        return "";
    }
}
