/*
 * When run, asks the service to stop the cluster player of one client within a session.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Stops the players of a client.
 */
class StopPlayerCall extends WHASAPIInvocation {
    private final String mSessionId;
    private final String mPlayerClientId;

    StopPlayerCall(final String sessionId, final String playerClientId) {
        mSessionId = sessionId;
        mPlayerClientId = playerClientId;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // The session ID comes first both here and in the constructor.
        whasAPI.stopClusterPlayer(mSessionId, mPlayerClientId);
    }
}
