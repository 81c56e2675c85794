// Stand-in for the newer game API's event of a player switching a world object (a lamp on or
// off, a door open or shut); the stand-in host sets the new status unless it is cancelled.
package net.risingworld.api.events.player.world;

import net.risingworld.api.events.Cancellable;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.world.ObjectElement;

public class PlayerChangeObjectStatusEvent extends PlayerObjectEvent implements Cancellable {
    private final byte newStatus;
    private boolean cancelled;

    public PlayerChangeObjectStatusEvent(Player player, ObjectElement object, byte newStatus) {
        super(player, object);
        this.newStatus = newStatus;
    }

    public byte getNewStatus() {
        return newStatus;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
