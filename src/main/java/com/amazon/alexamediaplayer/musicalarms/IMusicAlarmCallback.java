package com.amazon.alexamediaplayer.musicalarms;

/**
 * Callback to signal ringing music alarm
 */
public interface IMusicAlarmCallback {
    /**
     * Indicates that alarm has been snoozed via user interaction and notifies listeners
     */
    void onAlarmSnoozed();

    /**
     * Indicates that alarm has been dismissed via user interaction and notifies listeners
     */
    void onAlarmDismissed();
}
