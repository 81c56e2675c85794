// Stand-in server's typed lines for the older game API (see Host for the shared ones).
package net.risingworld.server;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.risingworld.api.events.Cancellable;
import net.risingworld.api.events.general.AddAdminEvent;
import net.risingworld.api.events.general.RemoveAdminEvent;
import net.risingworld.api.events.player.PlayerChangeBlockPositionEvent;
import net.risingworld.api.events.player.PlayerChangeEquippedItemEvent;
import net.risingworld.api.events.player.PlayerCraftItemEvent;
import net.risingworld.api.events.player.PlayerDropItemEvent;
import net.risingworld.api.events.player.PlayerElementHitEvent;
import net.risingworld.api.events.player.PlayerEnterChunkEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.gui.PlayerGuiElementClickEvent;
import net.risingworld.api.events.player.gui.PlayerGuiInputEvent;
import net.risingworld.api.events.player.gui.PlayerMapClickEvent;
import net.risingworld.api.events.player.gui.PlayerSelectFileEvent;
import net.risingworld.api.events.player.inventory.PlayerChestToInventoryEvent;
import net.risingworld.api.events.player.inventory.PlayerInventoryAddEvent;
import net.risingworld.api.events.player.inventory.PlayerInventoryToChestEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.gui.GuiTextField;
import net.risingworld.api.objects.Inventory;
import net.risingworld.api.objects.Item;
import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.WorldItem;
import net.risingworld.api.objects.custom.CustomItem;
import net.risingworld.api.objects.custom.CustomRecipe;
import net.risingworld.api.utils.KeyInput;
import net.risingworld.api.utils.Utils;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.utils.Vector3i;
import net.risingworld.api.worldelements.WorldElement;

/**
 * Turns a typed console line into a simulated player action. run receives the first word and the
 * words after it, finds the named player through host.need, changes player or world state, and
 * sends the matching event through host.send; it returns false for an unknown word so that other
 * command sets can be tried. Where a listener can cancel the event (drop, chest put, and every
 * insert), Host.cancelled is checked before any item moves, and insert also fails when the
 * quickslots are full. Craft reads ingredients of the form "2x Stone" and multiplies each by the
 * number of times, so three crafts need 6 Stone; the ingredients leave the quickslots only after
 * the crafted item has gone in. Move compares the block and chunk from before and after the walk,
 * so a block change alone sends only the block event, while a chunk change also sends the chunk
 * event.
 */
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
                "move NAME X Y Z                            the player walks to the position (block and chunk",
                "                                           change events)",
                "look NAME X Y Z                            the player looks along the direction",
                "mode NAME creative|flying on|off           the player switches creative mode or flying",
                "give NAME ITEM [AMOUNT] [VARIATION]        an item (name, or custom item UUID or name) into",
                "                                           the player's quickslots",
                "equip NAME SLOT                            the player equips the item in quickslot SLOT (0-9)",
                "use NAME primary|secondary                 the player uses the equipped item at what they aim",
                "drop NAME                                  the player drops the equipped item",
                "pickup NAME ID                             the player picks up the item #ID lying in the world",
                "chest NAME put | chest NAME take ITEM      the equipped item into the chest, or one out of it",
                "craft NAME ITEM [AMOUNT]                   the player crafts a custom item AMOUNT times by its",
                "                                           recipe (ingredients from the quickslots)",
                "hit NAME ID                                the player hits the world element #ID they see",
                "choose NAME [ENTRY]                        the player picks an entry of the open context menu",
                "file NAME PATH                             the player picks a file of this machine in a file",
                "                                           browser they see");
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
            case "move": {
                Player player = host.need(words.get(0));
                Vector3i[] before = blockAndChunk(player.getPosition());
                player.walkTo(vector(words, 1));
                Vector3i[] after = blockAndChunk(player.getPosition());
                if (!after[0].toString().equals(before[0].toString()) || !after[1].toString().equals(before[1].toString())) {
                    host.send(new PlayerChangeBlockPositionEvent(player));
                }
                if (!after[1].toString().equals(before[1].toString())) {
                    host.send(new PlayerEnterChunkEvent(player));
                }
                return true;
            }
            case "look":
                host.need(words.get(0)).lookTo(vector(words, 1));
                return true;
            case "mode": {
                Player player = host.need(words.get(0));
                boolean on = words.get(2).equals("on");
                if (words.get(1).equals("creative")) {
                    player.setCreativeModeEnabled(on);
                } else {
                    player.setFlying(on);
                }
                return true;
            }
            case "give": {
                Player player = host.need(words.get(0));
                Item item = Inventory.newItem(words.get(1), words.size() > 3 ? Integer.parseInt(words.get(3)) : 0,
                        words.size() > 2 ? Integer.parseInt(words.get(2)) : 1);
                insert(host, player, item, new PlayerInventoryAddEvent(player, item));
                return true;
            }
            case "equip": {
                Player player = host.need(words.get(0));
                player.getInventory().setQuickslotFocus(Integer.parseInt(words.get(1)));
                host.send(new PlayerChangeEquippedItemEvent(player, player.getEquippedItem()));
                return true;
            }
            case "use": {
                Player player = host.need(words.get(0));
                Item item = player.getEquippedItem();
                CustomItem custom = item != null && item.getAttribute() instanceof Item.CustomItemAttribute
                        ? host.server().getCustomItem(((Item.CustomItemAttribute) item.getAttribute()).getUUID()) : null;
                CustomItem.Action action = custom == null ? null : custom.action(words.get(1).equals("primary"));
                if (action == null) {
                    host.print("[server] " + player.getName() + "'s equipped item has no such action");
                } else {
                    player.raycast(0, collision -> action.onAction(player, collision));
                }
                return true;
            }
            case "drop": {
                Player player = host.need(words.get(0));
                Item item = player.getEquippedItem();
                if (item != null && !Host.cancelled(host.send(new PlayerDropItemEvent(player, item)))) {
                    player.getInventory().removeItem(player.getInventory().getQuickslotFocus(), Inventory.SlotType.Quickslot,
                            item.getStack());
                    host.world().spawn(item, player.getPosition());
                }
                return true;
            }
            case "pickup": {
                Player player = host.need(words.get(0));
                WorldItem lying = host.world().item(Integer.parseInt(words.get(1)));
                if (lying == null) {
                    host.print("[server] no item #" + words.get(1) + " lies in the world");
                } else if (insert(host, player, lying.item(), new PlayerInventoryAddEvent(player, lying.item()))) {
                    host.world().remove(lying);
                    host.print("[world] item #" + lying.getID() + " picked up by " + player.getName());
                }
                return true;
            }
            case "chest": {
                Player player = host.need(words.get(0));
                if (words.get(1).equals("put")) {
                    Item item = player.getEquippedItem();
                    if (item != null && !Host.cancelled(host.send(new PlayerInventoryToChestEvent(player, item)))) {
                        player.getInventory().removeItem(player.getInventory().getQuickslotFocus(),
                                Inventory.SlotType.Quickslot, item.getStack());
                        host.world().chest().add(item);
                    }
                } else {
                    Item item = host.world().chest().stream().filter(i -> i.getName().equals(words.get(2))).findFirst()
                            .orElse(null);
                    if (item == null) {
                        host.print("[server] the chest holds no " + words.get(2));
                    } else if (insert(host, player, item, new PlayerChestToInventoryEvent(player, item))) {
                        host.world().chest().remove(item);
                    }
                }
                return true;
            }
            case "craft": {
                Player player = host.need(words.get(0));
                int times = words.size() > 2 ? Integer.parseInt(words.get(2)) : 1;
                Item item = Inventory.newItem(words.get(1), 0, 0);
                CustomRecipe recipe = item.getAttribute() instanceof Item.CustomItemAttribute ? host.server()
                        .getCustomRecipe(((Item.CustomItemAttribute) item.getAttribute()).getUUID()) : null;
                Map<String, Integer> needed = new LinkedHashMap<>();
                for (String ingredient : recipe == null ? new String[0] : recipe.getIngredients()) {
                    int x = ingredient.indexOf("x ");
                    needed.put(ingredient.substring(x + 2), times * Integer.parseInt(ingredient.substring(0, x)));
                }
                String lacking = needed.keySet().stream().filter(name -> count(player, name) < needed.get(name))
                        .findFirst().orElse(null);
                if (recipe == null) {
                    host.print("[server] there is no recipe for " + words.get(1));
                } else if (lacking != null) {
                    host.print("[server] " + player.getName() + " lacks " + needed.get(lacking) + "x " + lacking
                            + " to craft " + words.get(1));
                } else {
                    item.setStack(times * recipe.getTargetCount());
                    if (insert(host, player, item, new PlayerCraftItemEvent(player, item))) {
                        needed.forEach((name, amount) -> take(player, name, amount));
                    }
                }
                return true;
            }
            case "hit": {
                Player player = host.need(words.get(0));
                WorldElement element = player.worldElement(Integer.parseInt(words.get(1)));
                if (element == null) {
                    host.print("[server] " + player.getName() + " sees no world element #" + words.get(1));
                } else {
                    host.send(new PlayerElementHitEvent(player, element));
                }
                return true;
            }
            case "choose": {
                Player player = host.need(words.get(0));
                if (!player.choose(String.join(" ", words.subList(1, words.size())))) {
                    host.print("[server] " + player.getName() + " has no such context menu entry");
                }
                return true;
            }
            case "file": {
                Player player = host.need(words.get(0));
                File file = new File(String.join(" ", words.subList(1, words.size())));
                if (!file.isFile() || player.screen().stream().noneMatch(line -> line.contains(" GuiFileBrowser "))) {
                    host.print("[server] " + player.getName() + " sees no file browser, or there is no file " + file);
                } else {
                    host.send(new PlayerSelectFileEvent(player, file));
                }
                return true;
            }
            case "group":
                host.need(words.get(0)).setPermissionGroup(words.get(1));
                return true;
            default:
                return false;
        }
    }

    /** Sends the event and, unless a listener cancels it, puts the item into the quickslots. */
    private static boolean insert(Host host, Player player, Item item, Cancellable event) {
        if (Host.cancelled(host.send(event))) {
            return false;
        }
        if (!player.getInventory().insert(item)) {
            host.print("[server] " + player.getName() + "'s quickslots are full");
            return false;
        }
        return true;
    }

    /** How many items of that name the player's quickslots hold. */
    private static int count(Player player, String name) {
        return Arrays.stream(player.getInventory().getAllItems()).filter(item -> item != null && item.getName().equals(name))
                .mapToInt(Item::getStack).sum();
    }

    /** The amount of items of that name leaves the player's quickslots, slot by slot. */
    private static void take(Player player, String name, int amount) {
        Item[] items = player.getInventory().getAllItems();
        for (int n = 0; n < items.length && amount > 0; n++) {
            if (items[n] != null && items[n].getName().equals(name)) {
                int taken = Math.min(amount, items[n].getStack());
                player.getInventory().removeItem(n, Inventory.SlotType.Quickslot, taken);
                amount -= taken;
            }
        }
    }

    /** The block within its chunk, and the chunk, of a position. */
    private static Vector3i[] blockAndChunk(Vector3f position) {
        Vector3i[] blockAndChunk = {new Vector3i(), new Vector3i()};
        Utils.ChunkUtils.getChunkAndBlockPosition(position, blockAndChunk[1], blockAndChunk[0]);
        return blockAndChunk;
    }

    private static Vector3f vector(List<String> words, int from) {
        return new Vector3f(Float.parseFloat(words.get(from)), Float.parseFloat(words.get(from + 1)),
                Float.parseFloat(words.get(from + 2)));
    }

    static void tick(Host host) {
    }
}
