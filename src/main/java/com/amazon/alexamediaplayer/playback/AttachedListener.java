package com.amazon.alexamediaplayer.playback;

import android.util.Log;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.android.exoplayer.ExoPlayer;

/**
 * Base class for listeners that are temporary. An AttachedListener can be attached to at most
 * one {@link InternalPlayer} at a time.
 */
public abstract class AttachedListener implements ExoPlayer.Listener {
    private final static String TAG = AMPLogger.tagForClass(AttachedListener.class);
    private InternalPlayer mPlayer;

    /**
     * @param mPlayer the player to attach to. The Listener must be currently detached
     *               in order for the call to be successful.
     * @return true if success, false otherwise.
     */
    public boolean attachPlayer(InternalPlayer mPlayer) {
        boolean result;

        // Checked first so attaching twice to the same player logs a distinct message; passing
        // null while detached also lands here and fails.
        if (this.mPlayer == mPlayer) {
            Log.e(TAG, "Listener has already been attached to this player");
            result = false;
        } else if (this.mPlayer != null) {
            Log.e(TAG, "AttachedListener is already attached to player for track " + this.mPlayer.getTrackInfo());
            result = false;
        } else {
            this.mPlayer = mPlayer;
            result = true;
        }

        return result;
    }

    /**
     * Detaches the player by setting our internal state to have null.
     */
    public void detachPlayer() {
        // Has no effect if no player is attached and tells no player about the detach.
        mPlayer = null;
    }

    public InternalPlayer getPlayer() {
        return mPlayer;
    }
}
