/*
 * Pauses the MainPlayer on request, but only while its current track info is a SpotifyTrackInfo. A
 * one-shot deferral flag turns the next non-forced pause into a stop after the last track.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import android.util.Log;

import com.amazon.alexamediaplayer.playback.MainPlayer;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;

public class PlayerPauseAction implements SpotifyNotifyPauseAction {
    private final String TAG = AMPLogger.tagForClass(PlayerPauseAction.class);
    private final MainPlayer mPlayer;
    /**
     * Set by setDeferPause and cleared by the first non-forced performPause that sees it.
     */
    private boolean mDeferPauseAfterLastTrack = false;

    public PlayerPauseAction(final MainPlayer player) {
        mPlayer = player;
    }

    @Override
    public void performPause(final boolean force) {
        if (mPlayer.getTrackInfo() instanceof SpotifyTrackInfo) {
            // force overrides deferral: with the flag set, performPause(false) clears it and
            // requests stop-after-last-track, while performPause(true) pauses at once and leaves
            // the flag set.
            if (force || !mDeferPauseAfterLastTrack) {
                Log.i(TAG, "Pausing playback");
                mPlayer.pause(false);
            } else if (mDeferPauseAfterLastTrack) {
                Log.d(TAG, "Deferring pause");
                mDeferPauseAfterLastTrack = false;
                mPlayer.setStopPlayerAfterLastTrack(true);
            }
        } else {
            Log.d(TAG, "Not playing Spotify. Not doing anything");
        }
    }

    @Override
    public void setStopPlayerAfterLastTrack(boolean deferPause) {
        mPlayer.setStopPlayerAfterLastTrack(deferPause);
    }

    @Override
    public void setDeferPause(boolean deferPause) {
        mDeferPauseAfterLastTrack = deferPause;
    }


}
