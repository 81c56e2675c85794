// Stand-in for what both generations of the game server's Player share: plain state that the
// stand-in host keeps per connected player, and what the player is sent, printed by the host.
package net.risingworld.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.risingworld.api.objects.Player;

public abstract class BasePlayer {
    private final String name;
    private final String uid;
    private final String language;
    private boolean admin;
    private final Map<String, Object> attributes = new HashMap<>();

    protected BasePlayer(String name, String uid, String language, boolean admin) {
        this.name = name;
        this.uid = uid;
        this.language = language;
        this.admin = admin;
    }

    /** The UID as the host types and stores it. */
    public String uid() {
        return uid;
    }

    /** The host calls this once the player has left; the game server keeps what it keeps of them. */
    public void left() {
    }

    /** What the player sees now, one line a visible element; the host prints the changes. */
    public List<String> screen() {
        return new ArrayList<>();
    }

    protected void tell(String what, Object text) {
        Host.get().tell((Player) this, what, text);
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public boolean hasAttribute(String key) {
        return attributes.containsKey(key);
    }

    public void deleteAttribute(String key) {
        attributes.remove(key);
    }

    public void setListenForKeyInput(boolean listen) {
    }

    public void sendTextMessage(String text) {
        tell("message", text);
    }

    public void showStatusMessage(String text, int seconds) {
        tell("status", text);
    }

    public void executeCommand(String command) {
        tell("client runs", command);
    }
}
