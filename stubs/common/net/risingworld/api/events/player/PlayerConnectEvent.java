// Stand-in for the game server's event of the same name, sent by the stand-in host.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerConnectEvent extends PlayerEvent {
    private final boolean newPlayer;

    public PlayerConnectEvent(Player player, boolean newPlayer) {
        super(player);
        this.newPlayer = newPlayer;
    }

    public boolean isNewPlayer() {
        return newPlayer;
    }
}
