// Stand-in for the older game API's collision shape of a world element (no physics runs).
package net.risingworld.api.utils;

public class CollisionShape {
    public static CollisionShape createHullCollisionShape() {
        return new CollisionShape();
    }
}
