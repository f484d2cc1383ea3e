/*
 * Sends the local capability list to the service and passes the reply straight to the callback, on
 * the thread that runs invokeWHAS. If the remote call throws, the callback is never called.
 */
package com.amazon.whad.api;

import java.util.List;

import android.os.RemoteException;

/**
 * Sends the local capabilities and hands the service's answer to the callback.
 */
class ExchangeCapabilitiesCall extends WHASAPIInvocation {
    private final List<String> mLocalCapabilities;
    private final ExchangeCapabilitiesCallback mCallback;

    ExchangeCapabilitiesCall(final List<String> localCapabilities, final ExchangeCapabilitiesCallback callback) {
        mLocalCapabilities = localCapabilities;
        mCallback = callback;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        mCallback.onCapabilitiesExchanged(whasAPI.exchangeCapabilities(mLocalCapabilities));
    }
}
