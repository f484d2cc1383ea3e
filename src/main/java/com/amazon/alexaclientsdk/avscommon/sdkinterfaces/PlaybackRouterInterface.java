package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Routes local playback buttons to the capability agent that owns playback. Native code drives
 * the routing; a subclass need not add anything.
 */
public class PlaybackRouterInterface extends PlatformInterface {
    static {
        // Loaded before nCreate runs in the constructor.
        NativeLibrary.load("AVSCommon_jni");
    }

    /**
     * Creates the native peer through which native code calls this object.
     */
    public PlaybackRouterInterface() {
        // The peer alone carries the routing, so a plain instance works without a subclass.
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
