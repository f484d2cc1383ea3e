/*
 * Queries the service for the home theater mode flag and passes the boolean to the callback within
 * the same call.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Asks whether home theater mode is enabled.
 */
class GetHomeTheaterModeEnabledCall extends WHASAPIInvocation {
    private final GetHomeTheaterModeEnabledCallback mCallback;

    GetHomeTheaterModeEnabledCall(final GetHomeTheaterModeEnabledCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // On RemoteException the callback is never called; doAPIWork only logs the error.
        mCallback.onHomeTheaterModeEnabledAvailable(whasAPI.getHomeTheaterModeEnabled());
    }
}
