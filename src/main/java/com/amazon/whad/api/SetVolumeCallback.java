package com.amazon.whad.api;

/**
 * Receives the outcome of a setVolume request.
 */
public interface SetVolumeCallback {
    /**
     * Called when the call to setVolume completes.
     *
     * @param response {@link SetVolumeResponse}, endpoint responded.
     */
    void onVolumeSet(SetVolumeResponse response);

}
