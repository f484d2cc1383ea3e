package com.amazon.alexaclientsdk.avscommon.avs.initialization;

import com.amazon.alexaclientsdk.internal.NativeLibrary;

/**
 * Initializes the native SDK with a JSON configuration, and tears it down again. Each
 * initialize must be paired with one uninitialize.
 */
public class AlexaClientSDKInit {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private AlexaClientSDKInit() {
    }

    /**
     * @param jsonConfiguration the SDK configuration as JSON text
     */
    public static void initialize(String jsonConfiguration) {
        // The JSON text goes to native code as given; Java does no validation.
        nInitialize(jsonConfiguration);
    }

    public static void uninitialize() {
        nUninitialize();
    }

    private static native void nInitialize(String jsonConfiguration);
    private static native void nUninitialize();
}
