package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Fetches the cluster audio info; the callback is not called when the remote call fails.
 */
class GetClusterAudioInfoCall extends WHASAPIInvocation {
    private final ClusterAudioInfoCallback mCallback;

    GetClusterAudioInfoCall(final ClusterAudioInfoCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // Called on the invoking thread, and only if the remote call returns without throwing.
        mCallback.onClusterAudioInfoAvailable(whasAPI.getClusterAudioInfo());
    }
}
