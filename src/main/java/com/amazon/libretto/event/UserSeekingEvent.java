package com.amazon.libretto.event;

/**
 * Reports whether the user is dragging the seek bar.
 */
public class UserSeekingEvent {
    private final boolean mUserSeeking;

    /**
     * True while the user is dragging the seek bar.
     */
    public UserSeekingEvent(boolean userSeeking) {
        mUserSeeking = userSeeking;
    }

    public boolean isUserSeeking() {
        return mUserSeeking;
    }
}
