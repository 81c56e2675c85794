/*
 * Takes over F12 for one player, so that pressing it hides that player's HUD, takes a screenshot a
 * moment later, and then shows the HUD again. Each instance is bound to one player and registers
 * itself as a listener when built. It unregisters when that player disconnects. Every instance
 * hears every player's events, so each one compares player names and acts only for its own player.
 */
package de.selrador;

import net.risingworld.api.Internals;
import net.risingworld.api.Timer;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerDisconnectEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.ui.style.DisplayStyle;
import net.risingworld.api.ui.style.Style;
import net.risingworld.api.utils.Key;

class ClassScreenShotFixGUInoHUD implements Listener
{

	private final ScreenShotFixGUInoHUD plugin;
	private final Player player;
	private final Key keyAktion;

	private ClassScreenShotFixGUInoHUD(ScreenShotFixGUInoHUD plugin, Player player)
	{
		this.plugin = plugin;
		this.player = player;
		keyAktion = Key.F12;
		// Key events arrive only for registered keys and only while key listening is on; turning
		// off the client-side F12 keeps the client's own action from running alongside this one.
		player.setListenForKeyInput(true);
		player.registerKeys(keyAktion);
		player.disableClientsideKeys(keyAktion);
		plugin.registerEventListener(this);
	}

	static ClassScreenShotFixGUInoHUD create(ScreenShotFixGUInoHUD plugin, Player player)
	{
		return new ClassScreenShotFixGUInoHUD(plugin, player);
	}

	/** The listener leaves with its player, so a player who connects again gets only the new one. */
	@EventMethod
	public void onPlayerDisconnect(PlayerDisconnectEvent event)
	{
		if(player.getName().equals(event.getPlayer().getName())) plugin.unregisterEventListener(this);
	}

	@EventMethod
	public void onKeyPress(PlayerKeyEvent event)
	{
		// isPressed filters out the release event, so one press gives exactly one screenshot.
		if(event.isPressed() && event.getKey()==keyAktion)
		{
			if(player.getName().equals(event.getPlayer().getName()))
			{
				// Hide the HUD, take the screenshot after a short delay, then show the HUD again
				Style style = new Style();
				style.display.set(DisplayStyle.None);
				Internals.overwriteUIStyle(player, "HudLayer/hudContainer", style);

				// Runs the task once after 0.125 seconds, which gives the hidden style time to
				// apply before the capture.
				new Timer(0, 0.125f, 0, ()->{

					player.executeCommand("screenshot");

					Style showStyle = new Style();
					// Flex replaces the earlier None override, so the HUD container is displayed
					// again.
					showStyle.display.set(DisplayStyle.Flex);
					Internals.overwriteUIStyle(player, "HudLayer/hudContainer", showStyle);

				}).start();
			}
		}
	}
}
