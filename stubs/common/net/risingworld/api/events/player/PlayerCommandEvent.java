// Stand-in for the game server's chat command event, sent by the stand-in host.
package net.risingworld.api.events.player;

import net.risingworld.api.events.Cancellable;
import net.risingworld.api.objects.Player;

public class PlayerCommandEvent extends PlayerEvent implements Cancellable {
    private final String command;
    private boolean cancelled;

    public PlayerCommandEvent(Player player, String command) {
        super(player);
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
