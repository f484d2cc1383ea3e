/*
 * Adapts the static PlaybackStateUtil helper to the PlaybackStateProvider interface for
 * AudioPlayer tracks. Each call passes along the state manager given at construction, and no other
 * state is kept.
 */
package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import com.amazon.alexamediaplayer.StateManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.playback.PlaybackState;
import com.amazon.alexamediaplayer.api.playback.PlaybackStateProvider;
import com.amazon.alexamediaplayer.util.PlaybackStateUtil;

/**
 * Gives the AudioPlayer playback state of the current track, or of a given track.
 */
public class AudioPlayerPlaybackStateProvider implements PlaybackStateProvider<TrackInfo> {
    private final StateManager mStateManager;

    public AudioPlayerPlaybackStateProvider(StateManager stateManager) {
        mStateManager = stateManager;
    }

    @Override
    public PlaybackState getPlaybackState() {
        return PlaybackStateUtil.get(mStateManager);
    }

    /**
     * Passes the given track so that the state describes that track rather than the current one.
     */
    @Override
    public PlaybackState getPlaybackState(TrackInfo trackInfo) {
        return PlaybackStateUtil.get(mStateManager, trackInfo);
    }
}
