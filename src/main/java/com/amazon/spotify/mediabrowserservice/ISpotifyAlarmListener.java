package com.amazon.spotify.mediabrowserservice;

/**
 * Implement to listen for Spotify alarm events.
 */
public interface ISpotifyAlarmListener {
    /**
     * Notifies of a new alarm.
     * @param alarmToken the token of the new alarm.
     */
    void onNewAlarm(String alarmToken);

    /**
     * Called when alarm is cancelled.
     *
     * @param alarmCancelled True when an alarm token was cancelled.
     */
    void onCancelAlarm(boolean alarmCancelled);
}
