package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Sends a volume change for one endpoint to the service and hands the returned SetVolumeResponse
 * to the supplied callback.
 */
public class SetVolumeCall extends WHASAPIInvocation {
    private final String mTransactionId;
    private final String mEndpointId;
    private final String mEndpointType;
    private final int mVolume;
    private final SetVolumeCallback mCallback;


    public SetVolumeCall(final String transactionId, final String endpointId,
                         final String endpointType, final int volume,
                         final SetVolumeCallback callback) {
        mTransactionId = transactionId;
        mEndpointId = endpointId;
        mEndpointType = endpointType;
        mVolume = volume;
        mCallback = callback;

    }
    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        // setVolume returns its response synchronously, so the callback runs on the invoking
        // thread right afterwards; if setVolume throws RemoteException, the callback is never
        // reached.
        final SetVolumeResponse response =
                whasAPI.setVolume(mTransactionId, mEndpointId, mEndpointType, mVolume);
        mCallback.onVolumeSet(response);
    }
}
