package com.amazon.alexaclientsdk.applicationutilities.androidutilities;

import com.amazon.alexaclientsdk.avscommon.utils.logger.Level;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Java handle to a native logger that writes to the Android log under the given tag, from the
 * given level on.
 */
public class AndroidLogger extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    public AndroidLogger(String tag, Level level) {
        setNativeObject(nCreate(tag, level.name()));
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    private static native long nCreate(String tag, String level);
    private static native void nDestroy(long nativeObject);
}
