/*
 * Reads the singleton Spotify policy value from the service and forwards it unchanged to the
 * callback, synchronously inside invokeWHAS.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Fetches the singleton Spotify policy.
 */
class GetDisableSingletonSpotifyPolicyCall extends WHASAPIInvocation {
    private final DisableSingletonSpotifyPolicyCallback mCallback;

    GetDisableSingletonSpotifyPolicyCall(final DisableSingletonSpotifyPolicyCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // If the remote read throws RemoteException, doAPIWork logs it and the callback never
        // fires.
        mCallback.onDisableSingletonSpotifyPolicyAvailable(whasAPI.getDisableSingletonSpotifyPolicy());
    }
}
