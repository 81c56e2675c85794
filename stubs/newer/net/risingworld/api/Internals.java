// Stand-in for the newer game API's internal calls: what they change on a player's client is
// printed by the stand-in host or listed on the player's screen.
package net.risingworld.api;

import net.risingworld.api.objects.Player;
import net.risingworld.api.ui.UIElement;
import net.risingworld.api.ui.style.Style;
import net.risingworld.server.Host;

public final class Internals {
    private Internals() {
    }

    public static void overwriteUIStyle(Player player, String path, Style style) {
        Host.get().tell(player, "ui style", path + " " + style);
    }

    public static void addUIElementToPlayer(Player player, UIElement element, String path) {
        player.addUIElement(element, path);
    }
}
