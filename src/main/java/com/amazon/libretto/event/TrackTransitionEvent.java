package com.amazon.libretto.event;

/**
 * Reports whether a track change is in progress.
 */
public class TrackTransitionEvent {
    private final boolean mTrackInTransition;

    /**
     * True while a track change is in progress.
     */
    public TrackTransitionEvent(boolean trackInTransition) {
        mTrackInTransition = trackInTransition;
    }

    public boolean isTrackInTransition() {
        return mTrackInTransition;
    }
}
