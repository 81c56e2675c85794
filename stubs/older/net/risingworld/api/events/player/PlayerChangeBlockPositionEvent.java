// Stand-in for the older game API's event sent when a player steps into another block.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerChangeBlockPositionEvent extends PlayerEvent {
    public PlayerChangeBlockPositionEvent(Player player) {
        super(player);
    }
}
