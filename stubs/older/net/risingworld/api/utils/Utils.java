// Stand-in for the older game API's helper functions: the ones the plug-ins call, computed here.
package net.risingworld.api.utils;

import net.risingworld.api.objects.Player;

public final class Utils {
    private Utils() {
    }

    public static final class SystemUtils {
        private SystemUtils() {
        }

        public static String getOperatingSystem() {
            return System.getProperty("os.name");
        }
    }

    /** The stand-in world is cut into chunks of CHUNK_SIZE blocks wide and CHUNK_HEIGHT high. */
    public static final class ChunkUtils {
        public static final int CHUNK_SIZE = 32;
        public static final int CHUNK_HEIGHT = 64;

        private ChunkUtils() {
        }

        public static void getChunkAndBlockPosition(Vector3f position, Vector3i chunk, Vector3i block) {
            int x = (int) Math.floor(position.x);
            int y = (int) Math.floor(position.y);
            int z = (int) Math.floor(position.z);
            chunk.set(Math.floorDiv(x, CHUNK_SIZE), Math.floorDiv(y, CHUNK_HEIGHT), Math.floorDiv(z, CHUNK_SIZE));
            block.set(Math.floorMod(x, CHUNK_SIZE), Math.floorMod(y, CHUNK_HEIGHT), Math.floorMod(z, CHUNK_SIZE));
        }

        public static Vector3i getChunkPosition(Vector3f position) {
            Vector3i chunk = new Vector3i();
            getChunkAndBlockPosition(position, chunk, new Vector3i());
            return chunk;
        }

        public static int getBlockPositionX(float x, int chunkX) {
            return (int) Math.floor(x) - chunkX * CHUNK_SIZE;
        }

        public static int getBlockPositionY(float y, int chunkY) {
            return (int) Math.floor(y) - chunkY * CHUNK_HEIGHT;
        }

        public static int getBlockPositionZ(float z, int chunkZ) {
            return (int) Math.floor(z) - chunkZ * CHUNK_SIZE;
        }
    }

    public static final class VectorUtils {
        private VectorUtils() {
        }

        /** The point the given distance ahead of the player along their view direction. */
        public static Vector3f getXYZInFrontOfPlayer(Player player, float distance) {
            Vector3f view = player.getViewDirection();
            float length = view.length() == 0f ? 1f : view.length();
            return player.getPosition().addLocal(view.multLocal(distance / length));
        }
    }

    public static final class GeneralUtils {
        private GeneralUtils() {
        }

        /** Components from 0 to 1, packed as 0xRRGGBBAA. */
        public static int colorRGBAToInt(float r, float g, float b, float a) {
            return (Math.round(r * 255) << 24) | (Math.round(g * 255) << 16) | (Math.round(b * 255) << 8) | Math.round(a * 255);
        }
    }
}
