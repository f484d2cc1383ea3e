/*
 * Immutable event holding two track states and a state bag, each stored as passed in, with no null
 * checks and no copies.
 */
package com.amazon.libretto.event;

import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackState;

/**
 * Reports a track's move from one state to another, with the player's state bag.
 */
public class TrackStateChangedEvent {
    private final TrackState mNewState;
    private final TrackState mPreviousState;
    private final StateBag mStateBag;

    /**
     * The new state comes first and the previous one second; swapping them reverses the reported
     * transition.
     */
    public TrackStateChangedEvent(TrackState newState, TrackState previousState, StateBag stateBag) {
        mNewState = newState;
        mPreviousState = previousState;
        mStateBag = stateBag;
    }

    public TrackState getNewState() {
        return mNewState;
    }

    public TrackState getPreviousState() {
        return mPreviousState;
    }

    public StateBag getStateBag() {
        return mStateBag;
    }
}
