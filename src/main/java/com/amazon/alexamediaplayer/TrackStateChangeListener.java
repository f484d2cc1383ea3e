package com.amazon.alexamediaplayer;

/**
 * Told whenever the {@link TrackState} of the current track changes.
 */
public interface TrackStateChangeListener {
    /**
     * The new state comes first and the previous state second.
     */
    void onTrackStateChange(TrackState newState, TrackState previousState, StateBag stateBag);
}
