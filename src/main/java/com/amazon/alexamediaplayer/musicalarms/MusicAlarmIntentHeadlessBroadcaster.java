package com.amazon.alexamediaplayer.musicalarms;

import android.content.Context;
import android.content.Intent;

import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.lang.ref.WeakReference;

/**
 * Class responsible for broadcasting intents indicating the music alarm
 * state for headless or partner builds
 */
public class MusicAlarmIntentHeadlessBroadcaster implements IMusicAlarmStateListener {

    private static final NiceLogger LOGGER = Logger.forClass(MusicAlarmIntentHeadlessBroadcaster.class);
    static final String ACTION_NOTIFY_MUSIC_ALARM_ID =
            "com.amazon.mediaplayeragent.NOTIFY_MUSIC_ALARM_ID";
    static final String MUSIC_ALARM_ID_EXTRA = "musicAlarmId";

    private final WeakReference<Context> weakContext;

    MusicAlarmIntentHeadlessBroadcaster(Context context) {
        weakContext = new WeakReference<>(context);
    }

    /**
     * Broadcast an {@link Intent} indicating that a music alarm has started
     *
     * @param notificationId notificationId of the music alarm that started
     */
    @Override
    public void onAlarmStarted(String notificationId) {
        sendBroadcast(notificationId);
    }

    /**
     * Broadcast an {@link Intent} indicating that a music alarm has snoozed
     * @param notificationId notificationId of the music alarm that was snoozed
     */
    @Override
    public void onAlarmSnoozed(String notificationId) {
        // Snooze and dismiss both send an empty id to signal that no alarm is active, so receivers
        // cannot tell the two apart.
        sendBroadcast("");
    }

    /**
     * Broadcast an {@link Intent} indicating that a music alarm has dismissed
     * @param notificationId notificationId of the music alarm that was dismissed
     */
    @Override
    public void onAlarmDismissed(String notificationId, InteractionType interactionType) {
        sendBroadcast("");
    }

    private void sendBroadcast(String musicalarmId) {
        Intent intent = new Intent(ACTION_NOTIFY_MUSIC_ALARM_ID);

        intent.putExtra(MUSIC_ALARM_ID_EXTRA, musicalarmId);

        // The reference is read twice, so the context may be collected between the check and the
        // send.
        if (weakContext.get() != null) {
            // Sent without a receiver permission, unlike the multimodal broadcaster.
            weakContext.get().sendBroadcast(intent);
            LOGGER.i("Sent broadcast to notify music alarm id %s", musicalarmId);
        } else {
            LOGGER.w("Context is null");
        }
    }
}
