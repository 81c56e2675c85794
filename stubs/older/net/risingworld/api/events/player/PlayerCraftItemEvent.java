// Stand-in for the older game API's event sent when a player crafts an item.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

public class PlayerCraftItemEvent extends PlayerItemEvent {
    public PlayerCraftItemEvent(Player player, Item item) {
        super(player, item);
    }
}
