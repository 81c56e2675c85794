package de.selrador;

import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

/**
 * Teleport target: position with name, database id, HOME flag, rotation and view direction.
 * The point itself is its position vector; name, database ID, home flag and view direction ride
 * along.
 */
public class classTeleportInput extends Vector3f{
    // Klasse beinhaltet alle Daten für einen Teleportpunkt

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

    /** Constructor für die Klasse
     * @param Text
     * 			Name des Teliportpunktes
     * @param ID
     * 			DabtabaseID (Integer)
     * @param isHome
     * 			Boolean ob es "home" ist
     * @param pos
     * 			Vector3f mit Position des TP`s
     * @param ViewDir
     * 			Blickrichtung am TP
     */
    public classTeleportInput(String Text, Vector3f pos, int ID, boolean isHome, Vector3f ViewDir) {

        this.Name = Text;
        this.dbID = ID;
        this.isHOME = isHome;
        set(pos);
        // Keeps the caller's reference, so later changes to ViewDir show here.
        this.viewDirection = ViewDir;
    }
}
