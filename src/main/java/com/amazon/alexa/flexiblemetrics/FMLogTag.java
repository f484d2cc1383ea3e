package com.amazon.alexa.flexiblemetrics;

/**
 * Log tags of the flexible metrics library: "FM_" and the simple class name.
 */
public final class FMLogTag {
    private FMLogTag() {
    }

    public static String forClass(Class<?> cls) {
        // For example, MetricsRecorderProvider gives "FM_MetricsRecorderProvider".
        return "FM_" + cls.getSimpleName();
    }
}
