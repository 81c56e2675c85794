/*
 * Plugin entry point that gives each connecting player their own F12 screenshot listener;
 * disabling the plugin does not remove those listeners.
 */
package de.selrador;

import net.risingworld.api.Plugin;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.player.PlayerConnectEvent;

public class ScreenShotFixGUInoHUD extends Plugin implements Listener
{
	@Override
	public void onEnable()
	{
		registerEventListener(this);
	}

	@Override
	public void onDisable()
	{
	}

	@EventMethod
	public void onPlayerConnectEvent(PlayerConnectEvent event)
	{
		ClassScreenShotFixGUInoHUD.create(this, event.getPlayer());
	}
}
