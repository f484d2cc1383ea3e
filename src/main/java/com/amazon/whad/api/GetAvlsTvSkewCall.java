package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Fetches the AVLS TV skew; the callback is not called when the remote call fails.
 */
class GetAvlsTvSkewCall extends WHASAPIInvocation {
    private final GetAvlsTvSkewCallback mCallback;

    GetAvlsTvSkewCall(final GetAvlsTvSkewCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // Runs on the thread that calls doAPIWork. A RemoteException skips the callback entirely.
        mCallback.onAvlsTvSkewAvailable(whasAPI.getAvlsTvSkew());
    }
}
