/*
 * Asks the service whether this device is the audio distribution master and forwards the answer to
 * the AudioDistributionManagerCallback synchronously.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Asks whether this device is an audio distribution master.
 */
class IsAudioDistributionMasterCall extends WHASAPIInvocation {
    private final AudioDistributionManagerCallback mCallback;

    IsAudioDistributionMasterCall(final AudioDistributionManagerCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // On RemoteException the callback is skipped and doAPIWork logs the error.
        mCallback.onAudioDistributionMasterAvailable(whasAPI.deprecatedIsAudioDistributionMaster());
    }
}
