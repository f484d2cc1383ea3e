/*
 * Holds a float gain and passes it unchanged to setAudioTrackVolume when invokeWHAS runs.
 */
package com.amazon.whad.api;

import android.os.RemoteException;

class SetAudioTrackVolumeCall extends WHASAPIInvocation {
    private final float mVolumeGain;

    public SetAudioTrackVolumeCall(final float volumeGain) {
        mVolumeGain = volumeGain;
    }

    @Override
    protected void invokeWHAS(final IWholeHomeAudioServiceAPI whasAPI) throws RemoteException {
        whasAPI.setAudioTrackVolume(mVolumeGain);
    }
}
