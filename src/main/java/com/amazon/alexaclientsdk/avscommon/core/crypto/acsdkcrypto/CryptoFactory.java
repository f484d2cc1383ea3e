package com.amazon.alexaclientsdk.avscommon.core.crypto.acsdkcrypto;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Java handle to the native crypto factory that capability agents use for encrypted storage.
 */
public class CryptoFactory extends PlatformInterface {
    static {
        // Loaded first so nCreate in the constructor resolves.
        NativeLibrary.load("AVSCommon_jni");
    }

    public CryptoFactory() {
        // Each instance owns a separate native factory, freed by destroyNativeObject.
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    private static native long nCreate();
    private static native void nDestroy(long nativeObject);
}
