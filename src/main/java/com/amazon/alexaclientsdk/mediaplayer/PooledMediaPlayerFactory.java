package com.amazon.alexaclientsdk.mediaplayer;

import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.Fingerprint;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;

/**
 * MediaPlayerFactory backed by a pool of MediaPlayers
 *
 */
public class PooledMediaPlayerFactory extends MediaPlayerFactoryInterface {

    /**
     * Create a PooledMediaPlayerFactory.
     * @param mediaPlayers The MediaPlayers to pull from
     * @param shouldUseForNewStreams Fingerprint passed to the native factory
     *
     * @return The factory
     */
    public static PooledMediaPlayerFactory create(MediaPlayerInterface[] mediaPlayers, Fingerprint shouldUseForNewStreams) {
        // mps[i] holds the pointer for mediaPlayers[i], so pool order is kept. A null array throws
        // here before anything native is created.
        long[] mps = new long[mediaPlayers.length];
        for (int i=0; i < mps.length; i++) {
            mps[i] = MediaPlayerInterface.getCPtr(mediaPlayers[i]);
        }
        // A null shouldUseForNewStreams throws NullPointerException here, before the native
        // factory is created.
        return new PooledMediaPlayerFactory(nCreate(mps, shouldUseForNewStreams.getNativeObject()));
    }

    protected PooledMediaPlayerFactory(long nativeObject) {
        // This wrapper always takes ownership of the pointer from nCreate.
        super(nativeObject, true);
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        // Zero means there is no native factory to release.
        if (nativeObject != 0){
            nDestroy(getNativeObject());
        }
    }

    private static native long nCreate(long[] mediaPlayers, long shouldUseForNewStreams);
    private static native void nDestroy(long nativeObject);
}
