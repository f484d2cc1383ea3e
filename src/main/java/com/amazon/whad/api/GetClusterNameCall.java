/*
 * Reads the cluster name from the service and passes it to the ClusterInfoCallback synchronously,
 * on the thread that runs doAPIWork.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Fetches the cluster name.
 */
class GetClusterNameCall extends WHASAPIInvocation {
    private final ClusterInfoCallback mCallback;

    GetClusterNameCall(final ClusterInfoCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // A RemoteException skips the callback entirely; doAPIWork only logs it.
        mCallback.onClusterNameAvailable(whasAPI.deprecatedGetClusterName());
    }
}
