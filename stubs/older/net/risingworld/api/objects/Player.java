// Stand-in for the older game API's player: plain state kept by the stand-in host (keys, client
// options, position, view, permission group, GUI elements, mouse cursor), and what the player is
// sent, printed by the host. screen() lists what the player sees.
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
import net.risingworld.api.utils.SoundInformation;
import net.risingworld.api.utils.Vector3f;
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

    public Player(String name, String uid, String language, boolean admin) {
        super(name, uid, language, admin);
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
        callback.onCall(options.getOrDefault(key, key.startsWith("input_") ? key.substring(6).toUpperCase() : null));
    }

    /** Sets a client option, as the player would in the game's settings. */
    public void setClientOption(String key, String value) {
        options.put(key, value);
    }

    public void registerKeys(int... keys) {
        for (int key : keys) {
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

    /** The visible GUI elements in the order they were added, then the mouse cursor. */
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
        return lines;
    }
}
