// Stand-in for the newer game API's base of the events on a world object, sent by the stand-in
// host for an object the world holds.
package net.risingworld.api.events.player.world;

import net.risingworld.api.definitions.Objects;
import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.world.ObjectElement;

public abstract class PlayerObjectEvent extends PlayerEvent {
    private final ObjectElement object;

    protected PlayerObjectEvent(Player player, ObjectElement object) {
        super(player);
        this.object = object;
    }

    public ObjectElement getObject() {
        return object;
    }

    public long getGlobalID() {
        return object.getGlobalID();
    }

    public Objects.ObjectDefinition getObjectDefinition() {
        return object.getDefinition();
    }

    public int getChunkPositionX() {
        return object.getChunkPosition().x;
    }

    public int getChunkPositionY() {
        return object.getChunkPosition().y;
    }

    public int getChunkPositionZ() {
        return object.getChunkPosition().z;
    }
}
