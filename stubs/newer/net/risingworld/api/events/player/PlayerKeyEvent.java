// Stand-in for the newer game API's key event: a registered key pressed or released.
package net.risingworld.api.events.player;

import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Key;

public class PlayerKeyEvent extends PlayerEvent {
    private final Key key;
    private final boolean pressed;

    public PlayerKeyEvent(Player player, Key key, boolean pressed) {
        super(player);
        this.key = key;
        this.pressed = pressed;
    }

    public Key getKey() {
        return key;
    }

    public boolean isPressed() {
        return pressed;
    }
}
