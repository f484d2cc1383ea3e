package com.amazon.libretto.event.musicalarm;

/**
 * A user action on a ringing music alarm; the type names the action.
 */
public class MusicAlarmEvent {
    /**
     * These names are what getEventType returns, so renaming a constant changes that string.
     */
    public enum MusicAlarmEventType {
        DISMISS,
        SNOOZE
    }

    private final MusicAlarmEventType mEventType;
    private final String mAlarmId;

    /**
     * Protected: outside this package, events are made through the subclasses, each of which fixes
     * its type.
     */
    protected MusicAlarmEvent(MusicAlarmEventType eventType, String alarmId) {
        mEventType = eventType;
        mAlarmId = alarmId;
    }

    /**
     * The type's name, e.g. "DISMISS".
     */
    public String getEventType() {
        return mEventType.toString();
    }
}
