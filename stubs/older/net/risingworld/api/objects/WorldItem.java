// Stand-in for the older game API's item lying in the world, kept by the stand-in world until it
// is picked up or destroyed (no physics runs: an impulse does not move it).
package net.risingworld.api.objects;

import net.risingworld.api.utils.Vector3f;
import net.risingworld.server.Host;

public class WorldItem {
    private final int id = Host.get().nextId();
    private final Item item;
    private final Vector3f position;

    public WorldItem(Item item, Vector3f position) {
        this.item = item;
        this.position = new Vector3f(position);
    }

    public int getID() {
        return id;
    }

    /** The item that a player picks up. */
    public Item item() {
        return item;
    }

    public String getName() {
        return item.getName();
    }

    public Item.Attribute getAttribute() {
        return item.getAttribute();
    }

    public Vector3f getPosition() {
        return new Vector3f(position);
    }

    public void applyPhysicalImpulse(Vector3f impulse) {
    }

    public void destroy() {
        if (Host.get().world().remove(this)) {
            Host.get().print("[world] item #" + id + " " + item + " destroyed");
        }
    }
}
