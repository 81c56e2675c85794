// Stand-in for the older game API's model bounds: half the size along each axis.
package net.risingworld.api.utils;

public class BoundingInformation {
    private final float xExtent;
    private final float yExtent;
    private final float zExtent;

    public BoundingInformation(float xExtent, float yExtent, float zExtent) {
        this.xExtent = xExtent;
        this.yExtent = yExtent;
        this.zExtent = zExtent;
    }

    public float getXExtent() {
        return xExtent;
    }

    public float getYExtent() {
        return yExtent;
    }

    public float getZExtent() {
        return zExtent;
    }
}
