package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Fetches the local input associations; the callback is not called when the remote call fails.
 */
class GetLocalInputAssociationInfoCall extends WHASAPIInvocation {
    private final LocalInputAssociationInfoCallback mCallback;

    GetLocalInputAssociationInfoCall(final LocalInputAssociationInfoCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // The service's array goes to the callback as is. Its length and null entries are not
        // checked here.
        mCallback.onLocalInputAssociationInfoAvailable(whasAPI.getLocalInputAssociationInfo());
    }
}
