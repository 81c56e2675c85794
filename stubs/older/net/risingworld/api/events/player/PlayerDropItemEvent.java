// Stand-in for the older game API's event sent when a player drops an item into the world.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

public class PlayerDropItemEvent extends PlayerItemEvent {
    public PlayerDropItemEvent(Player player, Item item) {
        super(player, item);
    }
}
