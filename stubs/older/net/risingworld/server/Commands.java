// Stand-in server's typed lines for the older game API (see Host for the shared ones).
package net.risingworld.server;

import java.util.List;
import java.util.Map;

import net.risingworld.api.events.general.AddAdminEvent;
import net.risingworld.api.events.general.RemoveAdminEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.events.player.gui.PlayerGuiInputEvent;
import net.risingworld.api.events.player.gui.PlayerMapClickEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.KeyInput;
import net.risingworld.api.utils.Vector3f;

public final class Commands {
    private Commands() {
    }

    static String help() {
        return String.join("\n",
                "key NAME KEY [release]                     a key press (or release), e.g. key Bob F3",
                "option NAME OPTION VALUE                   the player sets a client option (key binding)",
                "admin add|remove NAME                      the player is made admin or no longer admin",
                "click NAME ID|TEXT [double] [button=N]     a click on a GUI element the player sees (by its",
                "                                           #id or a text of its screen line; button 0 left)",
                "input NAME ID|TEXT TEXT                    the player types TEXT into a text field they see",
                "group NAME GROUP                           an admin moves the player to a permission group",
                "map NAME X Z [BUTTON]                      a click on the world map (button 0 left)",
                "move NAME X Y Z                            the player walks to the position",
                "look NAME X Y Z                            the player looks along the direction");
    }

    static boolean run(Host host, String word, List<String> words) {
        switch (word) {
            case "key": {
                Player player = host.need(words.get(0));
                int code = KeyInput.fromString(words.get(1));
                if (player.isKeyRegistered(code)) {
                    host.send(new PlayerKeyEvent(player, code, !words.contains("release")));
                }
                return true;
            }
            case "option":
                host.need(words.get(0)).setClientOption(words.get(1), words.get(2));
                return true;
            case "admin": {
                Player player = host.need(words.get(1));
                boolean add = words.get(0).equals("add");
                player.setAdmin(add);
                host.send(add ? new AddAdminEvent(player.getUID()) : new RemoveAdminEvent(player.getName()));
                return true;
            }
            case "click": {
                Player player = host.need(words.get(0));
                GuiElement element = player.shownGuiElement(words.get(1));
                Map<String, String> options = Host.options(words, 2);
                if (element == null || !element.isClickable()) {
                    host.print("[server] " + player.getName() + " sees nothing clickable like " + words.get(1));
                } else if (!player.isMouseCursorVisible()) {
                    host.print("[server] " + player.getName() + " has no mouse cursor to click with");
                } else {
                    host.send(new PlayerGuiElementClickEvent(player, element,
                            Integer.parseInt(options.getOrDefault("button", "0")), options.containsKey("double")));
                }
                return true;
            }
            case "input": {
                Player player = host.need(words.get(0));
                GuiElement element = player.shownGuiElement(words.get(1));
                String text = String.join(" ", words.subList(2, words.size()));
                if (!(element instanceof GuiTextField) || !((GuiTextField) element).type(player, text)) {
                    host.print("[server] " + player.getName() + " sees no text field like " + words.get(1) + " to type in");
                } else if (((GuiTextField) element).isListeningForInput()) {
                    host.send(new PlayerGuiInputEvent(player, element, ((GuiTextField) element).typed(player)));
                }
                return true;
            }
            case "map":
                host.send(new PlayerMapClickEvent(host.need(words.get(0)), Float.parseFloat(words.get(1)),
                        Float.parseFloat(words.get(2)), words.size() > 3 ? Integer.parseInt(words.get(3)) : 0));
                return true;
            case "move":
                host.need(words.get(0)).walkTo(vector(words, 1));
                return true;
            case "look":
                host.need(words.get(0)).lookTo(vector(words, 1));
                return true;
            case "group":
                host.need(words.get(0)).setPermissionGroup(words.get(1));
                return true;
            default:
                return false;
        }
    }

    private static Vector3f vector(List<String> words, int from) {
        return new Vector3f(Float.parseFloat(words.get(from)), Float.parseFloat(words.get(from + 1)),
                Float.parseFloat(words.get(from + 2)));
    }

    static void tick(Host host) {
    }
}
