/*
 * Reads the cluster ID from the service and hands it to the callback inside the same invokeWHAS
 * call, so the callback runs on whatever thread calls doAPIWork.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Fetches the cluster ID.
 */
class GetClusterIdCall extends WHASAPIInvocation {
    private final ClusterInfoCallback mCallback;

    GetClusterIdCall(final ClusterInfoCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // If this throws RemoteException, doAPIWork only logs it and the callback is never called.
        mCallback.onClusterIdAvailable(whasAPI.deprecatedGetClusterId());
    }
}
