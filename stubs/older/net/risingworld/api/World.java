// Stand-in for the older game API's world: plain host data. The ground is flat: terrain fills
// every block below the height that server.properties gives (world_ground_height), and there
// are no built blocks. The world keeps the items lying in it; what is spawned, destroyed or set
// off is printed as "[world] ...".
package net.risingworld.api;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.risingworld.api.objects.Inventory;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Npc;
import net.risingworld.api.objects.WorldItem;
import net.risingworld.api.utils.ChunkLOD;
import net.risingworld.api.utils.Definitions;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;
import net.risingworld.server.Host;

public class World {
    /** The terrain id of the ground. */
    private static final int GROUND = 1;

    private final List<WorldItem> items = new ArrayList<>();
    private final List<Item> chest = new ArrayList<>();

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

    public ChunkLOD getChunkLOD(int chunkX, int chunkZ) {
        return new ChunkLOD((short) groundHeight());
    }

    public WorldItem spawnCustomItem(String uuid, int variation, int amount, Vector3f position, Quaternion rotation,
            boolean physics) {
        return spawn(Inventory.newItem(uuid, variation, amount), position);
    }

    public WorldItem spawnItem(short id, int variation, int amount, Vector3f position, Quaternion rotation,
            boolean physics) {
        return spawn(new Item(Definitions.getItemDefinition(Definitions.itemName(id)), variation, amount, null), position);
    }

    /** Puts the item into the world at the position (a drop or a spawn). */
    public WorldItem spawn(Item item, Vector3f position) {
        WorldItem worldItem = new WorldItem(item, position);
        items.add(worldItem);
        Host.get().print("[world] item #" + worldItem.getID() + " " + item + " at " + position);
        return worldItem;
    }

    /** The item lying in the world with this id, or null. */
    public WorldItem item(int id) {
        return items.stream().filter(item -> item.getID() == id).findFirst().orElse(null);
    }

    /** Takes the item out of the world; false when it was not there. */
    public boolean remove(WorldItem item) {
        return items.remove(item);
    }

    /** The one chest of the stand-in world, which players put items into and take them from. */
    public List<Item> chest() {
        return chest;
    }

    public Npc spawnNpc(short definition, byte variation, Vector3f position, Quaternion rotation) {
        Npc npc = new Npc(definition, position);
        Host.get().print("[world] npc #" + npc.getID() + " " + Definitions.npcName(definition) + " at " + position);
        return npc;
    }

    public void triggerFirework(Vector3f position, float size, int color1, int color2, int color3, boolean sound) {
        Host.get().print("[world] firework at " + position);
    }
}
