// Stand-in for the newer game API's texture: the image file read from the plug-in's resources
// (nothing is drawn).
package net.risingworld.api.assets;

import java.io.IOException;
import java.io.InputStream;

import net.risingworld.api.Plugin;

public class TextureAsset {
    private final byte[] data;

    private TextureAsset(byte[] data) {
        this.data = data;
    }

    public static TextureAsset loadFromPlugin(Plugin plugin, String path) {
        try (InputStream in = plugin.getClass().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalArgumentException("no texture " + path + " in " + plugin.getDescription("name"));
            }
            return new TextureAsset(in.readAllBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
