package com.amazon.alexamediaplayer.runtime.events;

/**
 * Event to send activity came to foreground from background events
 */
public class APLActivityCameToForegroundFromBackgroundEvent {

    /**
     * Both flags are fixed at construction; the event carries a snapshot and is not updated.
     */
    private final boolean mIsActivityCameToForegroundFromBackground;
    private final boolean mIsActivityLaunchedFromNotification;

    /**
     * Constructor
     * @param isActivityCameToForegroundFromBackground is activity came to foreground from background flag.
     * @param isActivityLaunchedFromNotification if activity launched from notification or not
     */
    public APLActivityCameToForegroundFromBackgroundEvent(boolean isActivityCameToForegroundFromBackground,
                                                          boolean isActivityLaunchedFromNotification) {
        mIsActivityCameToForegroundFromBackground = isActivityCameToForegroundFromBackground;
        mIsActivityLaunchedFromNotification = isActivityLaunchedFromNotification;
    }

    public boolean isActivityCameToForegroundFromBackground() {
        return mIsActivityCameToForegroundFromBackground;
    }

    public boolean isActivityLaunchedFromNotification() {
        return mIsActivityLaunchedFromNotification;
    }
}
