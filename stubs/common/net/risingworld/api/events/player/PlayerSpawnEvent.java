// Stand-in for the game server's event of the same name, sent by the stand-in host.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerSpawnEvent extends PlayerEvent {
    public PlayerSpawnEvent(Player player) {
        super(player);
    }
}
