package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Told by a capability agent how the handling of one directive ended.
 */
public abstract class DirectiveHandlerResultInterface extends PlatformInterface {
    static {
        // Loaded before nCreate runs in the constructor.
        NativeLibrary.load("AVSCommon_jni");
    }

    /**
     * Creates the native peer through which native code calls this object.
     */
    public DirectiveHandlerResultInterface() {
        // Native code reports the outcome through this peer, which reaches setCompleted or
        // setFailed.
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /** The directive was handled completely. */
    public abstract void setCompleted();

    /** Handling the directive failed for the reason given. */
    public abstract void setFailed(String description);

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
