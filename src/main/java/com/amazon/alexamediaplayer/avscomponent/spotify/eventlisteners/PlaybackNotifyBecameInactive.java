/*
 * A Spotify event listener that reacts to BECAME_INACTIVE by forcing the pause action, and ignores
 * the event and state it is handed.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;

import java.util.EnumSet;

/**
 * Another device took over Spotify playback, so this device stops at once.
 */
public class PlaybackNotifyBecameInactive implements SpotifyEventListener {
    private final SpotifyNotifyPauseAction mPauseAction;

    public PlaybackNotifyBecameInactive(SpotifyNotifyPauseAction pauseAction) {
        mPauseAction = pauseAction;
    }

    @Override
    public void onEvent(SpotifyEvents event, SpotifyPlaybackState state) {
        // Force is true, so a pause that would otherwise wait for the end of the queued audio
        // happens now.
        mPauseAction.performPause(true);
    }

    @Override
    public EnumSet<SpotifyEvents> getInterestedEvents() {
        return EnumSet.of(SpotifyEvents.BECAME_INACTIVE);
    }
}
