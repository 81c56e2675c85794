// Stand-in for the newer game API's player: plain state kept by the stand-in host, and what the
// player is sent, printed by the host.
package net.risingworld.api.objects;

import java.util.Set;
import java.util.TreeSet;

import net.risingworld.api.utils.Key;
import net.risingworld.server.BasePlayer;

public class Player extends BasePlayer {
    private final Set<Key> registeredKeys = new TreeSet<>();
    private final Set<Key> disabledKeys = new TreeSet<>();

    public Player(String name, String uid, String language, boolean admin) {
        super(name, uid, language, admin);
    }

    public String getUID() {
        return uid();
    }

    public void registerKeys(Key... keys) {
        registeredKeys.addAll(Set.of(keys));
    }

    public boolean isKeyRegistered(Key key) {
        return registeredKeys.contains(key);
    }

    public void disableClientsideKeys(Key... keys) {
        disabledKeys.addAll(Set.of(keys));
        tell("client keys disabled", disabledKeys);
    }
}
