package com.amazon.libretto.event.musicalarm;

/**
 * The music alarm with the given id was dismissed.
 */
public class MusicAlarmDismissedEvent extends MusicAlarmEvent {
    /**
     * Always of type DISMISS, so getEventType returns "DISMISS".
     */
    public MusicAlarmDismissedEvent(String alarmId) {
        super(MusicAlarmEventType.DISMISS, alarmId);
    }
}
