package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;

import java.util.EnumSet;

/**
 * Told about the Spotify events it is interested in, with the playback state each came with.
 */
public interface SpotifyEventListener {
    void onEvent(SpotifyEvents event, SpotifyPlaybackState state);

    /**
     * Returns the events that onEvent is meant to receive. The shown listeners return a new
     * EnumSet on every call.
     */
    EnumSet<SpotifyEvents> getInterestedEvents();
}
