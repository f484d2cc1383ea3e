/*
 * Tells the service that the device's cluster volume changed, sending the volume and session ID
 * captured at construction; nothing comes back.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

/**
 * Reports a changed cluster volume.
 */
class ReportClusterVolumeCall extends WHASAPIInvocation {
    /**
     * Forwarded unchanged; no range check on the volume happens here.
     */
    private final int mVolume;
    private final String mSessionId;

    ReportClusterVolumeCall(final int volume, final String sessionId) {
        mVolume = volume;
        mSessionId = sessionId;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        whasAPI.reportDeviceClusterVolumeChanged(mVolume, mSessionId);
    }
}
