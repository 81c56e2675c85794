// Stand-in for the older game API's event sent when a player steps into another chunk.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerEnterChunkEvent extends PlayerEvent {
    public PlayerEnterChunkEvent(Player player) {
        super(player);
    }
}
