// Stand-in for the older game API's event sent when a player hits a world element.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;
import net.risingworld.api.worldelements.WorldElement;

public class PlayerElementHitEvent extends PlayerEvent {
    private final WorldElement element;

    public PlayerElementHitEvent(Player player, WorldElement element) {
        super(player);
        this.element = element;
    }

    public WorldElement getWorldElement() {
        return element;
    }
}
