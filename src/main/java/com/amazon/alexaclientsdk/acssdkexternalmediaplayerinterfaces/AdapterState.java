package com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces;

/**
 * State of an external media player adapter, as native code reports it.
 */
public class AdapterState {
    public AdapterSessionState sessionState;
    public AdapterPlaybackState playbackState;

    @Override
    public String toString() {
        return "AdapterState [ " + sessionState
                + " playbackState = " + (playbackState == null ? null : playbackState.state) + " ]";
    }
}
