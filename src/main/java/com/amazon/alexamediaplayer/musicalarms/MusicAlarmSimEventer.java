/*
 * Turns music alarm state changes into events sent through a SIM client under the
 * "NotificationsApp" namespace. It also records one metric per snooze or dismiss, marking whether
 * a notification id was present. Snoozes always emit an "AlarmSnoozed" event, while dismisses emit
 * "NotificationStopped" unless the dismissal came from a directive, and alarm starts produce
 * nothing. The SIM client is held weakly, so once it has been collected each event is dropped with
 * a warning.
 */
package com.amazon.alexamediaplayer.musicalarms;

import amazon.speech.model.Payload;
import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.text.TextUtils;
import android.util.JsonWriter;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Creates and sends SIM events when music alarms are snoozed or dismissed.
 */
class MusicAlarmSimEventer implements IMusicAlarmStateListener {
    private static final NiceLogger LOGGER = Logger.forClass(MusicAlarmSimEventer.class);
    /**
     * A weak reference means this listener does not keep the SIM client alive, so sendEvent
     * re-reads it and checks for null on every event.
     */
    private final WeakReference<ISynchronizedSimClient> weakSimClient;
    /**
     * May be null; each callback then skips the metric but still goes on to send its event.
     */
    private final IMetricsRecorder metricsRecorder;

    static final String NOTIFICATION_NAMESPACE = "NotificationsApp";

    // Event names for snoozes and dismisses
    static final String NOTIFICATION_SNOOZED_NAME = "AlarmSnoozed";
    static final String NOTIFICATION_DISMISSED_NAME = "NotificationStopped";
    // Key for the value that's used in the payload for snoozes and dismisses.
    static final String NOTIFICATION_ID_KEY = "id";

    MusicAlarmSimEventer(final ISynchronizedSimClient simClient,
                         final IMetricsRecorder metricsRecorder) {
        weakSimClient = new WeakReference<>(simClient);
        this.metricsRecorder = metricsRecorder;
    }

    @Override
    public void onAlarmStarted(final String notificationId) {
        // Don't currently have a SIM event for alarm start.
    }

    @Override
    public void onAlarmSnoozed(final String notificationId) {
        if (metricsRecorder != null) {
            // Records 1.0 when notificationId is non-null and non-empty, else 0.0; for example an
            // id of "" records 0.0 and an id of "abc" records 1.0.
            metricsRecorder.recordCount(MusicAlarmMetrics.MUSIC_ALARM_SNOOZED_WITH_NOTIFICATIONID,
                    TextUtils.isEmpty(notificationId) ? 0.0 : 1.0);
        }
        sendEvent(notificationId, NOTIFICATION_SNOOZED_NAME);
    }

    @Override
    public void onAlarmDismissed(final String notificationId,
                                 final InteractionType interactionType) {
        if (metricsRecorder != null) {
            metricsRecorder.recordCount(MusicAlarmMetrics.MUSIC_ALARM_DISMISSED_WITH_NOTIFICATIONID,
                    TextUtils.isEmpty(notificationId) ? 0.0 : 1.0);
        }
        // A DIRECTIVE dismissal still records the metric but sends no event; every other
        // interaction type, null included, sends NotificationStopped.
        if (interactionType != InteractionType.DIRECTIVE) {
            sendEvent(notificationId, NOTIFICATION_DISMISSED_NAME);
        }
    }

    private void sendEvent(final String notificationId, final String eventName) {
        LOGGER.i("Emitting event [%s] with notificationId [%s]", eventName, notificationId);
        // The id goes into the payload as given, without the emptiness check the metric uses, and
        // the payload is built before the client is checked.
        final Payload payload = new MusicAlarmEventPayload(NOTIFICATION_ID_KEY, notificationId);
        final ISynchronizedSimClient simClient = weakSimClient.get();
        if (simClient != null) {
            simClient.sendEvent(new Header(NOTIFICATION_NAMESPACE, eventName),
                    payload.getPayload(), true, false);
        } else {
            LOGGER.w("SIM client was null when trying to emit an alarm event, is the app being destroyed?");
        }
    }

    /**
     * Represents the payload for a music alarm event. Payload is in the form of a single key,
     * value json pair that serializes the notification id and value.
     *
     * Sample output: {"id":"r1-2614ca98-a0c4-4e05-b2fe-b5df9f3452c9"}
     */
    private static class MusicAlarmEventPayload extends Payload {
        private final String notificationIdKey;
        private final String notificationIdValue;

        MusicAlarmEventPayload(final String notificationIdKey,
                               final String notificationIdValue) {
            this.notificationIdKey = notificationIdKey;
            this.notificationIdValue = notificationIdValue;
        }

        @Override
        public void writeContents(final JsonWriter writer) throws IOException {
            // Writes a single-key JSON object; for example, key "id" with value "abc" gives
            // {"id":"abc"}.
            writer.beginObject();
            writer.name(notificationIdKey).value(notificationIdValue);
            writer.endObject();
        }
    }
}
