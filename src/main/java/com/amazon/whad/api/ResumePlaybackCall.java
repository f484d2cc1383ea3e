/*
 * Holds a cluster ID, a player client ID and a seek position from construction and, when run, asks
 * the service to resume that client's playback there.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Resumes a client's playback at a position.
 */
class ResumePlaybackCall extends WHASAPIInvocation {
    private final String mClusterId;
    private final String mPlayerClientId;
    /**
     * Forwarded as given; no unit conversion or bounds check is done here.
     */
    private final long mSeekPosition;

    ResumePlaybackCall(final String clusterId, final String playerClientId, final long seekPosition) {
        mClusterId = clusterId;
        mPlayerClientId = playerClientId;
        mSeekPosition = seekPosition;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        whasAPI.resumePlayback(mClusterId, mPlayerClientId, mSeekPosition);
    }
}
