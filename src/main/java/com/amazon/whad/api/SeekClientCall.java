/*
 * Captures a seek request for one player client in a cluster and, when run, sends it to the
 * service through requestClientSeekTo; nothing is returned to the caller.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Asks a client to seek to a position.
 */
class SeekClientCall extends WHASAPIInvocation {
    private final String mClusterId;
    private final String mPlayerClientId;
    private final long mSeekPosition;
    /**
     * The constructor and the remote call take the four values in the same order, with the session
     * ID last.
     */
    private final String mSessionId;

    SeekClientCall(final String clusterId, final String playerClientId, final long seekPosition,
                   final String sessionId) {
        mClusterId = clusterId;
        mPlayerClientId = playerClientId;
        mSeekPosition = seekPosition;
        mSessionId = sessionId;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        whasAPI.requestClientSeekTo(mClusterId, mPlayerClientId, mSeekPosition, mSessionId);
    }
}
