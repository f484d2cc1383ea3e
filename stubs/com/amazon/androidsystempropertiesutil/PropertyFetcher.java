// Replacement for the system-properties library: reads a property from a settable map, else
// from android.os.SystemProperties (which Robolectric provides), and parses it.
package com.amazon.androidsystempropertiesutil;

import android.os.SystemProperties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertyFetcher {
    private static final Map<String, String> PROPERTIES = new ConcurrentHashMap<>();

    /** Sets a property for this process, as setprop would; null removes it. */
    public static void setProperty(String name, String value) {
        if (value == null) {
            PROPERTIES.remove(name);
        } else {
            PROPERTIES.put(name, value);
        }
    }

    private static String get(String name) {
        String value = PROPERTIES.get(name);
        if (value != null) {
            return value;
        }
        try {
            return SystemProperties.get(name);
        } catch (RuntimeException | LinkageError e) {
            return "";
        }
    }

    public String getProperty(String name, String defaultValue) {
        String value = get(name);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    public int getProperty(String name, int defaultValue) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public long getProperty(String name, long defaultValue) {
        try {
            return Long.parseLong(get(name).trim());
        } catch (NumberFormatException | NullPointerException e) {
            return defaultValue;
        }
    }

    public boolean getProperty(String name, boolean defaultValue) {
        String value = get(name);
        if (value == null) {
            return defaultValue;
        }
        switch (value.trim()) {
            case "1": case "y": case "yes": case "on": case "true":
                return true;
            case "0": case "n": case "no": case "off": case "false":
                return false;
            default:
                return defaultValue;
        }
    }

    public boolean isDebugBuild() {
        return getProperty("ro.debuggable", false);
    }
}
