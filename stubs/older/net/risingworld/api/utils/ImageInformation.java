// Stand-in for the older game API's image handle: the image's bytes, read from a plug-in's
// resources or from a file, and its size when the bytes are a picture Java can read.
package net.risingworld.api.utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import net.risingworld.api.Plugin;

public class ImageInformation {
    private final byte[] data;
    private final String filename;
    private int width;
    private int height;

    public ImageInformation(Plugin plugin, String resource) {
        try (InputStream in = plugin.getClass().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("no resource " + resource);
            }
            data = in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        filename = resource;
        measure();
    }

    public ImageInformation(String file) {
        try {
            data = Files.readAllBytes(new File(file).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        filename = file;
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

    public String getFilename() {
        return filename;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
