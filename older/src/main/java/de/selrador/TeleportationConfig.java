package de.selrador;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.risingworld.api.Plugin;

/**
 * Settings of a plugin in a plain text file "<name>.ini", one "key=value" a line, in the plugin's
 * folder plus the given folder (created when missing). Keys the file lacks are written with their
 * defaults, and values edited in the file are read back. A key may hold spaces ("Sigel Width").
 */
public class TeleportationConfig {

	private final LinkedHashMap<String, String> werte = new LinkedHashMap<>();

	/**
	 * The file lies in the plugin's folder itself.
	 */
	public TeleportationConfig(String name, String[][] defaults, Plugin plugin, int debug) {
		this(name, defaults, plugin, debug, "");
	}

	public TeleportationConfig(String name, String[][] defaults, Plugin plugin, int debug, String folder) {
		File dir = new File(plugin.getPath() + folder);
		dir.mkdirs();
		File file = new File(dir, name + ".ini");
		boolean fehlt = !file.exists();
		try {
			if (file.exists()) {
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
					int eq = line.indexOf('=');
					if (eq > 0 && !line.startsWith("#")) {
						werte.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
					}
				}
			}
			for (String[] eintrag : defaults) {
				if (!werte.containsKey(eintrag[0])) {
					werte.put(eintrag[0], eintrag[1]);
					fehlt = true;
				}
			}
			if (fehlt) {
				List<String> lines = new ArrayList<>();
				werte.forEach((key, value) -> lines.add(key + "=" + value));
				Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
				if (debug > 0) {
					System.out.println("[" + plugin.getDescription("name") + "] Config geschrieben " + file);
				}
			}
		} catch (IOException e) {
			System.err.println("[" + plugin.getDescription("name") + "] Config " + file + ": " + e.getMessage());
			for (String[] eintrag : defaults) {
				werte.putIfAbsent(eintrag[0], eintrag[1]);
			}
		}
	}

	/**
	 * The value from the file, or the default when the file could not be read; null for a key
	 * that has neither.
	 */
	public String getValue(String key) {
		return werte.get(key);
	}
}
