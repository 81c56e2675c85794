// Stand-in for the older game API's player: plain state kept by the stand-in host (keys, client
// options, position, view, permission group, GUI and world elements shown, mouse cursor,
// inventory, needs), and what the player is sent, printed by the host. screen() lists what the
// player sees. The inventory is kept by UID while the player is away (see Inventory).
package net.risingworld.api.objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.risingworld.api.callbacks.Callback;
import net.risingworld.api.events.player.PlayerPermissionGroupChangeEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.RayCastResult;
import net.risingworld.api.utils.SoundInformation;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.api.worldelements.World3DModel;
import net.risingworld.api.worldelements.WorldElement;
import net.risingworld.server.BasePlayer;
import net.risingworld.server.Host;

public class Player extends BasePlayer {
    private final Set<Integer> registeredKeys = new TreeSet<>();
    private final Set<Integer> disabledKeys = new TreeSet<>();
    private final Map<String, String> options = new HashMap<>();
    private final List<GuiElement> gui = new ArrayList<>();
    private final Vector3f position = new Vector3f(0f, Host.get().world().groundHeight(), 0f);
    private final Vector3f viewDirection = new Vector3f(0f, 0f, 1f);
    private final Quaternion rotation = new Quaternion();
    private String permissionGroup = Host.get().setting("default_permission_group");
    private boolean mouseCursorVisible;
    private final List<WorldElement> worldElements = new ArrayList<>();
    private final Inventory inventory = new Inventory();
    private final float joined = Host.get().clock();
    private boolean creativeMode;
    private boolean flying;
    private int health = 100;
    private int hunger = 50;
    private int thirst = 50;
    private String[] contextMenu;
    private Callback<String> contextMenuAnswer;

    public Player(String name, String uid, String language, boolean admin) {
        super(name, uid, language, admin);
        inventory.load(uid);
    }

    @Override
    public void left() {
        inventory.store(uid());
    }

    /** The player's number on the server; the stand-in takes the UID. */
    public int getID() {
        return (int) getUID();
    }

    /** The row of the player in the world's Player.db; the stand-in keys it by UID. */
    public long getDbID() {
        return getUID();
    }

    /** The language of the player's operating system; the stand-in takes the game language. */
    public String getSystemLanguage() {
        return getLanguage();
    }

    public long getUID() {
        return Long.parseLong(uid());
    }

    /** The client answers with its setting; a key binding "input_x" is bound to the key X. */
    public void getOption(String key, Callback<Object> callback) {
        String fallback = Host.get().setting("client_" + key);
        if (fallback == null && key.startsWith("input_")) {
            fallback = key.substring(6).toUpperCase();
        }
        callback.onCall(options.getOrDefault(key, fallback));
    }

    /** Sets a client option, as the player would in the game's settings. */
    public void setClientOption(String key, String value) {
        options.put(key, value);
    }

    /** Null registers no key. */
    public void registerKeys(int... keys) {
        for (int key : keys == null ? new int[0] : keys) {
            registeredKeys.add(key);
        }
    }

    public void unregisterKeys(int... keys) {
        for (int key : keys) {
            registeredKeys.remove(key);
        }
    }

    public boolean isKeyRegistered(int key) {
        return registeredKeys.contains(key);
    }

    public int[] getRegisteredKeys() {
        return registeredKeys.stream().mapToInt(Integer::intValue).toArray();
    }

    public void disableClientsideKeys(int... keys) {
        for (int key : keys) {
            disabledKeys.add(key);
        }
        tell("client keys disabled", disabledKeys);
    }

    public void enableClientsideKeys(int... keys) {
        for (int key : keys) {
            disabledKeys.remove(key);
        }
        tell("client keys disabled", disabledKeys);
    }

    // ---------------------------------------------------------------- where the player is

    public Vector3f getPosition() {
        return new Vector3f(position);
    }

    public void setPosition(Vector3f position) {
        this.position.set(position);
        tell("position", position);
    }

    /** The player walks to the position (the stand-in host's "move" line). */
    public void walkTo(Vector3f position) {
        this.position.set(position);
    }

    public Quaternion getRotation() {
        return new Quaternion(rotation);
    }

    public void setRotation(Quaternion rotation) {
        this.rotation.x = rotation.x;
        this.rotation.y = rotation.y;
        this.rotation.z = rotation.z;
        this.rotation.w = rotation.w;
        tell("rotation", rotation);
    }

    public Vector3f getViewDirection() {
        return new Vector3f(viewDirection);
    }

    public void setViewDirection(Vector3f viewDirection) {
        lookTo(viewDirection);
        tell("view direction", viewDirection);
    }

    /** The player turns to look along the direction; the body turns with it. */
    public void lookTo(Vector3f direction) {
        viewDirection.set(direction);
        Quaternion turned = new Quaternion().lookAt(direction);
        rotation.x = turned.x;
        rotation.y = turned.y;
        rotation.z = turned.z;
        rotation.w = turned.w;
    }

    /** Casts a ray from the player along their view direction; answers later with the nearest
     *  shown hittable model within half a block of the ray, else the ground, else null. */
    public void raycast(int collisionBitmask, Callback<RayCastResult> callback) {
        Vector3f view = getViewDirection();
        view.multLocal(1f / (view.length() == 0f ? 1f : view.length()));
        RayCastResult hit = null;
        for (WorldElement element : worldElements) {
            Vector3f to = element.getPosition().addLocal(position.mult(-1f));
            float along = to.x * view.x + to.y * view.y + to.z * view.z;
            if (element instanceof World3DModel && ((World3DModel) element).isHittable() && along >= 0f
                    && to.distance(view.mult(along)) <= 0.5f && (hit == null || along < hit.getDistance())) {
                hit = new RayCastResult(element.getPosition(), along, element);
            }
        }
        float ground = Host.get().world().groundHeight();
        if (hit == null && view.y < 0f) {
            float along = (ground - position.y) / view.y;
            hit = new RayCastResult(position.add(view.x * along, view.y * along, view.z * along), along, null);
        }
        RayCastResult answer = hit;
        Host.get().later(() -> callback.onCall(answer));
    }

    public void hideMap() {
        tell("map", "hidden");
    }

    // ---------------------------------------------------------------- rights

    public String getPermissionGroup() {
        return permissionGroup;
    }

    /** Moves the player to the group and sends the change event. */
    public void setPermissionGroup(String group) {
        String previous = permissionGroup;
        permissionGroup = group;
        tell("permission group", group);
        Host.get().send(new PlayerPermissionGroupChangeEvent(this, previous, group));
    }

    // ---------------------------------------------------------------- sounds

    public void playGameSound(String sound) {
        tell("sound", sound);
    }

    public void playGameSound(String sound, Vector3f position) {
        tell("sound", sound + " at " + position);
    }

    public void playSound(SoundInformation sound) {
        tell("sound", sound.getFilename() + "." + sound.getExtension());
    }

    public void playSound(SoundInformation sound, boolean loop, float volume, float pitch, float referenceDistance,
            float maxDistance, Vector3f position) {
        tell("sound", sound.getFilename() + "." + sound.getExtension() + " at " + position);
    }

    // ---------------------------------------------------------------- GUI

    public void addGuiElement(GuiElement element) {
        if (!gui.contains(element)) {
            gui.add(element);
        }
    }

    public void removeGuiElement(GuiElement element) {
        gui.remove(element);
    }

    /** The shown GUI element with this id, else the first shown one whose screen line holds the
     *  text, else null. */
    public GuiElement shownGuiElement(String idOrText) {
        return gui.stream().filter(GuiElement::isShown)
                .filter(element -> idOrText.equals(String.valueOf(element.getID()))).findFirst()
                .orElse(gui.stream().filter(GuiElement::isShown)
                        .filter(element -> element.screenLine().contains(idOrText)).findFirst().orElse(null));
    }

    public void setMouseCursorVisible(boolean visible) {
        mouseCursorVisible = visible;
    }

    public boolean isMouseCursorVisible() {
        return mouseCursorVisible;
    }

    public void sendYellMessage(String text) {
        tell("yell", text);
    }

    public void showContextMenu(String[] entries, Callback<String> callback) {
        contextMenu = entries;
        contextMenuAnswer = callback;
        tell("context menu", String.join(" | ", entries));
    }

    /** The player picks the entry of the open context menu ("" closes it); false when no menu
     *  with that entry is open. */
    public boolean choose(String entry) {
        if (contextMenu == null || !(entry.isEmpty() || List.of(contextMenu).contains(entry))) {
            return false;
        }
        Callback<String> answer = contextMenuAnswer;
        contextMenu = null;
        contextMenuAnswer = null;
        answer.onCall(entry);
        return true;
    }

    public int getScreenResolutionX() {
        return 1920;
    }

    public int getScreenResolutionY() {
        return 1080;
    }

    // ---------------------------------------------------------------- world elements

    public void addWorldElement(WorldElement element) {
        if (!worldElements.contains(element)) {
            worldElements.add(element);
        }
    }

    public void removeWorldElement(WorldElement element) {
        worldElements.remove(element);
    }

    public List<WorldElement> getAllWorldElements() {
        return new ArrayList<>(worldElements);
    }

    /** The world element shown to the player with this id, or null. */
    public WorldElement worldElement(int id) {
        return worldElements.stream().filter(element -> element.getID() == id).findFirst().orElse(null);
    }

    // ---------------------------------------------------------------- items and needs

    public Inventory getInventory() {
        return inventory;
    }

    public Item getEquippedItem() {
        return inventory.getItems(Inventory.SlotType.Quickslot)[inventory.getQuickslotFocus()];
    }

    public boolean isCreativeModeEnabled() {
        return creativeMode;
    }

    public void setCreativeModeEnabled(boolean creativeMode) {
        this.creativeMode = creativeMode;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    /** Seconds since the player joined. */
    public int getCurrentPlayTime() {
        return (int) (Host.get().clock() - joined);
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = Math.max(0, Math.min(100, health));
        tell("health", this.health);
    }

    public int getHunger() {
        return hunger;
    }

    public void setHunger(int hunger) {
        this.hunger = Math.max(0, Math.min(100, hunger));
        tell("hunger", this.hunger);
    }

    public int getThirst() {
        return thirst;
    }

    public void setThirst(int thirst) {
        this.thirst = Math.max(0, Math.min(100, thirst));
        tell("thirst", this.thirst);
    }

    /** The visible GUI elements in the order they were added, the mouse cursor, the world
     *  elements shown and the filled quickslots. */
    @Override
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        for (GuiElement element : gui) {
            if (element.isShown()) {
                lines.add(element.screenLine());
            }
        }
        if (mouseCursorVisible) {
            lines.add("mouse cursor");
        }
        for (WorldElement element : worldElements) {
            lines.add(element.screenLine());
        }
        lines.addAll(inventory.lines());
        return lines;
    }
}
