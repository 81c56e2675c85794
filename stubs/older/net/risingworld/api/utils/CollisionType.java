// Stand-in for the older game API's collision types: a bitmask of the types given as bits.
package net.risingworld.api.utils;

public final class CollisionType {
    private CollisionType() {
    }

    public static int getBitmask(int[] types) {
        int mask = 0;
        for (int type : types) {
            mask |= type;
        }
        return mask;
    }
}
