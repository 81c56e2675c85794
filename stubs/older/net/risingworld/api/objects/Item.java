// Stand-in for the older game API's item (a stack in an inventory): its definition, variation,
// amount and, for a custom item, the custom item attribute with the item's own attributes.
package net.risingworld.api.objects;

import java.util.HashMap;
import java.util.Map;

import net.risingworld.api.utils.Definitions;

public class Item {
    private final Definitions.ItemDefinition definition;
    private final int variation;
    private int stack;
    private final Attribute attribute;

    public Item(Definitions.ItemDefinition definition, int variation, int stack, Attribute attribute) {
        this.definition = definition;
        this.variation = variation;
        this.stack = stack;
        this.attribute = attribute;
    }

    /** The definition's name; for a custom item, the custom item's name. */
    public String getName() {
        return definition.getName();
    }

    public short getTypeID() {
        return definition.getID();
    }

    public Definitions.ItemDefinition getDefinition() {
        return definition;
    }

    public int getVariation() {
        return variation;
    }

    public int getStack() {
        return stack;
    }

    public void setStack(int stack) {
        this.stack = stack;
    }

    /** A custom item's CustomItemAttribute; null for other items. */
    public Attribute getAttribute() {
        return attribute;
    }

    /** Whether the other item stacks onto this one. */
    public boolean stacksWith(Item other) {
        return definition.equals(other.definition) && variation == other.variation
                && (attribute == null ? other.attribute == null
                        : other.attribute instanceof CustomItemAttribute
                                && ((CustomItemAttribute) attribute).getUUID().equals(((CustomItemAttribute) other.attribute).getUUID()));
    }

    @Override
    public String toString() {
        return getName() + (variation != 0 ? " variation " + variation : "") + " x" + stack;
    }

    public static class Attribute {
    }

    public static class CustomItemAttribute extends Attribute {
        private final String uuid;
        private final Map<String, String> attributes = new HashMap<>();

        public CustomItemAttribute(String uuid) {
            this.uuid = uuid;
        }

        public String getUUID() {
            return uuid;
        }

        public String getAttribute(String key) {
            return attributes.get(key);
        }

        public void setAttribute(String key, String value) {
            attributes.put(key, value);
        }
    }
}
