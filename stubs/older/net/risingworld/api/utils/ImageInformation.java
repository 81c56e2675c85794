// Stand-in for the older game API's image handle: the image's bytes, read from a plug-in's
// resources, from a file or given, its name and extension, and its size when the bytes are a
// picture Java can read.
package net.risingworld.api.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.risingworld.api.Plugin;

public class ImageInformation {
    private final byte[] data;
    private final String name;
    private int width;
    private int height;

    public ImageInformation(Plugin plugin, String resource) {
        data = Resources.read(plugin, resource);
        name = resource;
        measure();
    }

    public ImageInformation(String file) {
        this(new File(file));
    }

    public ImageInformation(File file) {
        data = Resources.read(file);
        name = file.getName();
        measure();
    }

    public ImageInformation(byte[] data) {
        this.data = data;
        name = "";
        measure();
    }

    private void measure() {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException e) {
            width = 0;
        }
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

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
