// Stand-in for the older game API's world: plain host data. The ground is flat at the height
// that server.properties gives (world_ground_height).
package net.risingworld.api;

import net.risingworld.server.Host;

public class World {
    public float groundHeight() {
        return Float.parseFloat(Host.get().setting("world_ground_height"));
    }
}
