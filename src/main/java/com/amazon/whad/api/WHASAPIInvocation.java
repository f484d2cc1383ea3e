package com.amazon.whad.api;

import android.os.RemoteException;
import android.util.Log;

/**
 * One queued call to the whole-home-audio service, run on the client's communication thread once
 * the service is bound. A failed remote call is logged and dropped.
 */
abstract class WHASAPIInvocation {
    private static final String TAG = WHASAPIInvocation.class.getSimpleName();

    void doAPIWork(final IWholeHomeAudioServiceAPI whasAPI) {
        try {
            // Only RemoteException is caught. Runtime exceptions from a subclass or its callback
            // reach the caller of doAPIWork.
            invokeWHAS(whasAPI);
        } catch (final RemoteException rme) {
            Log.e(TAG, "Error while invoking remote service in " + getClass().getSimpleName(), rme);
        }
    }

    /**
     * Makes one remote call and, for queries, passes the answer to the callback.
     */
    protected abstract void invokeWHAS(IWholeHomeAudioServiceAPI whasAPI) throws RemoteException;
}
