// Stand-in for the game server's event of the same name, sent by the stand-in host.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerDisconnectEvent extends PlayerEvent {
    public PlayerDisconnectEvent(Player player) {
        super(player);
    }
}
