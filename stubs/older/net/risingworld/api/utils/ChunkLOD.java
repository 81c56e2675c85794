// Stand-in for the older game API's coarse chunk data: the surface height of each column, which
// in the stand-in's flat world is the ground height.
package net.risingworld.api.utils;

public class ChunkLOD {
    private final short surface;

    public ChunkLOD(short surface) {
        this.surface = surface;
    }

    public short getSurfaceElevation(int blockX, int blockZ) {
        return surface;
    }
}
