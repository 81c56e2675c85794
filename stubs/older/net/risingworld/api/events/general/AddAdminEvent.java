// Stand-in for the game server's event sent when a player is made admin.
package net.risingworld.api.events.general;

import net.risingworld.api.events.Event;

public class AddAdminEvent extends Event {
    private final long playerUID;

    public AddAdminEvent(long playerUID) {
        this.playerUID = playerUID;
    }

    public long getPlayerUID() {
        return playerUID;
    }
}
