package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.DeviceInterface;

/**
 * Base of the listeners that act for the AudioPlayer interface only.
 */
public abstract class AbstractAudioPlayerListener {
    private static final DeviceInterface AUDIO_PLAYER_INTERFACE =
            DeviceInterface.Factory.createAudioPlayerDeviceInterface();

    private boolean mAudioPlayerActive;

    /**
     * The AudioPlayer is active while the current track is one of its tracks. With no current
     * track, as when the player has gone idle, the last track seen decides.
     */
    protected boolean isAudioPlayerActive(StateBag stateBag) {
        final TrackInfo trackInfo = stateBag.getTrackInfo();
        if (trackInfo != null) {
            mAudioPlayerActive = (trackInfo instanceof AudioPlayerTrackInfo
                    || trackInfo instanceof RalphAudioPlayerTrackInfo)
                    && AUDIO_PLAYER_INTERFACE.equals(trackInfo.getDeviceInterface());
        }
        return mAudioPlayerActive;
    }
}
