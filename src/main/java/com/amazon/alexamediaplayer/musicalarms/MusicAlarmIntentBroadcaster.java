/*
 * Turns music alarm state changes into Android broadcasts: start, snooze and dismiss each map to
 * one action, and every intent carries the alarm id plus a fixed event type. Delivery is limited
 * to receivers holding the alarm operations permission. The context is held weakly, so a broadcast
 * is dropped with a warning once the context has been collected.
 */
package com.amazon.alexamediaplayer.musicalarms;

import android.content.Context;
import android.content.Intent;

import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.lang.ref.WeakReference;

class MusicAlarmIntentBroadcaster implements IMusicAlarmStateListener {

    private static final NiceLogger LOGGER = Logger.forClass(MusicAlarmIntentBroadcaster.class);

    static final String MUSIC_ALARM_TYPE = "MUSIC_ALARM";
    static final String ALARM_OPERATIONS_PERMISSION = "amazon.alarms.SECONDARY_ALERT_OPERATIONS";
    static final String ALERT_RINGING_START = "amazon.alexa.alerts.secondary.ALERT_RINGING_START";
    static final String ALERT_RINGING_END = "amazon.alexa.alerts.secondary.ALERT_RINGING_END";
    static final String ALERT_SNOOZED = "amazon.alexa.alerts.secondary.ALERT_SNOOZED";
    static final String EXTRA_TIMED_EVENT_ID = "timed_event_id";
    static final String EXTRA_EVENT_TYPE = "eventType";

    /**
     * Held weakly so this listener does not keep the context alive; any send after the context is
     * collected is skipped.
     */
    private final WeakReference<Context> weakContext;

    MusicAlarmIntentBroadcaster(Context context) {
        weakContext = new WeakReference<>(context);
    }

    @Override
    public void onAlarmStarted(String notificationId) {
        sendBroadcast(ALERT_RINGING_START, notificationId);
    }

    @Override
    public void onAlarmSnoozed(String notificationId) {
        sendBroadcast(ALERT_SNOOZED, notificationId);
    }

    @Override
    public void onAlarmDismissed(String notificationId, InteractionType interactionType) {
        // The interaction type is ignored, so internal, directive and directive-stop dismissals
        // all send the same ringing-end action.
        sendBroadcast(ALERT_RINGING_END, notificationId);
    }

    private void sendBroadcast(String action, String notificationId) {
        LOGGER.i("Broadcasting [%s] for notificationId [%s]", action, notificationId);
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(EXTRA_TIMED_EVENT_ID, notificationId);
        intent.putExtra(EXTRA_EVENT_TYPE, MUSIC_ALARM_TYPE);

        // Read once into a local so the null check and the send use the same reference.
        Context context = weakContext.get();
        if (context != null) {
            context.sendBroadcast(intent, ALARM_OPERATIONS_PERMISSION);
        } else {
            LOGGER.w("Context was null while trying to broadcast alarm intent, is the app being destroyed?");
        }
    }
}
