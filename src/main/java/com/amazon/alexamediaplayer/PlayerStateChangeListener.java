package com.amazon.alexamediaplayer;

/**
 * Told whenever the {@link PlayerState} of the player changes.
 */
public interface PlayerStateChangeListener {
    /**
     * The new state comes first and the old state second.
     */
    void onPlayerStateChanged(PlayerState newState, PlayerState oldState, StateBag stateBag);
}
