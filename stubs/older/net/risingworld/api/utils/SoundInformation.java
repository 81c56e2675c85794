// Stand-in for the older game API's sound handle: the sound file's bytes, read from a plug-in's
// resources, and its name.
package net.risingworld.api.utils;

import net.risingworld.api.Plugin;

public class SoundInformation {
    private final byte[] data;
    private final String name;

    public SoundInformation(Plugin plugin, String resource) {
        data = Resources.read(plugin, resource);
        name = resource;
    }

    public byte[] getData() {
        return data;
    }

    /** The file name without folder and extension. */
    public String getFilename() {
        return Resources.base(name);
    }

    public String getExtension() {
        return Resources.extension(name);
    }
}
