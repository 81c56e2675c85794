// Stand-in for the older game API's event sent when a player gets an item into their inventory.
package net.risingworld.api.events.player.inventory;

import net.risingworld.api.events.player.PlayerItemEvent;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

public class PlayerInventoryAddEvent extends PlayerItemEvent {
    public PlayerInventoryAddEvent(Player player, Item item) {
        super(player, item);
    }
}
