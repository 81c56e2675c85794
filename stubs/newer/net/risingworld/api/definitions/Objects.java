// Stand-in for the newer game API's object definitions: a definition is its name and its type,
// the type named like the definition (lamp, torch, campfire, door), any other name is Other.
package net.risingworld.api.definitions;

public final class Objects {
    private Objects() {
    }

    public enum Type {
        Campfire, Lamp, Torch, Door, Other
    }

    public static class ObjectDefinition {
        public final String name;
        public final Type type;

        public ObjectDefinition(String name) {
            this.name = name;
            Type found = Type.Other;
            for (Type type : Type.values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    found = type;
                }
            }
            this.type = found;
        }
    }
}
