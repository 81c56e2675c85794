// Stand-in for the newer game API's event of a player destroying a world object, sent by the
// stand-in host before the world drops it.
package net.risingworld.api.events.player.world;

import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.world.ObjectElement;

public class PlayerDestroyObjectEvent extends PlayerObjectEvent {
    public PlayerDestroyObjectEvent(Player player, ObjectElement object) {
        super(player, object);
    }
}
