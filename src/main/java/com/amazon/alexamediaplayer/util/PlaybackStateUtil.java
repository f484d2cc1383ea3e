package com.amazon.alexamediaplayer.util;

import android.util.Log;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.AudioPlayerPlaybackState;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlayerActivity;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.AudioPlayerTrackInfo;
import com.amazon.androidlogutil.nicelogger.LogWritable;
import com.google.common.base.Optional;

/**
 * Utility class for obtaining {@link AudioPlayerPlaybackState}.
 */
public class PlaybackStateUtil {

    private static final String TAG = AMPLogger.tagForClass(PlaybackStateUtil.class);

    /**
     * Debug output is only written when persist.amp.log.APStateUtil or persist.amp.log.all is set.
     */
    private static final LogWritable debugLogger =
            AMPLogger.loggerForClass(PlaybackStateUtil.class).withFilter(
                    new SystemPropertyLogFilter("persist.amp.log.APStateUtil"));

    /**
     * Holds the last good playback state used. Values in it here will be used as fallback.
     */
    private static AudioPlayerPlaybackState sLastGoodPlaybackState;

    private PlaybackStateUtil() {}

    /**
     * Gets the {@link AudioPlayerPlaybackState} from {@link StateManager} and its current
     * {@link TrackInfo}.
     *
     * @param stateManager provides us the player state and the track info
     * @return AudioPlayerPlaybackState
     */
    public synchronized static AudioPlayerPlaybackState get(final StateManager stateManager) {
        return get(stateManager, stateManager.getTrackInfo());
    }

    /**
     * Gets the {@link AudioPlayerPlaybackState} from {@link StateManager} and {@link TrackInfo}
     * provided.
     *
     * @param stateManager provides us the player state
     * @param trackInfo provides us the track info
     * @return AudioPlayerPlaybackState
     */
    public synchronized static AudioPlayerPlaybackState get(final StateManager stateManager,
                                                            final TrackInfo trackInfo) {
        // The fallback reads in safeGet* and the update in the inner get all run under this call's
        // class lock. When trackInfo is not an AudioPlayerTrackInfo, the id, offset and attributes
        // come from the last good state. Only the activity comes from the live player state.
        return get(getPlayerActivity(stateManager.getPlayerState(), trackInfo),
                PlaybackStateUtil.safeGetTrackId(trackInfo), PlaybackStateUtil.safeGetPosition(trackInfo),
                PlaybackStateUtil.safeGetPlaybackAttributes(trackInfo));
    }

    /**
     * Get the current AudioPlayer PlaybackState.
     *
     * @param playerActivity AudioPlayer player activity state
     * @param trackId AudioPlayer track identifier
     * @param positionMillis AudioPlayer track playback position
     * @param mPlaybackAttributes Optional AudioPlayer track playback attributes
     * @return The AudioPlayer track playback state, or null if the track id is missing
     */
    static synchronized AudioPlayerPlaybackState get(final PlayerActivity playerActivity,
            final String trackId, final long positionMillis,
            final Optional<PlaybackAttributes> mPlaybackAttributes) {
        // The id is null when the track itself returns a null id, or when no AudioPlayerTrackInfo
        // was given and no good state has been stored yet. In that case the stored fallback is
        // left as it was.
        if (trackId == null) {
            Log.e(TAG, "Invalid track id, so returning null PlaybackState");
            return null;
        }

        // Every non-null result replaces the fallback, even one built from fallback values.
        // Stutter duration is always reported as 0.
        PlaybackStateUtil.setLastGoodPlaybackState(AudioPlayerPlaybackState.builder()
                .contentToken(trackId)
                .offsetMs(positionMillis)
                .playerActivity(playerActivity)
                .stutterDurationInMilliseconds(0L)
                .playbackAttributes(mPlaybackAttributes)
                .build());

        debugLogger.d("PlaybackState: StreamId: [%s], Position: [%d], PlayerState: [%s]",
                sLastGoodPlaybackState.getContentToken(),
                sLastGoodPlaybackState.getOffsetMs(),
                sLastGoodPlaybackState.getPlayerActivity());

        return sLastGoodPlaybackState;
    }

    /**
     * Passing null clears the fallback. After that the safeGet* methods return null, 0 and absent
     * for non-AudioPlayer tracks.
     */
    static void setLastGoodPlaybackState(final AudioPlayerPlaybackState lastGoodPlaybackState) {
        PlaybackStateUtil.sLastGoodPlaybackState = lastGoodPlaybackState;
    }

    /**
     * Safe method that returns the track id.
     *
     * @param trackInfo which represents the track for which the id is needed.
     * @return Track id if it exists, null otherwise.
     */
    static String safeGetTrackId(final TrackInfo trackInfo) {
        if (trackInfo != null && trackInfo instanceof AudioPlayerTrackInfo) {
            return trackInfo.getTrackId();
        }
        // A null or non-AudioPlayer track reuses the last stored token. The result is null only if
        // nothing has been stored.
        return PlaybackStateUtil.sLastGoodPlaybackState != null ?
                PlaybackStateUtil.sLastGoodPlaybackState.getContentToken() : null;
    }

    /**
     * @return track position from TrackInfo
     */
    static long safeGetPosition(final TrackInfo trackInfo) {
        if (trackInfo != null && trackInfo instanceof AudioPlayerTrackInfo) {
            return trackInfo.getPosition();
        }
        // With no stored state the offset falls back to 0.
        return PlaybackStateUtil.sLastGoodPlaybackState != null ?
                PlaybackStateUtil.sLastGoodPlaybackState.getOffsetMs() : 0;
    }

    static Optional<PlaybackAttributes> safeGetPlaybackAttributes(
            final TrackInfo trackInfo) {
        Optional<PlaybackAttributes> playbackAttributes;
        if (trackInfo instanceof AudioPlayerTrackInfo) {
            playbackAttributes = trackInfo.getCurrentPlaybackAttributes();
        } else {
            // Falls back to the stored attributes, or absent when nothing is stored.
            playbackAttributes = PlaybackStateUtil.sLastGoodPlaybackState != null ?
                    PlaybackStateUtil.sLastGoodPlaybackState.getPlaybackAttributes() :
                    Optional.<PlaybackAttributes>absent();
        }
        return playbackAttributes;
    }

    static PlayerActivity getPlayerActivity(final PlayerState playerState, final TrackInfo trackInfo) {
        PlayerActivity playerActivity = null;
        // PLAYING with a FINISHED track maps to IDLE. STOPPED with a TRANSIENT_STOPPED track maps
        // to PAUSED. BUFFERING always maps to PAUSED.
        switch (playerState) {
            case PLAYING:
                if (trackInfo != null && TrackState.FINISHED ==
                        trackInfo.getTrackState()) {
                    playerActivity = PlayerActivity.IDLE;
                } else {
                    playerActivity = PlayerActivity.PLAYING;
                }
                break;
            case STOPPED:
                if (trackInfo != null && trackInfo.getTrackState() == TrackState.TRANSIENT_STOPPED) {
                    playerActivity = PlayerActivity.PAUSED;
                } else {
                    playerActivity = PlayerActivity.STOPPED;
                }
                break;
            case BUFFERING:
                playerActivity = PlayerActivity.PAUSED;
                break;
            case IDLE:
                playerActivity = PlayerActivity.IDLE;
                break;
            default:
                // An unknown state is logged and null is returned as the activity.
                Log.wtf(TAG, "Unknown player state: " + playerState);
        }
        return playerActivity;
    }
}
