package com.amazon.alexamediaplayer.musicalarms;

/**
 * Interface to control timeout for interactions with music alarms
 */
public interface IMusicAlarmTimeoutController {

    /**
     * Tells timeout controller to setup timeout for started interval
     * Results in onAlarmDismissed callback if timeout reached without interaction
     */
    void setStartedTimeout();

    /**
     * Tells timeout controller to setup timeout for snoozed interval
     * Results in onAlarmDismissed callback if timeout reached without interaction
     */
    void setSnoozeTimeout();

    /**
     * Tells timeout controller to setup timeout for dismissed interval
     * Results in onAlarmDismissed callback if timeout reached without interaction
     */
    void setDismissTimeout();
}
