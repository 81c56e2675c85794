// Stand-in for the older game API's ray cast answer: what a ray from the player hit (a world
// element, or the ground), where and how far away.
package net.risingworld.api.utils;

import net.risingworld.api.worldelements.WorldElement;

public class RayCastResult {
    private final Vector3f point;
    private final float distance;
    private final WorldElement element;

    public RayCastResult(Vector3f point, float distance, WorldElement element) {
        this.point = point;
        this.distance = distance;
        this.element = element;
    }

    public boolean hasCollision() {
        return point != null;
    }

    public Vector3f getCollisionPoint() {
        return point == null ? null : new Vector3f(point);
    }

    public float getDistance() {
        return distance;
    }

    /** The element hit, or null for the ground. */
    public Object getCollisionObject() {
        return element;
    }

    /** The id of the element hit; -1 for the ground. */
    public int getCollisionInfo() {
        return element == null ? -1 : element.getID();
    }

    public String getCollisionType() {
        return element == null ? "terrain" : "element";
    }

    public String getElementTypeID() {
        return element == null ? "terrain" : element.getClass().getSimpleName();
    }
}
