package com.amazon.alexaclientsdk.avscommon.utils.logger;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Installs the sink that all native loggers write to.
 */
public class LoggerSinkManager {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    private LoggerSinkManager() {
    }

    /**
     * The native side keeps its own reference to the sink, so the Java logger may be closed once
     * this returns.
     */
    public static void initialize(PlatformInterface sink) {
        // Only the sink's native handle is passed; a null sink throws before native code is
        // reached.
        nInitialize(sink.getNativeObject());
    }

    private static native void nInitialize(long sink);
}
