// Stand-in for the newer game API's event of a player removing (picking up) a world object, sent
// by the stand-in host before the world drops it.
package net.risingworld.api.events.player.world;

import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.world.ObjectElement;

public class PlayerRemoveObjectEvent extends PlayerObjectEvent {
    public PlayerRemoveObjectEvent(Player player, ObjectElement object) {
        super(player, object);
    }
}
