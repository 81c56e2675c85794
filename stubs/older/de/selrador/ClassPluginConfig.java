// Stand-in for the maker's outside library class ClassPluginConfig (not in the tree): the part of
// a plug-in's YAML config that every plug-in has, debug switch and version, and a debug print.
package de.selrador;

public class ClassPluginConfig {
    private boolean debug;
    private String version;

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** Level 0 is always printed, higher levels only with debug on. */
    public void printlnDebug(int level, String text) {
        if (level == 0 || debug) {
            System.out.println(text);
        }
    }
}
