package com.amazon.alexaclientsdk.avscommon.avs.attachment;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Java handle to a native attachment manager, which serves the attachments of directives.
 */
public abstract class AttachmentManagerInterface extends PlatformInterface {
    static {
        // A superclass is initialized before its subclass, so native calls in subclass
        // constructors such as AttachmentManager's already resolve.
        NativeLibrary.load("AVSCommon_jni");
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    private static native void nDestroy(long nativeObject);
}
