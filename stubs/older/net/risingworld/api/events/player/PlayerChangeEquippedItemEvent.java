// Stand-in for the older game API's event sent when a player equips another item.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

public class PlayerChangeEquippedItemEvent extends PlayerEvent {
    private final Item item;

    public PlayerChangeEquippedItemEvent(Player player, Item item) {
        super(player);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
