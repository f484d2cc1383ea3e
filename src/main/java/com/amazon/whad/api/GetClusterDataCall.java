package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Fetches the cluster data; the callback is not called when the remote call fails.
 */
class GetClusterDataCall extends WHASAPIInvocation {
    private final ClusterDataCallback mCallback;

    GetClusterDataCall(final ClusterDataCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // Whatever the service returns, null included, is handed to the callback unchanged.
        mCallback.onClusterDataAvailable(whasAPI.getClusterData());
    }
}
