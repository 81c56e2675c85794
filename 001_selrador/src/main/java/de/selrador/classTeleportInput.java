package de.selrador;

import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

/**
 * Teleport target: position with name, database id, HOME flag, rotation and view direction
 */
class classTeleportInput
        extends Vector3f {

    String Name;
    int dbID;
    boolean isHOME;
    Quaternion rotation;
    Vector3f viewDirection;

    classTeleportInput(String text, Vector3f pos, int dbID, boolean isHOME, Quaternion rotation, Vector3f viewDirection) {
        super();
        this.Name = text;
        this.dbID = dbID;
        this.isHOME = isHOME;

        // The object itself holds the position through its Vector3f base. The rotation and
        // viewDirection references are stored as given.
        this.set(pos);

        this.rotation = rotation;
        this.viewDirection = viewDirection;
    }
}
