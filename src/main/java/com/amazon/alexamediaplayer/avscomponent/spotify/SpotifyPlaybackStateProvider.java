package com.amazon.alexamediaplayer.avscomponent.spotify;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;
import com.amazon.alexamediaplayer.api.playback.PlaybackStateProvider;
import com.amazon.alexamediaplayer.spotify.SpotifyCommander;
import com.amazon.alexamediaplayer.spotify.SpotifyStatus;

/**
 * Gives a copy of the playback state Spotify last reported; null before Spotify has started.
 */
public class SpotifyPlaybackStateProvider implements PlaybackStateProvider<TrackInfo> {
    private final SpotifyCommander mSpotifyCommander;

    public SpotifyPlaybackStateProvider(SpotifyCommander spotifyCommander) {
        mSpotifyCommander = spotifyCommander;
    }

    @Override
    public PlaybackState getPlaybackState() {
        // Null when there is no commander or when it has no status yet. Callers must handle a null
        // state.
        final SpotifyStatus status = mSpotifyCommander == null ? null : mSpotifyCommander.getSpotifyStatus();
        // Each call builds a new state object from the latest status. Nothing is kept between
        // calls.
        return status == null ? null : new SpotifyPlaybackState(status.mState);
    }

    /**
     * Spotify reports one state, whichever of its tracks is asked about.
     */
    @Override
    public PlaybackState getPlaybackState(TrackInfo trackInfo) {
        // The track argument is ignored.
        return getPlaybackState();
    }
}
