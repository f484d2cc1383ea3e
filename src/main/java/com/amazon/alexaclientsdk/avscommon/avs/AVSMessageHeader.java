package com.amazon.alexaclientsdk.avscommon.avs;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Java handle to a native directive header. The directive built from it keeps its own copy, so
 * the header may be closed once the directive exists.
 */
public class AVSMessageHeader extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    public AVSMessageHeader(
            String namespace,
            String name,
            String messageId,
            String dialogRequestId,
            String payloadVersion,
            String correlationToken) {
        setNativeObject(nCreate(namespace, name, messageId, dialogRequestId, payloadVersion, correlationToken));
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    private static native long nCreate(
            String namespace,
            String name,
            String messageId,
            String dialogRequestId,
            String payloadVersion,
            String correlationToken);
    private static native void nDestroy(long nativeObject);
}
