// Stand-in for the game server's event sent when a player is no longer admin.
package net.risingworld.api.events.general;

import net.risingworld.api.events.Event;

public class RemoveAdminEvent extends Event {
    private final String playerName;

    public RemoveAdminEvent(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerName() {
        return playerName;
    }
}
