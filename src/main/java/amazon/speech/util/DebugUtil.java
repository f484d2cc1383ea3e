package amazon.speech.util;

import android.util.Log;

/**
 * Log tags and debug switches of the speech modules. A module is in debug when its tag
 * ("SPCH-" and the module name) is loggable at DEBUG level.
 */
final class DebugUtil {
    enum Module {
        SIM,
        UTL
    }

    private DebugUtil() {
    }

    static boolean getShouldDebug(Module module) {
        return Log.isLoggable(moduleTag(module), Log.DEBUG);
    }

    static String getTag(Module module, Class<?> cls) {
        // Module SIM and class SettingsClient give the tag "SPCH-SIM-SettingsClient".
        return moduleTag(module) + "-" + cls.getSimpleName();
    }

    private static String moduleTag(Module module) {
        // Built from the enum constant's name, so renaming a constant changes its tag and its
        // debug switch.
        return "SPCH-" + module.name();
    }
}
