package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Stops playback of a player on a cluster, transiently or for good.
 */
class StopPlaybackCall extends WHASAPIInvocation {
    private final String mClusterId;
    private final String mPlayerClientId;
    /**
     * Picks stopPlaybackTransient over stopPlayback. Both calls get the same other arguments.
     */
    private final boolean mIsTransient;
    private final String mSessionId;
    /**
     * The service takes this before the session ID, the reverse of the constructor's order.
     */
    private final boolean mTeardownRequired;

    StopPlaybackCall(final String clusterId, final String playerClientId, final boolean isTransient,
                     final String sessionId, final boolean teardownRequired) {
        mClusterId = clusterId;
        mPlayerClientId = playerClientId;
        mIsTransient = isTransient;
        mSessionId = sessionId;
        mTeardownRequired = teardownRequired;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // A transient stop goes through its own call; both tell whether the pipeline is torn down.
        if (mIsTransient) {
            whasAPI.stopPlaybackTransient(mClusterId, mPlayerClientId, mTeardownRequired, mSessionId);
        } else {
            whasAPI.stopPlayback(mClusterId, mPlayerClientId, mTeardownRequired, mSessionId);
        }
    }
}
