package com.amazon.alexamediaplayer.runtime.timeout;

import com.amazon.knight.ecs.TimeoutPolicy;

/**
 * The timeout policies used by the {@link TimeoutController}
 */
public class TimeoutPolicies {
    /** Flag for a non-persistent policy */
    private static final int FLAG_NON_PERSISTENT = 0;

    /** Duration from last key press to when the screen finally times out ... when playback state is idling */
    private static final int PLAYBACK_IDLE_TIMEOUT_SECONDS = 10;

    /** Duration from last key press to when the screen finally times out when playback has stopped */
    private static final int PLAYBACK_STOPPED_TIMEOUT_SECONDS = 60;

    /** Duration to when the screen finally times out when an alarm is snoozed */
    private static final int ALARM_SNOOZED_TIMEOUT_SECONDS = 5;

    /** Duration to when the screen finally times out when an alarm is dismissed */
    private static final int ALARM_DISMISSED_TIMEOUT_SECONDS = 2;

    /** When playback is active, does not timeout */
    public static final TimeoutPolicy PERSISTENT_POLICY = TimeoutPolicy.LONG;

    /** Policy to be applied when playback is idle */
    public static final TimeoutPolicy PLAYBACK_IDLE_POLICY = new TimeoutPolicy(PLAYBACK_IDLE_TIMEOUT_SECONDS, FLAG_NON_PERSISTENT);

    /** Policy to be applied when playback has stopped */
    public static final TimeoutPolicy PLAYBACK_STOPPED_POLICY = new TimeoutPolicy(PLAYBACK_STOPPED_TIMEOUT_SECONDS, FLAG_NON_PERSISTENT);

    /** Policy to be applied when an alarm is snoozed */
    public static final TimeoutPolicy ALARM_SNOOZED_POLICY = new TimeoutPolicy(ALARM_SNOOZED_TIMEOUT_SECONDS, FLAG_NON_PERSISTENT);

    /** Policy to be applied when an alarm is dismissed */
    public static final TimeoutPolicy ALARM_DISMISSED_POLICY = new TimeoutPolicy(ALARM_DISMISSED_TIMEOUT_SECONDS, FLAG_NON_PERSISTENT);
}
