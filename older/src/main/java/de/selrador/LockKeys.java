/*
 * Locks configured keys for non-admin players and tells them when they press one. On enable, the
 * plugin loads the list of player option names from the config. On each spawn, it reads the
 * player's bound key for every option and stores the resulting key codes as a player attribute.
 * For non-admins, those keys are disabled client-side, and for everyone they are registered for
 * server key events. Admin changes later enable or disable the same stored keys. A locked key
 * pressed by a non-admin gets a localized status message.
 */
package de.selrador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.risingworld.api.Plugin;
import net.risingworld.api.events.EventMethod;
import net.risingworld.api.events.Listener;
import net.risingworld.api.events.general.AddAdminEvent;
import net.risingworld.api.events.general.RemoveAdminEvent;
import net.risingworld.api.events.player.PlayerKeyEvent;
import net.risingworld.api.events.player.PlayerSpawnEvent;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.KeyInput;

public class LockKeys extends Plugin implements Listener {
    private LockKeys plugin;
    private String UID_ATTRIBUTE_LockKey;
    private String UID_BASIS;
    private String UID_ATTRIBUTE;
    /**
     * Player option names, not key codes; the default is input_f3.
     */
    private List<String> sLockKeys;
    private ClassLockKeyLang lang;
    private ClassLockKeys lockKeysLoad;


    @Override
    public void onEnable() {
        this.plugin = this;
        this.plugin.registerEventListener(this);
        // A plugin named LockKeys, for example, gives the key de.selrador.LockKeys.ATTRIBUTE.F3.
        this.UID_BASIS = "de.selrador."+getDescription("name") +".";
        this.UID_ATTRIBUTE = "ATTRIBUTE.";
        this.UID_ATTRIBUTE_LockKey = UID_BASIS + UID_ATTRIBUTE + "F3";

        // Debug, version and keys are set before loadConfig so that a first run writes them as the
        // file's content.
        lockKeysLoad = new ClassLockKeys(plugin);
        lockKeysLoad.setDebug(false);
        lockKeysLoad.setVersion(plugin.getDescription("version"));
        lockKeysLoad.setKEYS(new String[]{"input_f3"});

        lockKeysLoad.loadConfig("");

        this.sLockKeys = Arrays.asList(lockKeysLoad.getKEYS());
        this.lang = lockKeysLoad.getLang();
    }

    @Override
    public void onDisable() {
    }

    @EventMethod
    public void onPlayerSpawn(PlayerSpawnEvent event) {
        final Player player = event.getPlayer();
        // One list per spawn, shared by all option callbacks; each callback adds its code,
        // re-stores the list and re-applies every code so far, so with two options the second call
        // handles both codes.
        List<Integer> iLockKeys = new ArrayList<>();

        sLockKeys.forEach((key) -> {
            player.getOption(key, (value) -> {
                final String sKey = (String) value;
                lockKeysLoad.printlnDebug(1,"[" + getDescription("name") + "] Convert " + key + "#" + sKey);
                // Turns the key name stored in the player's option into the key code that key
                // events carry.
                iLockKeys.add(KeyInput.fromString(sKey));
                player.setAttribute(UID_ATTRIBUTE_LockKey, iLockKeys);
                lockKeysLoad.printlnDebug(1,"[" + getDescription("name") + "] " + sLockKeys.toString() + " # " + iLockKeys.toString());
                List<Integer> keyCodes = (List<Integer>) player.getAttribute(UID_ATTRIBUTE_LockKey);

                int[] keys = new int[keyCodes.size()];

                int n = 0;
                for ( Integer code : keyCodes) {
                    keys[n++] = code;
                }
                // Admins keep the key on their client, but it is still registered, so their
                // presses reach onKeyInput, which then ignores them.
                if(!player.isAdmin()) player.disableClientsideKeys(keys);
                player.registerKeys(keys);
            });
        });


        // Turns on key event delivery for this player, which onKeyInput depends on.
        player.setListenForKeyInput(true);
    }

    @EventMethod
    public void onAddAdmin(AddAdminEvent event) {
        // The player is looked up by UID here but by name in onRemoveAdmin, as each event
        // supplies.
        Player player = plugin.getServer().getPlayer(event.getPlayerUID());
        List<Integer> keyCodes = player == null ? null : (List<Integer>) player.getAttribute(UID_ATTRIBUTE_LockKey);
        // An offline player, or one without stored codes, gets them at the next spawn.
        if (keyCodes == null) return;

        int[] keys = new int[keyCodes.size()];

        int n = 0;
        for ( Integer code : keyCodes) {
            keys[n++] = code;
        }
        // Undoes what spawn did for a non-admin: the key works on the client again and is no
        // longer reported to the server.
        player.enableClientsideKeys(keys);
        player.unregisterKeys(keys);
    }

    @EventMethod
    public void onRemoveAdmin(RemoveAdminEvent event) {
        Player player = plugin.getServer().getPlayer(event.getPlayerName());
        List<Integer> keyCodes = player == null ? null : (List<Integer>) player.getAttribute(UID_ATTRIBUTE_LockKey);
        // An offline player, or one without stored codes, gets them at the next spawn.
        if (keyCodes == null) return;

        int[] keys = new int[keyCodes.size()];

        int n = 0;
        for ( Integer code : keyCodes) {
            keys[n++] = code;
        }
        // Repeats the non-admin spawn setup for the stored codes.
        player.disableClientsideKeys(keys);
        player.registerKeys(keys);
    }

    @EventMethod
    public void onKeyInput(PlayerKeyEvent event) {
        final Player player = event.getPlayer();
        List<Integer> iLockKeys = (List<Integer>) player.getAttribute(UID_ATTRIBUTE_LockKey);

        // Only presses count, not releases, and admins are never warned.
        if(event.isPressed() && !event.getPlayer().isAdmin() ) {
            lockKeysLoad.printlnDebug(2, "[" + getDescription("name") + "] " + sLockKeys.toString() + " # " + iLockKeys.toString() + " # " + (iLockKeys.contains(event.getKeyCode())));
            // The KEY_ prefix is cut from the key's name, so a name KEY_F3 gives "Key[F3], not
            // allowed!" in English.
            if(iLockKeys.contains(event.getKeyCode())) {
                // The message is chosen by the player's language code; another language gets English.
                player.showStatusMessage(String.format(lang.AccessForbidden.getOrDefault(player.getLanguage(), lang.AccessForbidden.get("en")), CRT.getKeyInputValue(event.getKeyCode()).replace("KEY_", "")), 3);
            }
        }
    }

}
