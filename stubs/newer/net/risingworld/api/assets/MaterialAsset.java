// Stand-in for the newer game API's material: nothing is drawn, so it keeps nothing.
package net.risingworld.api.assets;

public class MaterialAsset {
    public static MaterialAsset create(String name) {
        return new MaterialAsset();
    }

    public void setTexture(TextureAsset texture) {
    }

    public void setColor(int color) {
    }

    public void setFlags(Flags flags) {
    }

    public enum Flags {
        DoubleSided
    }
}
