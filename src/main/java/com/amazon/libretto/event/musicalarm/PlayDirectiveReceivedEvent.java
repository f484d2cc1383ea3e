package com.amazon.libretto.event.musicalarm;

import android.text.TextUtils;

/**
 * A play directive arrived; a notification id with it marks a music alarm, and is its id.
 */
public class PlayDirectiveReceivedEvent {
    private final String mMusicAlarmId;

    public PlayDirectiveReceivedEvent(String musicAlarmId) {
        mMusicAlarmId = musicAlarmId;
    }

    /**
     * Null and empty ids both mean the directive is not a music alarm.
     */
    public boolean isMusicAlarm() {
        return !TextUtils.isEmpty(mMusicAlarmId);
    }

    public String getMusicAlarmId() {
        return mMusicAlarmId;
    }
}
