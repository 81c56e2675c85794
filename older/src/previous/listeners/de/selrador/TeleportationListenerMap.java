/*
 * Lets an admin teleport by clicking the map. On each map click event it logs the click when
 * debugging is on. For mouse button 2 from an admin, it moves the player to the ground position
 * under the clicked world X and Z.
 */
package de.selrador;

import net.risingworld.api.database.Database;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.gui.PlayerMapClickEvent;
import net.risingworld.api.utils.Vector3f;

public class TeleportationListenerMap implements Listener {

    private final Teleportation plugin;
    private final int debug;
    private final TeleportationClassText textDaten;
    private final TeleportationConfig sysConfig;
    private final Database SQL;

    /**
     * All dependencies are read from the plugin once, at construction, so later changes to the
     * plugin's debug level are not seen here.
     */
    public TeleportationListenerMap(Teleportation plugin) {
        this.plugin = plugin;
        this.SQL = plugin.getSQL();
        this.textDaten = plugin.getTextDaten();
        this.sysConfig = plugin.getSysConfig();
        this.debug = plugin.getDebug();
    }

    /**
     * wird Ausgeführt wenn der Spieler in der Map Klickt
     *
     * @param event PlayerMapClickEvent
     */
    @EventMethod
    public void onPlayerMapClick(PlayerMapClickEvent event) {
        if (debug > 0) {
            System.out.println("[" + plugin.getDescription("name")
                    + "] MapClick Button[" + event.getMouseButton()
                    + "] Pos[" + event.getWorldPositionX()
                    + "|" + event.getWorldPositionZ()
                    + "] isAdmin[" + event.getPlayer().isAdmin()
                    + "] ");
        }
        if (
                event.getMouseButton() == 2
                && event.getPlayer().isAdmin()
            ) {
            // Starts from height 300 at the clicked X and Z and moves the player to whatever
            // position plugin.getGround returns for that point.
            event.getPlayer().setPosition(
                    plugin.getGround(new Vector3f(event.getWorldPositionX(),
                        300,
                        event.getWorldPositionZ()
                    )
                ));
        }
    }
}
