/*
 * Listens to track state changes. When a track that is not Spotify's enters PLAYING while
 * Spotify's status says it is playing, it asks the Spotify commander to pause.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify;

import android.util.Log;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.TrackStateChangeListener;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyException;
import com.amazon.alexamediaplayer.spotify.SpotifyStatus;
import com.amazon.alexamediaplayer.spotify.SpotifyTrackInfo;
import com.amazon.alexamediaplayer.util.AMPLogger;

/**
 * When a track of another interface starts playing while Spotify plays, Spotify is paused, so the
 * two do not play at once.
 */
public class SpotifyEsdkInterfaceSwitchHandler implements TrackStateChangeListener {
    private static final String TAG = AMPLogger.tagForClass(SpotifyEsdkInterfaceSwitchHandler.class);

    private final SpotifyCommander mSpotifyCommander;

    public SpotifyEsdkInterfaceSwitchHandler(SpotifyCommander spotifyCommander) {
        mSpotifyCommander = spotifyCommander;
    }

    @Override
    public void onTrackStateChange(TrackState newState, TrackState previousState, StateBag stateBag) {
        // Only a change into PLAYING by another interface's track matters, so Spotify's own tracks
        // starting never pause Spotify itself.
        if (newState != TrackState.PLAYING || stateBag.getTrackInfo() instanceof SpotifyTrackInfo) {
            return;
        }
        final SpotifyStatus status = mSpotifyCommander.getSpotifyStatus();
        // A null status counts as not playing, so no pause is attempted.
        if (status != null && status.mState.mPlaying) {
            Log.i(TAG, "Another interface started playing; pausing Spotify");
            try {
                mSpotifyCommander.pause();
            } catch (SpotifyException e) {
                // The failure is logged and swallowed, so the listener call returns normally to
                // whoever reported the state change.
                Log.e(TAG, "Could not pause Spotify", e);
            }
        }
    }
}
