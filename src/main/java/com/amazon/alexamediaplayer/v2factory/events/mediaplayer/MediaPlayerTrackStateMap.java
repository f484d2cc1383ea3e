/*
 * Translates a playback TrackState into the PlayerActivity value that MediaPlayerCommunicator
 * publishes in the device context, and returns null when there is no translation.
 */
package com.amazon.alexamediaplayer.v2factory.events.mediaplayer;

import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.PlayerActivity;
import com.amazon.alexamediaplayer.v2factory.FactoryLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

/**
 * TRANSIENT_STOPPED and STOPPED both map to STOPPED, so the published context cannot tell them
 * apart, and BUFFERING is reported as BUFFER_UNDERRUN.
 */
public class MediaPlayerTrackStateMap {
    private static final NiceLogger LOGGER = FactoryLogger.forClass(MediaPlayerTrackStateMap.class);

    /**
     * The map to hold PlayerActivity for each TrackState.
     */
    private final static Map<TrackState, PlayerActivity> TRACK_STATE_MAP =
            ImmutableMap.<TrackState, PlayerActivity>builder()
                    .put(TrackState.IDLE, PlayerActivity.IDLE)
                    .put(TrackState.PLAYING, PlayerActivity.PLAYING)
                    .put(TrackState.BUFFERING, PlayerActivity.BUFFER_UNDERRUN)
                    .put(TrackState.STOPPED, PlayerActivity.STOPPED)
                    .put(TrackState.TRANSIENT_STOPPED, PlayerActivity.STOPPED)
                    .put(TrackState.FINISHED, PlayerActivity.FINISHED)
                    .build();

    public static final PlayerActivity convertTrackStateToPlayerActivity(TrackState trackState) {
        PlayerActivity playerActivity = null;
        // A null trackState returns null without logging. A non-null state missing from the table
        // is logged at wtf level and also returns null, which makes MediaPlayerCommunicator clear
        // its context and throw.
        if (trackState != null) {
            if (TRACK_STATE_MAP.containsKey(trackState)) {
                playerActivity = TRACK_STATE_MAP.get(trackState);
            } else {
                LOGGER.wtf("PlayerActivity does not have a match for the trackState: %s",
                           trackState.toString());
            }
        }

        return playerActivity;
    }
}
