package de.selrador;

import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

/**
 * Teleport target: position with name, database id, HOME flag, rotation and view direction
 */
public class classTeleportInput extends Vector3f{

    public String Name; // Der Name des Teleportpunktes
    public int dbID;	// die db ID des Teleportpunktes
    public boolean isHOME; // TRUE, wenn der TP das Home ist
    public Quaternion rotation;
    public Vector3f viewDirection;

    public classTeleportInput(String text, Vector3f pos, int dbID, boolean isHOME, Quaternion rotation, Vector3f viewDirection) {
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
