package com.amazon.audioplayer.mediabrowserservice.playbackstate;

import android.media.session.PlaybackState;
import android.support.v4.media.session.PlaybackStateCompat;

import com.amazon.alexa.mediabrowserservice.MediaSessionPlayer;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.avs.PlayerActivity;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.Map;

public class PlayerActivityUtil {
    private static final NiceLogger LOGGER = Logger.forClass(PlayerActivityUtil.class);
    /**
     * The lazy init is unsynchronized, so two threads racing on first use can each build an
     * instance. No state is held, so either one works.
     */
    private static PlayerActivityUtil INSTANCE;

    public static PlayerActivityUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PlayerActivityUtil();
        }
        return INSTANCE;
    }

    /**
     * This helper method will combine any configuration options passed in
     * to those that it can derive on its own for the given PlayerActivity.
     * @param playerActivity Current Player activity
     * @param configuration Map constructed from the configuration flags that was passed
     * @return Bitwise OR'ed flags indicating which actions are supported
     */
    public long getCapabilities(PlayerActivity playerActivity, Map<String, String> configuration) {
        // Start from the flags for the activity, then let the configuration remove or add actions.
        // A null map leaves the base flags unchanged.
        long flags = getCapabilities(playerActivity);
        if (configuration == null) {
            return flags;
        }

        // Previous, next and seek are on by default and are removed only by the exact string
        // "false". A missing key or any other value keeps them.
        if (Boolean.FALSE.toString().equals(configuration.get("com.amazon.alexa.metadata.PREVIOUS_SUPPORTED"))) {
            flags &= ~PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (Boolean.FALSE.toString().equals(configuration.get("com.amazon.alexa.metadata.NEXT_SUPPORTED"))) {
            flags &= ~PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        if (Boolean.FALSE.toString().equals(configuration.get("com.amazon.alexa.metadata.SEEK_SUPPORTED"))) {
            flags &= ~PlaybackStateCompat.ACTION_SEEK_TO;
        }
        // Shuffle, repeat, speed and rating are never in the base flags and are added only by the
        // exact string "true". For example, PAUSED with SEEK_SUPPORTED="false" and
        // SHUFFLE_SUPPORTED="true" gives STOP|PLAY|PREVIOUS|NEXT|SET_SHUFFLE_MODE.
        if (Boolean.TRUE.toString().equals(configuration.get("com.amazon.alexa.metadata.SHUFFLE_SUPPORTED"))) {
            flags |= PlaybackStateCompat.ACTION_SET_SHUFFLE_MODE;
        }
        if (Boolean.TRUE.toString().equals(configuration.get("com.amazon.alexa.metadata.REPEAT_SUPPORTED"))) {
            flags |= PlaybackStateCompat.ACTION_SET_REPEAT_MODE;
        }
        if (Boolean.TRUE.toString().equals(configuration.get("com.amazon.alexa.metadata.PLAYBACK_SPEED_SUPPORTED"))) {
            flags |= PlaybackState.ACTION_SET_PLAYBACK_SPEED;
        }
        if (Boolean.TRUE.toString().equals(configuration.get("com.amazon.alexa.metadata.THUMBS_SUPPORTED"))) {
            flags |= PlaybackStateCompat.ACTION_SET_RATING;
        }
        return flags;
    }

    /**
     * Returns flags for the provided PlayerActivity.
     * @param playerActivity Current PlayerActivity
     * @return Bitwise OR'ed flags indicating which actions are supported
     */
    public long getCapabilities(PlayerActivity playerActivity) {
        long flags = 0L;
        // A null activity throws NullPointerException when the switch runs. IDLE, FINISHED and
        // unlisted values give 0.
        switch (playerActivity) {
            case PLAYING:
            case BUFFER_UNDERRUN:
                flags = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            case STOPPED:
                // STOPPED and PAUSED both offer PLAY, and both map to STATE_PAUSED
                // below.
                flags = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            case PAUSED:
                flags = PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SEEK_TO;
                break;
            case IDLE:
            case FINISHED:
                break;
        }

        return flags;
    }

    /**
     * Returns PlaybackStateCompat.STATE_* constants associated with the provided PlayerActivity.
     * @param playerActivity Current Player activity
     * @return one of PlaybackStateCompat.STATE_* constants
     */
    public int getPlaybackStateCompat(PlayerActivity playerActivity) {
        switch (playerActivity) {
            case PLAYING:
                return PlaybackStateCompat.STATE_PLAYING;
            case BUFFER_UNDERRUN:
                return PlaybackStateCompat.STATE_BUFFERING;
            // STOPPED and PAUSED both report paused, and the same grouping gives
            // PlayerState.STOPPED below.
            case STOPPED:
            case PAUSED:
                return PlaybackStateCompat.STATE_PAUSED;
            case IDLE:
            case FINISHED:
                return PlaybackStateCompat.STATE_NONE;
            // Unlisted values are logged and treated as no playback rather than throwing.
            default:
                LOGGER.e("Unknown PlayerActivity: %s", playerActivity);
                return PlaybackStateCompat.STATE_NONE;
        }
    }

    /**
     * Returns PlayerActivity mapping to PlayerState.
     * @param playerActivity Current Player activity
     * @return Associated PlayerState
     */
    public MediaSessionPlayer.PlayerState getPlayerState(PlayerActivity playerActivity) {
        switch (playerActivity) {
            case PLAYING:
                return MediaSessionPlayer.PlayerState.PLAYING;
            case BUFFER_UNDERRUN:
                return MediaSessionPlayer.PlayerState.BUFFERING;
            case STOPPED:
            case PAUSED:
                return MediaSessionPlayer.PlayerState.STOPPED;
            case IDLE:
            case FINISHED:
                return MediaSessionPlayer.PlayerState.IDLE;
            default:
                LOGGER.e("Unknown PlayerActivity: %s", playerActivity);
                return MediaSessionPlayer.PlayerState.IDLE;
        }
    }
}
