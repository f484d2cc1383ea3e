/*
 * Serves as a callback target through which native code obtains media player factories from Java.
 * The constructor creates a native peer with nCreate and registers it through setNativeObject.
 * When native code calls one of the *Internal methods, that method runs the matching abstract
 * factory method supplied by a subclass and returns the factory's raw native pointer.
 * destroyNativeObject frees the peer through nDestroy.
 */
package com.amazon.alexaclientsdk.avscommon.utils.mediaplayer;

import android.util.Log;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

public abstract class FactoryCreatorInterface extends PlatformInterface {
    private static final String TAG = FactoryCreatorInterface.class.getSimpleName();

    static {
        NativeLibrary.load("AVSCommon_jni");
        NativeLibrary.load("MRMMediaPlayer_jni");
    }

    /**
     * FactoryCreatorInterface constructor
     */
    public FactoryCreatorInterface() {
        setNativeObject(nCreate());
    }

    /**
     * Destroys the native object.
     */
    @Override
    public void destroyNativeObject(long cPtr) {
        if (cPtr != 0) {
            // The stored native object is destroyed, not the cPtr argument, which serves only as a
            // nonzero guard.
            nDestroy(getNativeObject());
        }
    }

    public abstract MediaPlayerFactoryInterface createMRMMediaPlayerFactory();

    public abstract MediaPlayerFactoryInterface createSingletonMediaPlayerFactory();

    public long createSingletonMediaPlayerFactoryInternal() {
        Log.i(TAG, "+createSingletonMediaPlayerFactoryInternal");
        // getCPtr returns 0 when the subclass returns null, so native code sees a null factory.
        // The Java wrapper itself is not retained here.
        long cPtr = MediaPlayerFactoryInterface.getCPtr(createSingletonMediaPlayerFactory());
        Log.i(TAG, "-createSingletonMediaPlayerFactoryInternal: " + cPtr);
        return cPtr;
    }

    public long createMRMMediaPlayerFactoryInternal() {
        Log.i(TAG, "+createMRMMediaPlayerFactoryInternal");
        // Works the same way as the singleton variant: a null factory becomes pointer 0.
        long cPtr =  MediaPlayerFactoryInterface.getCPtr(createMRMMediaPlayerFactory());
        Log.i(TAG, "-createMRMMediaPlayerFactoryInternal: " + cPtr);
        return cPtr;
    }

    private native long nCreate();
    private native void nDestroy(long cPtr);
}
