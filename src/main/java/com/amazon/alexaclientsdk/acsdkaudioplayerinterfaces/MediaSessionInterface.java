package com.amazon.alexaclientsdk.acsdkaudioplayerinterfaces;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

import java.util.Map;

/**
 * Media session of the native audio player, told of the metadata found in the playing stream.
 */
public abstract class MediaSessionInterface extends PlatformInterface {
    static {
        NativeLibrary.load("AudioPlayer_jni");
    }

    /**
     * Creates the native peer through which the audio player calls this session.
     */
    public MediaSessionInterface() {
        setNativeObject(nCreate());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    /**
     * @param metadata metadata of the playing stream, keyed by tag name
     */
    public abstract void onMetadata(Map metadata);

    private native long nCreate();
    private native void nDestroy(long nativeObject);
}
