// Stand-in for the older game API's event sent when a player takes an item out of a chest.
package net.risingworld.api.events.player.inventory;

import net.risingworld.api.events.player.PlayerItemEvent;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

public class PlayerChestToInventoryEvent extends PlayerItemEvent {
    public PlayerChestToInventoryEvent(Player player, Item item) {
        super(player, item);
    }
}
