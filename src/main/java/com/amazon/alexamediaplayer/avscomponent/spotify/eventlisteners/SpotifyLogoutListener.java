/*
 * A Spotify event listener that asks only for LOGGED_OUT and forwards each such event to the pause
 * action with force set. The event and state passed in are not read.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;

import java.util.EnumSet;

/**
 * The Spotify user logged out, so this device stops at once.
 */
public class SpotifyLogoutListener implements SpotifyEventListener {
    private final SpotifyNotifyPauseAction mPauseAction;

    public SpotifyLogoutListener(SpotifyNotifyPauseAction pauseAction) {
        mPauseAction = pauseAction;
    }

    @Override
    public void onEvent(SpotifyEvents event, SpotifyPlaybackState state) {
        mPauseAction.performPause(true);
    }

    @Override
    public EnumSet<SpotifyEvents> getInterestedEvents() {
        // A one-element set, so logout is the only event this listener asks for.
        return EnumSet.of(SpotifyEvents.LOGGED_OUT);
    }
}
