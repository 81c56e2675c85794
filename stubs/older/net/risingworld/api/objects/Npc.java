// Stand-in for the older game API's NPC (an animal), kept by the stand-in world: name,
// position, attributes, alive or dead.
package net.risingworld.api.objects;

import java.util.HashMap;
import java.util.Map;

import net.risingworld.api.utils.Definitions;
import net.risingworld.api.utils.Vector3f;
import net.risingworld.server.Host;

public class Npc {
    private final int id = Host.get().nextId();
    private final short definition;
    private final Vector3f position;
    private String name;
    private final Map<String, Object> attributes = new HashMap<>();

    public Npc(short definition, Vector3f position) {
        this.definition = definition;
        this.position = new Vector3f(position);
    }

    public int getID() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
        Host.get().print("[world] npc #" + id + " is named " + name);
    }

    public String getName() {
        return name;
    }

    public Vector3f getPosition() {
        return new Vector3f(position);
    }

    public void setPosition(Vector3f position) {
        this.position.set(position);
    }

    /**
     * In this stub, kill only prints a line and changes nothing about the NPC, unlike the game
     * API, where the NPC dies.
     */
    public void kill() {
        Host.get().print("[world] npc #" + id + " " + Definitions.npcName(definition) + " killed");
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }
}
