/*
 * Fetches one endpoint's audio settings through the service binder and hands the returned
 * GetAudioSettingsResponse, unchanged, to the caller's callback. The endpoint ID and type are
 * fixed at construction and read when invokeWHAS runs.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

public class GetAudioSettingsCall extends WHASAPIInvocation {

    private final String mEndpointId;
    private final String mEndpointType;
    private final GetAudioSettingsCallback mCallback;

    public GetAudioSettingsCall(final String endpointId, final String endpointType, final GetAudioSettingsCallback callback) {
        mEndpointId = endpointId;
        mEndpointType = endpointType;
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI binder) throws RemoteException {
        // If the binder throws RemoteException, the exception leaves this method before the
        // callback line, so the callback is skipped.
        final GetAudioSettingsResponse audioSettingsResponse = binder.getAudioSettings(mEndpointId, mEndpointType);
        mCallback.onGetAudioSettingsResponse(audioSettingsResponse);
    }
}
