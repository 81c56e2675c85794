// Stand-in for the older game API's player: plain state kept by the stand-in host (keys,
// client options), and what the player is sent, printed by the host.
package net.risingworld.api.objects;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.risingworld.api.callbacks.Callback;
import net.risingworld.server.BasePlayer;

public class Player extends BasePlayer {
    private final Set<Integer> registeredKeys = new TreeSet<>();
    private final Set<Integer> disabledKeys = new TreeSet<>();
    private final Map<String, String> options = new HashMap<>();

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
}
