package com.amazon.alexamediaplayer.musicalarms;

/**
 * Listener interface to listen for state changes surrounding music alarms
 */
public interface IMusicAlarmStateListener {
    /**
     * DIRECTIVE_STOP marks a dismissal caused by a directive that should also stop audio,
     * DIRECTIVE one that should not, and INTERNAL one that came from a snooze or dismiss callback.
     */
    enum InteractionType {
        INTERNAL,
        DIRECTIVE,
        DIRECTIVE_STOP
    }

    /**
     * Called when the music alarm with the given id starts
     * @param notificationId id of music alarm
     */
    void onAlarmStarted(String notificationId);

    /**
     * Called when the music alarm with the given id is snoozed
     * @param notificationId id of music alarm
     */
    void onAlarmSnoozed(String notificationId);

    /**
     * Called when the music alarm with the given id is dismissed,
     * contains information about how the interaction was initiated
     * @param notificationId id of music alarm
     * @param interactionType type of interaction that initiated dismissal
     */
    void onAlarmDismissed(String notificationId, InteractionType interactionType);
}
