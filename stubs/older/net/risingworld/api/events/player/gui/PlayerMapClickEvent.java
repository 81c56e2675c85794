// Stand-in for the older game API's event sent when a player clicks on the world map.
package net.risingworld.api.events.player.gui;

import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.objects.Player;

public class PlayerMapClickEvent extends PlayerEvent {
    private final float worldX;
    private final float worldZ;
    private final int mouseButton;

    public PlayerMapClickEvent(Player player, float worldX, float worldZ, int mouseButton) {
        super(player);
        this.worldX = worldX;
        this.worldZ = worldZ;
        this.mouseButton = mouseButton;
    }

    public float getWorldPositionX() {
        return worldX;
    }

    public float getWorldPositionZ() {
        return worldZ;
    }

    public int getMouseButton() {
        return mouseButton;
    }
}
