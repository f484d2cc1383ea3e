/*
 * Forwards each music alarm state change to a timeout controller, so that start, snooze and
 * dismiss each call the matching set method while the notification id and interaction type are
 * ignored.
 */
package com.amazon.alexamediaplayer.musicalarms;

/**
 * Listens for state changes to music alarms, and updates timeouts.
 */
class MusicAlarmTimeoutStateListener implements IMusicAlarmStateListener {
    private final IMusicAlarmTimeoutController timeoutController;

    MusicAlarmTimeoutStateListener(final IMusicAlarmTimeoutController timeoutController) {
        this.timeoutController = timeoutController;
    }

    @Override
    public void onAlarmStarted(final String notificationId) {
        // A null controller makes every callback a no-op, so the listener can be built without
        // one.
        if (timeoutController == null) {
            return;
        }
        timeoutController.setStartedTimeout();
    }

    @Override
    public void onAlarmSnoozed(final String notificationId) {
        if (timeoutController == null) {
            return;
        }
        timeoutController.setSnoozeTimeout();
    }

    @Override
    public void onAlarmDismissed(String notificationId, InteractionType interactionType) {
        if (timeoutController == null) {
            return;
        }
        timeoutController.setDismissTimeout();
    }
}
