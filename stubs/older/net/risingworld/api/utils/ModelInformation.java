// Stand-in for the older game API's 3D model handle: the model file's bytes, read from a
// plug-in's resources or a file, its name and extension, and for .obj files the extents of its
// vertices.
package net.risingworld.api.utils;

import java.io.File;
import java.nio.charset.StandardCharsets;

import net.risingworld.api.Plugin;

public class ModelInformation {
    private final byte[] data;
    private final String name;

    public ModelInformation(Plugin plugin, String resource) {
        data = Resources.read(plugin, resource);
        name = resource;
    }

    public ModelInformation(String file) {
        this(new File(file));
    }

    public ModelInformation(File file) {
        data = Resources.read(file);
        name = file.getName();
    }

    /** The file name without folder and extension. */
    public String getFilename() {
        return Resources.base(name);
    }

    public String getExtension() {
        return Resources.extension(name);
    }

    /** Half the size of the box around an .obj model's vertices; null for other formats. */
    public BoundingInformation getBoundingInformation() {
        if (!getExtension().equalsIgnoreCase("obj")) {
            return null;
        }
        float[] min = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE};
        float[] max = {-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("v") && words.length >= 4) {
                for (int axis = 0; axis < 3; axis++) {
                    float value = Float.parseFloat(words[axis + 1]);
                    min[axis] = Math.min(min[axis], value);
                    max[axis] = Math.max(max[axis], value);
                }
            }
        }
        return min[0] > max[0] ? new BoundingInformation(0f, 0f, 0f)
                : new BoundingInformation((max[0] - min[0]) / 2, (max[1] - min[1]) / 2, (max[2] - min[2]) / 2);
    }
}
