// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): per-module log levels of the engine.
package com.google.android.exoplayer.util;

import android.util.Log;

import java.util.EnumMap;
import java.util.Map;

public final class Logger {

    public enum Module {
        AudioVideo
    }

    private static final Map<Module, Integer> levels = new EnumMap<>(Module.class);

    private Logger() {
    }

    /** Messages of {@code module} below {@code level} (an android.util.Log priority) are dropped. */
    public static synchronized void setLogLevel(Module module, int level) {
        levels.put(module, level);
    }

    public static synchronized boolean isLoggable(Module module, int priority) {
        Integer level = levels.get(module);
        return priority >= (level != null ? level : Log.INFO);
    }
}
