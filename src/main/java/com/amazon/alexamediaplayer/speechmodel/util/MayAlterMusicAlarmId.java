package com.amazon.alexamediaplayer.speechmodel.util;

/**
 * A directive that may start or end the playback of a music alarm.
 */
public interface MayAlterMusicAlarmId {

    /**
     * @return the id of the music alarm the directive plays, or "" (or null) when it plays none
     */
    String getNotificationId();
}
