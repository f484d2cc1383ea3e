package com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify;

/**
 * Spotify playback state.
 */
public enum SpotifyPlaybackState {
    /// Idle
    IDLE,
    /// Starting playback
    START_PLAYING,
    /// Playing
    PLAYING,
    /// Stopping
    IS_STOPPING,
    /// Stopped
    STOPPED,
    /// Pausing
    IS_PAUSING,
    /// Paused
    PAUSED,
    /// Buffer underrun
    BUFFER_UNDERRUN,
    /// Finished
    FINISHED
}
