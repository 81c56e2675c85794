// Stand-in for the older game API's box of blocks between two corners.
package net.risingworld.api.utils;

public class Area {
    private final int startX;
    private final int startY;
    private final int startZ;
    private final int endX;
    private final int endY;
    private final int endZ;

    public Area(int startX, int startY, int startZ, int endX, int endY, int endZ) {
        this.startX = startX;
        this.startY = startY;
        this.startZ = startZ;
        this.endX = endX;
        this.endY = endY;
        this.endZ = endZ;
    }

    @Override
    public String toString() {
        return "(" + startX + ", " + startY + ", " + startZ + ")-(" + endX + ", " + endY + ", " + endZ + ")";
    }
}
