/*
 * When run, sends the skew value given at construction to the service with no range check; it is
 * the setter paired with GetAvlsTvSkewCall.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Sets the AVLS TV skew.
 */
class SetAvlsTvSkewCall extends WHASAPIInvocation {
    private final double mSkew;

    SetAvlsTvSkewCall(final double skew) {
        mSkew = skew;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        whasAPI.setAvlsTvSkew(mSkew);
    }
}
