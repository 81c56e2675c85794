// Stand-in for the older game API's helper functions: the ones the plug-ins call, computed here.
package net.risingworld.api.utils;

public final class Utils {
    private Utils() {
    }

    public static final class SystemUtils {
        private SystemUtils() {
        }

        public static String getOperatingSystem() {
            return System.getProperty("os.name");
        }
    }
}
