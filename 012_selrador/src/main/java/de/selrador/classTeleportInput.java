package de.selrador;

import net.risingworld.api.utils.Vector3f;

/**
 * The point itself is its position vector; name, database ID, home flag and view direction ride
 * along.
 */
	// Klasse beinhaltet alle Daten für einen Teleportpunkt

	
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
