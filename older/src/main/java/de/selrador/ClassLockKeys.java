/*
 * Holds the plugin's settings (debug flag, version, locked key option names, messages) and keeps
 * them in step with a YAML file under the plugin folder. loadConfig copies debug flag, keys and
 * messages from an existing file onto this instance, or writes this instance out when the file is
 * missing. Callers must therefore set their defaults before calling loadConfig.
 */
package de.selrador;

import java.io.File;

import net.risingworld.api.Plugin;

import org.yaml.snakeyaml.DumperOptions;

public class ClassLockKeys extends ClassPluginConfig {
    private Plugin plugin;
    private String[] KEYS;
    private ClassLockKeyLang lang;

    public String[] getKEYS() {
        return KEYS;
    }

    public void setKEYS(String[] KEYS) {
        this.KEYS = KEYS;
    }

    public ClassLockKeyLang getLang() {
        return lang;
    }

    public void setLang(ClassLockKeyLang lang) {
        this.lang = lang;
    }

    /**
     * Leaves plugin and lang null; loadConfig reads plugin.getPath(), so calling it needs the
     * other constructor.
     */
    public ClassLockKeys() {}

    public ClassLockKeys(Plugin plugin) {
        this.plugin = plugin;
        this.lang = new ClassLockKeyLang();
    }

    void loadConfig(String assets) {
        loadConfig(assets, "Config");
    }

    void loadConfig(String assets, String configName) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setWidth(80);
        // A null or empty assets means the plugin folder itself; otherwise a subfolder of it,
        // created if missing.
        File fileConfigPath = new File(plugin.getPath() + (assets!=null && !assets.equals("")?System.getProperty("file.separator") + assets:""));
        if (fileConfigPath.mkdirs()) printlnDebug(0, "Erstelle: " + fileConfigPath.getAbsolutePath());

        String fileConfigFile = plugin.getPath() + (assets!=null && !assets.equals("")?System.getProperty("file.separator") + assets:"") + System.getProperty("file.separator") + configName + ".yml";
        File configFile = new File(fileConfigFile);
        printlnDebug(2, "[" + plugin.getDescription("name") + "] configFile: " + configFile.getAbsolutePath());
        if(configFile.exists()) {
            printlnDebug(0, "[" + plugin.getDescription("name") + "] Lade: " + configFile.getAbsolutePath());
            // Only debug, keys and lang are copied back, so the version set by the caller stays,
            // whatever the file holds.
            ClassLockKeys daten = (ClassLockKeys) ToolsAPI.loadYAML(configFile, ClassLockKeys.class, options);
            this.setDebug(daten.getDebug());
            this.setKEYS(daten.getKEYS());
            this.setLang(daten.getLang());
        } else {
            printlnDebug(0, "[" + plugin.getDescription("name") + "] Erstelle: " +configFile.getAbsolutePath());
            // On first run the file gets the caller's defaults, e.g. KEYS input_f3 and both
            // messages.
            ToolsAPI.writeYAMAL(configFile, this, options);
        }


    }
}
