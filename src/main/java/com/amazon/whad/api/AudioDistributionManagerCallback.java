package com.amazon.whad.api;

/**
 * Receives whether this device is an audio distribution master.
 */
public interface AudioDistributionManagerCallback {
    /**
     * True when this device is the audio distribution master.
     */
    void onAudioDistributionMasterAvailable(boolean isAudioDistributionMaster);
}
