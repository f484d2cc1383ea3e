package com.amazon.whad.api;

/**
 * Callback interface for getting audio settings of an endpoint.
 */
public interface GetAudioSettingsCallback {

    /**
     * Called with an endpoint's audio settings.
     *
     * @param audioSettingsResponse the audio settings for the endpoint.
     */
    void onGetAudioSettingsResponse(GetAudioSettingsResponse audioSettingsResponse);
}
