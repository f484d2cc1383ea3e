/*
 * Passes a prepared track's cluster, player client, media URI and start position to the service
 * together with an IPlayAtAvailableCallback, so the play time comes back later through that
 * callback rather than as a return value.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Asks the service when a prepared track is to be played; the answer comes through the callback.
 */
class OnReadyForPlayAtCall extends WHASAPIInvocation {
    private final String mClusterId;
    private final String mPlayerClientId;
    private final String mMediaUri;
    private final long mStartPosition;
    /**
     * This class never calls the callback itself; it only hands it to the service to answer
     * through.
     */
    private final IPlayAtAvailableCallback mCallback;

    OnReadyForPlayAtCall(final String clusterId, final String playerClientId, final String mediaUri,
                         final long startPosition, final IPlayAtAvailableCallback callback) {
        mClusterId = clusterId;
        mPlayerClientId = playerClientId;
        mMediaUri = mediaUri;
        mStartPosition = startPosition;
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        whasAPI.onReadyForPlayAt(mClusterId, mPlayerClientId, mMediaUri, mStartPosition, mCallback);
    }
}
