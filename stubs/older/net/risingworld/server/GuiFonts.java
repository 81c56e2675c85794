// Stand-in for the game's GUI font metrics, which a server install keeps in lib/jiw-gui.jar: the
// stand-in host writes that jar into its server folder, one de/jiw/gui/resources/Fonts/*.fnt file
// per font. Plain host data, no game file: a line height and base, then for each character code
// 0-127 its width and height in pixels (narrow, wide and capital letters differ; the mono fonts
// give every printable character the same width).
package net.risingworld.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class GuiFonts {
    private static final String[] FILES = {"Console", "Default", "Default_b", "Default_bi", "Default_i",
        "DefaultMono", "DefaultMono_b", "DefaultMono_bi", "DefaultMono_i", "Handdrawn_0"};

    private GuiFonts() {
    }

    /** Writes <serverDir>/lib/jiw-gui.jar unless it is there. */
    public static void ship(File serverDir) {
        File jar = new File(serverDir, "lib/jiw-gui.jar");
        if (jar.exists()) {
            return;
        }
        jar.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(jar))) {
            for (String file : FILES) {
                out.putNextEntry(new ZipEntry("de/jiw/gui/resources/Fonts/" + file + ".fnt"));
                out.write(metrics(file.contains("Mono") || file.equals("Console")).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String metrics(boolean mono) {
        StringBuilder fnt = new StringBuilder("common lineHeight=32 base=26\n");
        for (int id = 0; id < 128; id++) {
            char c = (char) id;
            int width = id < 32 ? 0 : mono ? 16 : ".,:;'!|il1`".indexOf(c) >= 0 ? 8 : "mwMW@".indexOf(c) >= 0 ? 24
                    : Character.isUpperCase(c) || Character.isDigit(c) ? 18 : 15;
            fnt.append("char id=").append(id).append(" width=").append(width).append(" height=32\n");
        }
        return fnt.toString();
    }
}
