/*
 * Player listener that holds back a playback error until an error reporter is attached. Until
 * setReporter is called, onPlayerError keeps only the first exception and drops the rest.
 * setReporter then hands that stored error to the reporter, with the current player's track info,
 * and rethrows it to the caller. Once a reporter is set, errors go straight to it, and state
 * changes are only logged.
 */
package com.amazon.alexamediaplayer.playback.errorcaching;

import android.util.Log;

import com.amazon.alexamediaplayer.playback.AttachedListener;
import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;

public class AttachedListenerCache extends AttachedListener implements ErrorCache {

    private static final String TAG = AMPLogger.tagForClass(AttachedListenerCache.class);

    /**
     * The stored error is reported before it is thrown, so the reporter sees it even if the
     * caller's handler does not. mException is never cleared, so a second call reports and throws
     * it again.
     */
    public void setReporter(MainPlayer.ErrorReporter errorReporter) throws ExoPlaybackException {
        mReporter = errorReporter;
        if (mException != null) {
            // Before a player is attached, getPlayer() returns null and the reporter receives null
            // track info.
            mReporter.onPlayerError(getPlayer() != null ? getPlayer().getTrackInfo() : null, mException);
            throw mException;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        printHelpfulLogs(playbackState, playWhenReady);
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException exception) {
        Log.d(TAG, "onPlayerError in cache", exception);
        if (mReporter != null) {
            Log.d(TAG, "reporting exception from onPlayerError");
            mReporter.onPlayerError(getPlayer() != null ? getPlayer().getTrackInfo() : null, exception);
        }
        else if (mException == null) {
            mException = exception;
        }
    }

    /**
     * Turns the numeric ExoPlayer state into a name for one log line; an unrecognised value is
     * logged as an error and shown as "UNKNOWN???".
     */
    private void printHelpfulLogs(int playbackState, boolean playWhenReady) {
        String state_name;
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                state_name = "BUFFERING";
                break;
            case ExoPlayer.STATE_ENDED:
                state_name = "ENDED";
                break;
            case ExoPlayer.STATE_IDLE:
                state_name = "IDLE";
                break;
            case ExoPlayer.STATE_PREPARING:
                state_name = "PREPARING";
                break;
            case ExoPlayer.STATE_READY:
                state_name = "READY";
                break;
            default:
                Log.e(TAG, String.format("Unknown playback state: %d", playbackState));
                state_name = "UNKNOWN???";
                break;
        }
        String playerId = getPlayer() != null ? Integer.toString(getPlayer().hashCode()) : "null player";
        String trackId = getPlayer() != null ? getPlayer().getTrackInfo().getTrackId() : "null";
        Log.i(TAG, String.format("Player [%s], trackId [%s], state transition [%s], playWhenReady [%b], has ErrorReporter [%b]",
                playerId, trackId, state_name, playWhenReady, mReporter != null));
    }

    /**
     * Package-private; written by setReporter and onPlayerError.
     */
    MainPlayer.ErrorReporter mReporter;
    ExoPlaybackException mException;

}
