package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;

/**
 * Base of the listeners that act for the AudioPlayer interface only.
 */
public abstract class AbstractAudioPlayerListener {
    /**
     * Starts false and keeps the last answer, so a state without a track reports the interface of
     * the previous track.
     */
    private boolean mAudioPlayerActive;

    /**
     * The AudioPlayer is active while the current track is one of its tracks. With no current
     * track, as when the player has gone idle, the last track seen decides.
     */
    protected boolean isAudioPlayerActive(StateBag stateBag) {
        final TrackInfo trackInfo = stateBag.getTrackInfo();
        // A null track leaves the flag unchanged. Before any track is seen, the answer is false.
        if (trackInfo != null) {
            mAudioPlayerActive = trackInfo instanceof AudioPlayerTrackInfo
                    || trackInfo instanceof RalphAudioPlayerTrackInfo;
        }
        return mAudioPlayerActive;
    }
}
