/*
 * Tells each admin, as they connect, that the plugin has stopped because the SprachAPI plugin is
 * missing or too old. The message is in German when the player's language is "de" and in English
 * otherwise, and it names the required version when the plugin exists. Other players get no
 * message.
 */
package de.selrador;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.objects.Player;

public class EasterEggErrorSprachAPI implements Listener {

    private final EasterEgg plugin;
    /**
     * The debug level is read once at construction, so later changes to it are not seen here.
     */
    private final int debug;

    public EasterEggErrorSprachAPI(EasterEgg plugin) {
        this.plugin = plugin;
        this.debug        = plugin.getDebug();
    }

    @EventMethod
    public void onPlayerConnectEvent(PlayerConnectEvent event) {
        if (debug > 0)
            System.out.println("["+plugin.getDescription("name") + "] Connect ");

        final Player player = event.getPlayer();


        // A SprachAPI plugin that is present is reported as too old, since only its absence is
        // checked here.
        boolean notFound = plugin.getPluginByName("SprachAPI") == null;

        if (player.isAdmin()) {
            if (player.getLanguage().equals("de")) {
                player.sendYellMessage("[ShutdownInfoTimer]\n" +
                        "Plugin angehalten\n\n" +
                        "\"SprachAPI\" " + ((notFound)
                        ? "nicht gefunden."
                        : "zu Alte Version. \n" +
                        "Benötiege Version(" + plugin.recSprachApiVersion + ") "));
            } else {
                player.sendYellMessage("[ShutdownInfoTimer]\n" +
                        "Plugin stopt\n\n" +
                        "\"SprachAPI\" " + ((notFound)
                        ? "not found."
                        : "to Old Version. \n" +
                        "Requires version(" + plugin.recSprachApiVersion + ") "));
            }
        }
    }
}
