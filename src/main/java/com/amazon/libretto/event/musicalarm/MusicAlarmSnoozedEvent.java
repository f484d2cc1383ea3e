package com.amazon.libretto.event.musicalarm;

/**
 * The music alarm with the given id was snoozed.
 */
public class MusicAlarmSnoozedEvent extends MusicAlarmEvent {
    /**
     * Always of type SNOOZE, so getEventType returns "SNOOZE".
     */
    public MusicAlarmSnoozedEvent(String alarmId) {
        super(MusicAlarmEventType.SNOOZE, alarmId);
    }
}
