// Stand-in server's typed lines for the newer game API (see Host for the shared ones).
package net.risingworld.server;

import java.util.List;

import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Key;

public final class Commands {
    private Commands() {
    }

    static String help() {
        return "key NAME KEY [release]                     a key press (or release), e.g. key Bob F12";
    }

    static boolean run(Host host, String word, List<String> words) {
        switch (word) {
            case "key": {
                Player player = host.need(words.get(0));
                Key key = Key.valueOf(words.get(1));
                if (player.isKeyRegistered(key)) {
                    host.send(new PlayerKeyEvent(player, key, !words.contains("release")));
                }
                return true;
            }
            default:
                return false;
        }
    }

    static void tick(Host host) {
    }
}
