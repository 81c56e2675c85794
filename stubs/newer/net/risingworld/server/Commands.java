// Stand-in server's typed lines for the newer game API (see Host for the shared ones), and its
// work on every clock step.
package net.risingworld.server;

import java.util.List;

import net.risingworld.api.Server;
import net.risingworld.api.events.general.UpdateEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.world.PlayerChangeObjectStatusEvent;
import net.risingworld.api.events.player.world.PlayerDestroyObjectEvent;
import net.risingworld.api.events.player.world.PlayerRemoveObjectEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.Time;
import net.risingworld.api.objects.world.ObjectElement;
import net.risingworld.api.utils.Key;
import net.risingworld.api.utils.Vector3f;

/**
 * Turns the host's typed lines for the newer API into game events. run answers false for a word it
 * does not handle. It finds players through host.need and objects by global ID, where an unknown
 * ID throws. A toggle with no status flips 0 to 1 and any other status to 0, and is applied only
 * when the event is not cancelled. Destroy and remove drop the object after their event with no
 * cancel check, and tick sends one UpdateEvent a clock step.
 */
public final class Commands {
    private Commands() {
    }

    static String help() {
        return String.join("\n",
                "key NAME KEY [release]                     a key press (or release), e.g. key Bob F12",
                "place DEFINITION [X Y Z]                   a world object is placed (lamp, torch, campfire, door,",
                "                                           candle, drawbridge, ...), off; it gets the next ID",
                "toggle NAME ID [STATUS]                    the player switches the object (on 1 / off 0)",
                "destroy NAME ID                            the player destroys the object",
                "remove NAME ID                             the player removes (picks up) the object",
                "time [HH:MM]                               shows or sets the game time (a game minute a second)");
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
            case "place": {
                Vector3f at = words.size() > 3
                        ? new Vector3f(Float.parseFloat(words.get(1)), Float.parseFloat(words.get(2)), Float.parseFloat(words.get(3)))
                        : new Vector3f(0, 0, 0);
                ObjectElement object = host.world().place(words.get(0), at);
                host.print("[world] placed " + object + " at " + at + " chunk " + object.getChunkPosition());
                return true;
            }
            case "toggle": {
                Player player = host.need(words.get(0));
                ObjectElement object = object(host, words.get(1));
                byte status = words.size() > 2 ? Byte.parseByte(words.get(2)) : (byte) (object.getStatus() == 0 ? 1 : 0);
                if (!Host.cancelled(host.send(new PlayerChangeObjectStatusEvent(player, object, status)))) {
                    object.setStatus(status);
                }
                return true;
            }
            case "destroy":
            case "remove": {
                Player player = host.need(words.get(0));
                ObjectElement object = object(host, words.get(1));
                host.send(word.equals("destroy") ? new PlayerDestroyObjectEvent(player, object)
                        : new PlayerRemoveObjectEvent(player, object));
                host.world().remove(object);
                host.print("[world] " + object + (word.equals("destroy") ? " destroyed" : " removed"));
                return true;
            }
            case "time": {
                if (!words.isEmpty()) {
                    String[] time = words.get(0).split(":");
                    host.server().setGameTime(Integer.parseInt(time[0]), time.length > 1 ? Integer.parseInt(time[1]) : 0);
                }
                host.print(String.format("[world] game time %02d:%02d", Server.getGameTime(Time.Unit.Hours),
                        Server.getGameTime(Time.Unit.Minutes)));
                return true;
            }
            default:
                return false;
        }
    }

    private static ObjectElement object(Host host, String id) {
        ObjectElement object = host.world().objects().get(Long.parseLong(id));
        if (object == null) {
            throw new IllegalArgumentException("no object " + id + " in the world");
        }
        return object;
    }

    static void tick(Host host) {
        host.send(new UpdateEvent());
    }
}
