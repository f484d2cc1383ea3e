/*
 * A Spotify event listener that asks only for PAUSE and hands each such event to the pause action
 * without forcing it. The event and state arguments are not read.
 */
package com.amazon.alexamediaplayer.avscomponent.spotify.eventlisteners;

import com.amazon.alexamediaplayer.api.events.spotify.SpotifyEvents;
import com.amazon.alexamediaplayer.api.events.spotify.SpotifyPlaybackState;

import java.util.EnumSet;

/**
 * Spotify paused playback, which may be deferred to the end of the queued audio.
 */
public class PlaybackNotifyPause implements SpotifyEventListener {
    private final SpotifyNotifyPauseAction mPauseAction;

    public PlaybackNotifyPause(SpotifyNotifyPauseAction pauseAction) {
        mPauseAction = pauseAction;
    }

    @Override
    public void onEvent(SpotifyEvents event, SpotifyPlaybackState state) {
        // False lets the pause action defer the pause when deferring has been turned on through
        // setDeferPause.
        mPauseAction.performPause(false);
    }

    @Override
    public EnumSet<SpotifyEvents> getInterestedEvents() {
        return EnumSet.of(SpotifyEvents.PAUSE);
    }
}
