/*
 * Wraps a native object created in the constructor and freed by destroyNativeObject. On the Java
 * side, getIntValue answers -1 for any instance name and resetCachedConfig has no effect.
 */
package com.amazon.alexaclientsdk.capabilityagents.audioplayer;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

public class AudioPlayerConfigReaderInterface extends PlatformInterface {
    private native long nCreate();
    private native void nDestroy(long jarg1);

    static {
        NativeLibrary.load("AudioPlayer_jni");
    }

    public AudioPlayerConfigReaderInterface() {
        setNativeObject(nCreate());
    }

    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    public long getIntValue(String instanceName) {
        return -1L;
    }

    public void resetCachedConfig() {
    }
}
