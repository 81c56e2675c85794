// Stand-in for the newer game API's player: plain state kept by the stand-in host, and what the
// player is sent, printed by the host. The screen lists the visible UI elements and the models
// placed in the player's world.
package net.risingworld.api.objects;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.risingworld.api.ui.UIElement;
import net.risingworld.api.utils.Key;
import net.risingworld.api.worldelements.Model;
import net.risingworld.server.BasePlayer;

public class Player extends BasePlayer {
    private final Set<Key> registeredKeys = new TreeSet<>();
    private final Set<Key> disabledKeys = new TreeSet<>();
    private final Map<UIElement, String> uiElements = new LinkedHashMap<>();
    private final List<Model> gameObjects = new ArrayList<>();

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

    /** Adds the element to the player's UI at the path (see Internals). */
    public void addUIElement(UIElement element, String path) {
        uiElements.put(element, path);
    }

    public void addGameObject(Model model) {
        gameObjects.add(model);
    }

    public void removeGameObject(Model model) {
        gameObjects.remove(model);
    }

    @Override
    public List<String> screen() {
        List<String> lines = new ArrayList<>();
        uiElements.forEach((element, path) -> {
            if (element.isVisible()) {
                lines.add("ui " + path + ": " + element);
            }
        });
        gameObjects.forEach(model -> lines.add("model " + model));
        return lines;
    }
}
