package com.amazon.alexamediaplayer.api.communicator;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvent;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;

/**
 * Communicator of the Spotify interface.
 */
public interface ISpotifyCommunicator extends IPlayerCommunicator<SpotifyEvent, SpotifyPlaybackState>,
        IPlaybackStateChangedCommunicator<SpotifyPlaybackState> {
}
