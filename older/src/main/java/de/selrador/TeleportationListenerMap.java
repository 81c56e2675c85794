/*
 * Lets an admin teleport by clicking on the map. Every click is logged when debug is above 0. A
 * click with mouse button 2 by an admin plays the plugin's teleport sounds at the old and new
 * spot. It then moves the player to the point the plugin's getGround returns for the clicked X and
 * Z, and closes the map.
 */
package de.selrador;

import net.risingworld.api.database.Database;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.gui.PlayerMapClickEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Vector3f;

public class TeleportationListenerMap implements Listener{
	
	private final Teleportation 			plugin;
	private final int 						debug;
	private final TeleportationClassText 	textDaten;
	private final TeleportationConfig 		sysConfig;
	private final Database 					SQL ;
	
	public TeleportationListenerMap(Teleportation plugin) {
		this.plugin = plugin;
		this.SQL = plugin.getSQL();
		this.textDaten = plugin.getTextDaten();
		this.sysConfig = plugin.getSysConfig();
		this.debug = plugin.getDebug();
	}
	
	@EventMethod
    public void onPlayerMapClick(PlayerMapClickEvent event) {

        Player 			player 			= event.getPlayer();
        
        if(this.debug>0)System.out.println("["+this.plugin.getDescription("name")+"] "
        		+ "MapClick " 
        		+ "Button[" +event.getMouseButton()+"] "
        		+ "Pos[" +event.getWorldPositionX()+"|"+event.getWorldPositionZ()+"] "
        		+ "isAdmin["+event.getPlayer().isAdmin()+"] ");

        // Both conditions are needed; clicks by non-admins or with other buttons are only logged.
        if(event.getMouseButton()==2&& event.getPlayer().isAdmin()) {
        	// The map click gives only X and Z, so Y is set to 3000 before the position is handed
        	// to getGround.
        	Vector3f pos = new Vector3f(event.getWorldPositionX(), 3000, event.getWorldPositionZ());
    		/*
    		 * starte den Sound am Start Punkt
    		 */
    		this.plugin.teleportSoundAllPlayerStart(player.getPosition());
    		/*
    		 * starte den Sound am Ziel Punkt
    		 */
    		this.plugin.teleportSoundAllPlayerZiel(this.plugin.getGround( pos ));
			// Comes after the start sound, so that sound used the player's position from before
			// the teleport.
			event.getPlayer().setPosition(this.plugin.getGround( pos ));
			player.hideMap();
        }
	}
}
