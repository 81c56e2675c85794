// Stand-in for the older game API's server object: answers from the stand-in host and keeps the
// custom items and recipes that plug-ins register.
package net.risingworld.api;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.risingworld.api.objects.Player;
import net.risingworld.api.objects.custom.CustomItem;
import net.risingworld.api.objects.custom.CustomRecipe;
import net.risingworld.server.GuiFonts;
import net.risingworld.server.Host;

public class Server {
    private final Map<String, CustomItem> customItems = new LinkedHashMap<>();
    private final Map<String, CustomRecipe> customRecipes = new LinkedHashMap<>();

    /** The server install's files that plug-ins read (the GUI font metrics) are put in place. */
    public Server() {
        GuiFonts.ship(new File(Host.get().worldFolder()).getParentFile());
    }

    public Player getPlayer(long uid) {
        return Host.get().player(String.valueOf(uid));
    }

    public Player getPlayer(String name) {
        return Host.get().player(name);
    }

    public Collection<Player> getAllPlayers() {
        return new ArrayList<>(Host.get().players());
    }

    public int getPlayerCount() {
        return Host.get().players().size();
    }

    /** A server setting from server.properties. */
    public String getOption(String key) {
        return Host.get().setting(key);
    }

    public void registerCustomItem(CustomItem item) {
        customItems.put(item.getUUID(), item);
    }

    public CustomItem getCustomItem(String uuid) {
        return customItems.get(uuid);
    }

    /** The registered custom item with this name, or null. */
    public CustomItem getCustomItemByName(String name) {
        return customItems.values().stream().filter(item -> item.getName().equals(name)).findFirst().orElse(null);
    }

    public void registerCustomRecipe(CustomRecipe recipe) {
        customRecipes.put(recipe.getUUID(), recipe);
    }

    public CustomRecipe getCustomRecipe(String uuid) {
        return customRecipes.get(uuid);
    }
}
