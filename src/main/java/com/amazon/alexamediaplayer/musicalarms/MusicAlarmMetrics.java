package com.amazon.alexamediaplayer.musicalarms;

import com.amazon.alexa.flexiblemetrics.api.IMetric;

/**
 * Holds the metrics captured for music alarms.
 */
public enum MusicAlarmMetrics implements IMetric {
    /**
     * Music alarm event was snoozed. The metric value is 1 if the music alarm event
     * has a non-null, non-empty notificationId, otherwise 0.
     */
    MUSIC_ALARM_SNOOZED_WITH_NOTIFICATIONID("musicAlarm.snoozed.withNotificationId"),

    /**
     * Music alarm event was dismissed. The metric value is 1 if the music alarm event
     * has a non-null, non-empty notificationId, otherwise 0.
     */
    MUSIC_ALARM_DISMISSED_WITH_NOTIFICATIONID("musicAlarm.dismissed.withNotificationId");

    /**
     * Metric name reported to the recorder, for example "musicAlarm.snoozed.withNotificationId".
     */
    private final String key;

    MusicAlarmMetrics(final String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
