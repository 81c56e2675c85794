/*
 * On each player connect, logs a line when debug is above zero and yells a stopped-plugin notice
 * to admin players only, in German when their language is exactly "de" and in English for any
 * other.
 */
package de.selrador;

import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerConnectEvent;
import net.risingworld.api.objects.Player;

/**
 * Tells admins on connect that the plugin stopped because SprachAPI is missing.
 */
public class TeleportationErrorSprachAPI implements Listener {

	private final Teleportation plugin;
	private final int debug;

	public TeleportationErrorSprachAPI(Teleportation plugin) {
		this.plugin = plugin;
		// The level is read once here, so a later change to the plugin's debug level does not
		// reach this listener.
		this.debug = plugin.getDebug();
	}

	@EventMethod
	public void onPlayerConnectEvent(PlayerConnectEvent event) {
		if (debug > 0)
			System.out.println("[" + plugin.getDescription("name") + "] Connect ");

		final Player player = event.getPlayer();

		if (player.isAdmin()) {
			if (player.getLanguage().equals("de")) {
				player.sendYellMessage("[ShutdownInfoTimer]\n" +
						"Plugin angehalten\n\n" +
						"\"SprachAPI\" nicht gefunden.");
			} else {
				player.sendYellMessage("[ShutdownInfoTimer]\n" +
						"Plugin stopt\n\n" +
						"\"SprachAPI\" not found.");
			}
		}
	}
}
