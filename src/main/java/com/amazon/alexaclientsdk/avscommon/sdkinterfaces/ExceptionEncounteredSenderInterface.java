package com.amazon.alexaclientsdk.avscommon.sdkinterfaces;

import com.amazon.alexaclientsdk.avscommon.avs.ExceptionErrorType;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Reports that a directive could not be handled. Subclasses implement sendExceptionEncountered.
 */
public abstract class ExceptionEncounteredSenderInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /**
     * Creates the native peer through which native code calls this object.
     */
    public ExceptionEncounteredSenderInterface() {
        // The peer is how native agents reach sendExceptionEncountered.
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /**
     * unparsedDirective is the raw directive text; type and errorDescription say why it could not
     * be handled.
     */
    public abstract void sendExceptionEncountered(String unparsedDirective, ExceptionErrorType type, String errorDescription);

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
