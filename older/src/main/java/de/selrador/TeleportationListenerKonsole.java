/*
 * Handles the "/ts" command for one account, matched by a fixed UID. It copies that player's
 * position, rotation and view direction into new objects. It prints them when the debug level is
 * above 3, then resets the view direction. The plugin's shared objects and the debug level are
 * taken once in the constructor, so later changes to the plugin's debug value are not seen here.
 */
package de.selrador;

import java.io.IOException;

import net.risingworld.api.World;
import net.risingworld.api.database.Database;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerCommandEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

public class TeleportationListenerKonsole implements Listener{
	
	private  Teleportation 				plugin;
	private  int 						debug;
	private  TeleportationClassText 	textDaten;
	private  TeleportationConfig 		sysConfig;
	private  TeleportationConfig		sysTemplate;
	private  Database 					SQL ;
	private  World 						world;
	
	/**
	 * Reads every shared object from the plugin right away, so the plugin's getters must already
	 * return usable values when this listener is built.
	 */
	TeleportationListenerKonsole(Teleportation plugin){
		this.plugin = plugin;
		this.SQL = plugin.getSQL();
		this.textDaten = plugin.getTextDaten();
		this.sysConfig = plugin.getSysConfig();
		this.sysTemplate = plugin.getSysTemplate();
		this.debug = plugin.getDebug();
		this.world = plugin.getWorld();
	}
	
	@EventMethod
	public void onPlayerCommand(PlayerCommandEvent event) throws IOException {
        Player player = event.getPlayer();
		// Sicherheitsabfrage: nur fuer einen festen Account
        if(player.getUID()==76561198086208294L) {
    		String command = event.getCommand();
    		// Splits on single spaces; only the first token is checked, lowercased, so "/TS" and
    		// "/Ts" match as well as "/ts".
    		String[] cmd = command.split(" ");
        	if(cmd[0].toLowerCase().equals("/ts")) {
                Vector3f pos = new Vector3f(player.getPosition().getX(),player.getPosition().getY(),player.getPosition().getZ());
                Quaternion rotation = new Quaternion(player.getRotation().getX(),player.getRotation().getY(),player.getRotation().getZ(),player.getRotation().getW());
                Vector3f viewDirection = new Vector3f(player.getViewDirection().getX(),player.getViewDirection().getY(),player.getViewDirection().getZ());
                // The log line only appears at debug levels 4 and higher.
                if(debug>3)System.out.println("["+plugin.getDescription("name")+"] "
                		+ "Command: \tPOS["+pos.toString()+"] "
                				+ "\n\t\t\t"
                		+ "ROT["+rotation.toString()+"] "
                				+ "\n\t\t\tVIW["+viewDirection.toString()+"] ");
                // Runs after logging, so the printed view direction is the one from before this
                // reset to (0,0,-1).
                player.setViewDirection(new Vector3f(0,0,-1));
    	        
        	}
        }
    }
}
