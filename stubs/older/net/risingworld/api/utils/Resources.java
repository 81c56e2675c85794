// Part of the stand-in for the older game API's asset handles (images, sounds, models): reads an
// asset's bytes from a plug-in's resources or a file, and splits its name.
package net.risingworld.api.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.risingworld.api.Plugin;

final class Resources {
    private Resources() {
    }

    static byte[] read(Plugin plugin, String resource) {
        try (InputStream in = plugin.getClass().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalArgumentException("no resource " + resource);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "/resources/HG.01.png" gives "HG.01". */
    static String base(String name) {
        String file = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return file.lastIndexOf('.') < 0 ? file : file.substring(0, file.lastIndexOf('.'));
    }

    static String extension(String name) {
        String file = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        return file.lastIndexOf('.') < 0 ? "" : file.substring(file.lastIndexOf('.') + 1);
    }
}
