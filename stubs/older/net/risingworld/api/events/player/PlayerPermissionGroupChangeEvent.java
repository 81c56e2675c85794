// Stand-in for the older game API's event sent when a player's permission group changes.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;

public class PlayerPermissionGroupChangeEvent extends PlayerEvent {
    private final String previousGroup;
    private final String newGroup;

    public PlayerPermissionGroupChangeEvent(Player player, String previousGroup, String newGroup) {
        super(player);
        this.previousGroup = previousGroup;
        this.newGroup = newGroup;
    }

    public String getPreviousPermissionGroup() {
        return previousGroup;
    }

    public String getNewPermissionGroup() {
        return newGroup;
    }
}
