// Part of the stand-in for the older game API's events: a player event about an item, which a
// listener may cancel (the stand-in host then skips the outcome).
package net.risingworld.api.events.player;

import net.risingworld.api.events.Cancellable;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;

public abstract class PlayerItemEvent extends PlayerEvent implements Cancellable {
    private final Item item;
    private boolean cancelled;

    protected PlayerItemEvent(Player player, Item item) {
        super(player);
        this.item = item;
    }

    public Item getItem() {
        return item;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
