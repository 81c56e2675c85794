// Stand-in for the older game API's world: plain host data. The ground is flat: terrain fills
// every block below the height that server.properties gives (world_ground_height), and there
// are no built blocks.
package net.risingworld.api;

import java.io.File;

import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3i;
import net.risingworld.server.Host;

public class World {
    /** The terrain id of the ground. */
    private static final int GROUND = 1;

    public float groundHeight() {
        return Float.parseFloat(Host.get().setting("world_ground_height"));
    }

    public String getName() {
        return new File(getWorldFolder()).getName();
    }

    public String getWorldFolder() {
        return Host.get().worldFolder();
    }

    public int getBlockID(Vector3i chunk, Vector3i block) {
        return 0;
    }

    public int getTerrainID(Vector3i chunk, Vector3i block) {
        return chunk.y * Utils.ChunkUtils.CHUNK_HEIGHT + block.y < groundHeight() ? GROUND : 0;
    }
}
