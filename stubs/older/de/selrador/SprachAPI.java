// Stand-in for the maker's outside library plug-in SprachAPI (not in the tree): language text
// tables. Loaded as a plug-in under the name SprachAPI, it holds the scroll icons that GUI lists
// use (blank placeholders). As the base class of a plug-in's text table (AGBsClassText, ...) it
// fills the table through setDatenFunktion(), keeps one file per language under the calling
// plug-in's folder, <folder><getDir()>/<language>.properties (missing keys are written with the
// table's text; texts in the file are read back, so edited ones are used), and answers getText
// in the player's language.
package de.selrador;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import net.risingworld.api.Plugin;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.ImageInformation;

public class SprachAPI extends Plugin {
    /** The language codes, in the order of the text columns of Daten. */
    protected ArrayList<String> Sprache = new ArrayList<>();
    /** The rows: a key, then one text per language. */
    protected String[][] Daten = new String[0][];
    /** The folder under the plug-in's folder that holds the language files. */
    String sDir = "/locale";
    private int debug;
    private final Map<String, Properties> texte = new HashMap<>();
    public ImageInformation logoUpIcon;
    public ImageInformation logoDownIcon;

    @Override
    public void onEnable() {
        logoUpIcon = new ImageInformation(blankImage());
        logoDownIcon = new ImageInformation(blankImage());
        System.out.println("[" + getDescription("name") + "] Enabled");
    }

    @Override
    public void onDisable() {
    }

    private static byte[] blankImage() {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Fills Sprache and Daten; a text table overrides it. */
    protected void setDatenFunktion() {
    }

    public void setSprache(ArrayList<String> sprache) {
        Sprache = sprache;
    }

    public void setDaten(String[][] daten) {
        Daten = daten;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public void setDir(String dir) {
        sDir = dir;
    }

    public String getDir() {
        return sDir;
    }

    /** Fills the table and reads it back from the plug-in's language files, writing what they lack. */
    public void INI(Plugin plugin) {
        setDatenFunktion();
        File dir = new File(plugin.getPath() + sDir);
        dir.mkdirs();
        texte.clear();
        for (int column = 1; column <= Sprache.size(); column++) {
            File file = new File(dir, Sprache.get(column - 1) + ".properties");
            SortedProperties texts = new SortedProperties();
            boolean lacking = !file.exists();
            try {
                if (file.exists()) {
                    try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                        texts.load(in);
                    }
                }
                for (String[] row : Daten) {
                    if (!texts.containsKey(row[0])) {
                        texts.setProperty(row[0], column < row.length ? row[column] : "");
                        lacking = true;
                    }
                }
                if (lacking) {
                    try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                        texts.store(out, plugin.getDescription("name") + " texts, language " + Sprache.get(column - 1));
                    }
                    if (debug > 0) {
                        System.out.println("[SprachAPI] " + plugin.getDescription("name") + " wrote " + file);
                    }
                }
            } catch (IOException e) {
                System.err.println("[SprachAPI] " + file + ": " + e.getMessage());
            }
            texte.put(Sprache.get(column - 1), texts);
        }
    }

    /** The text in the player's language (the first language when theirs is not in the table);
     *  null for an unknown key. */
    public String getText(Player player, String key) {
        Properties texts = texte.get(player.getLanguage());
        if (texts == null && !Sprache.isEmpty()) {
            texts = texte.get(Sprache.get(0));
        }
        return texts == null ? null : texts.getProperty(key);
    }

    /** Properties that are stored sorted by key. */
    public static class SortedProperties extends Properties {
        private Map<Object, Object> sorted() {
            Map<Object, Object> sorted = new TreeMap<>((a, b) -> String.valueOf(a).compareTo(String.valueOf(b)));
            for (Map.Entry<Object, Object> entry : super.entrySet()) {
                sorted.put(entry.getKey(), entry.getValue());
            }
            return sorted;
        }

        @Override
        public synchronized Enumeration<Object> keys() {
            return Collections.enumeration(sorted().keySet());
        }

        @Override
        public Set<Map.Entry<Object, Object>> entrySet() {
            return Collections.unmodifiableSet(sorted().entrySet());
        }
    }
}
