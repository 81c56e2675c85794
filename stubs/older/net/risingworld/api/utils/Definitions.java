// Stand-in for the older game API's item, NPC and hit damage definitions: plain host data. Every
// name is known; ids are handed out in the order names are first asked for, and an item's object
// damage comes from server.properties (object_damage_<item>, 0 when not given).
package net.risingworld.api.utils;

import java.util.ArrayList;
import java.util.List;

import net.risingworld.server.Host;

public final class Definitions {
    private static final List<String> ITEMS = new ArrayList<>();
    private static final List<String> NPCS = new ArrayList<>();

    private Definitions() {
    }

    private static short id(List<String> names, String name) {
        synchronized (names) {
            if (!names.contains(name)) {
                names.add(name);
            }
            return (short) (names.indexOf(name) + 1);
        }
    }

    public static ItemDefinition getItemDefinition(String name) {
        return new ItemDefinition(name, id(ITEMS, name));
    }

    public static NpcDefinition getNpcDefinition(String name) {
        return new NpcDefinition(name, id(NPCS, name));
    }

    /** The item's name, or null for an id no name was asked for. */
    public static String itemName(short id) {
        synchronized (ITEMS) {
            return id > 0 && id <= ITEMS.size() ? ITEMS.get(id - 1) : null;
        }
    }

    public static String npcName(short id) {
        synchronized (NPCS) {
            return id > 0 && id <= NPCS.size() ? NPCS.get(id - 1) : null;
        }
    }

    public static HitDamageDefinition getHitDamageDefinition(String item) {
        String damage = Host.get().setting("object_damage_" + item);
        return new HitDamageDefinition(damage == null ? 0 : Integer.parseInt(damage));
    }

    public static class ItemDefinition {
        private final String name;
        private final short id;

        ItemDefinition(String name, short id) {
            this.name = name;
            this.id = id;
        }

        public short getID() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getVariationCount() {
            return 1;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof ItemDefinition && ((ItemDefinition) other).id == id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    public static class NpcDefinition {
        private final String name;
        private final short id;

        NpcDefinition(String name, short id) {
            this.name = name;
            this.id = id;
        }

        public short getID() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static class HitDamageDefinition {
        private final int objectDamage;

        HitDamageDefinition(int objectDamage) {
            this.objectDamage = objectDamage;
        }

        public int getObjectDamage() {
            return objectDamage;
        }
    }
}
