package com.amazon.alexamediaplayer.runtime.apl.util;

/**
 * This interface is to be implemented by whoever wants the track info data.
 */
public interface ITrackInfoResultCallback {
    /**
     * This will be called to give you track info data.
     *
     * @param trackInfoData value of the nps-playback key which was subscribed to via subscribeTrackInfoData
     */
    void onResult(String trackInfoData);

}
