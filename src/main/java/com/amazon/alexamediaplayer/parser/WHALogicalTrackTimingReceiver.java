/*
 * Listens for three broadcast actions with logical-track and stream timing. It finds the
 * WHALogicalTrackManager registered in WHALogicalTrackMap for the intent's track URL extra and
 * passes it the millisecond value: a start or end time for a track id, or a stream end time.
 * register and unregister are static and synchronized. The per-instance isRegistered flag turns
 * repeat calls into no-ops, so an instance is registered for all three filters at most once and is
 * unregistered only if registered. Intents with no action, or with no manager for their URI, are
 * logged at wtf level and dropped.
 */
package com.amazon.alexamediaplayer.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackManager;
import com.amazon.alexamediaplayer.wholehomeaudio.WHALogicalTrackMap;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives the logical track and stream timings from WHA and routes them to the
 * {@link WHALogicalTrackManager} associated to the given track uri.
 */
public class WHALogicalTrackTimingReceiver extends BroadcastReceiver {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(WHALogicalTrackTimingReceiver.class);

    // Actions
    static final String ACTION_LOGICAL_TRACK_START_TIME_MS = "com.amazon.whad.LOGICAL_TRACK_START_TIME_MS";
    static final String ACTION_LOGICAL_TRACK_END_TIME_MS = "com.amazon.whad.LOGICAL_TRACK_END_TIME_MS";
    static final String ACTION_STREAM_END_TIME_MS = "com.amazon.whad.STREAM_END_TIME_MS";

    // Intent Filters
    private static final IntentFilter LOGICAL_TRACK_START_INTENT_FILTER = new IntentFilter(ACTION_LOGICAL_TRACK_START_TIME_MS);
    private static final IntentFilter ACTION_LOGICAL_TRACK_END_INTENT_FILTER = new IntentFilter(ACTION_LOGICAL_TRACK_END_TIME_MS);
    private static final IntentFilter STREAM_END_INTENT_FILTER = new IntentFilter(ACTION_STREAM_END_TIME_MS);

    /**
     * Keeps registerReceiver from running twice for one instance and keeps unregisterReceiver from
     * running on an instance that is not registered; Android throws IllegalArgumentException in
     * that case.
     */
    private final AtomicBoolean isRegistered = new AtomicBoolean(false);

    /**
     * Each filter is registered separately, yet the single unregisterReceiver call below removes
     * all three.
     */
    public static synchronized void register(WHALogicalTrackTimingReceiver receiver, Context context) {
        if (receiver.isRegistered.compareAndSet(false, true)) {
            context.registerReceiver(receiver, LOGICAL_TRACK_START_INTENT_FILTER);
            context.registerReceiver(receiver, ACTION_LOGICAL_TRACK_END_INTENT_FILTER);
            context.registerReceiver(receiver, STREAM_END_INTENT_FILTER);
        }
    }

    public static synchronized void unregister(WHALogicalTrackTimingReceiver receiver, Context context) {
        if (receiver.isRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null) {
            LOGGER.wtf("Unexpected Intent received in WHALogicalTrackTimingReceiver with no action.");
            return;
        }

        String trackUri = intent.getStringExtra("com.amazon.whad.LOGICAL_TRACK_URL_EXTRA");
        String trackId = intent.getStringExtra("com.amazon.whad.LOGICAL_TRACK_ID_EXTRA");
        LOGGER.d("Received Intent with action: %s, trackUri: %s, and trackId: %s", action, trackUri, trackId);

        // The lookup comes before the action switch, so an unknown action with an unknown URI is
        // logged as a missing manager.
        WHALogicalTrackManager whaLogicalTrackManager = WHALogicalTrackMap.getWhaLogicalTrackManager(trackUri);
        if (whaLogicalTrackManager == null) {
            LOGGER.wtf("Was unable to retrieve a WHALogicalTrackManager.");
            return;
        }

        long timeMs;
        switch (action) {
            case ACTION_LOGICAL_TRACK_START_TIME_MS:
                // A missing extra defaults to 0, which is passed on like any real time.
                timeMs = intent.getLongExtra("com.amazon.whad.LOGICAL_TRACK_START_TIME_MS_EXTRA", 0);
                LOGGER.i("Received %s action with uri: %s, track_id: %s, start_time: %d",
                        ACTION_LOGICAL_TRACK_START_TIME_MS, trackUri, trackId, timeMs);
                whaLogicalTrackManager.setLogicalTrackStartTimeMs(trackId, timeMs);
                break;

            case ACTION_LOGICAL_TRACK_END_TIME_MS:
                timeMs = intent.getLongExtra("com.amazon.whad.LOGICAL_TRACK_END_TIME_MS_EXTRA", 0);
                LOGGER.i("Received %s action with uri: %s, track_id: %s, end_time: %d",
                        ACTION_LOGICAL_TRACK_END_TIME_MS, trackUri, trackId, timeMs);
                whaLogicalTrackManager.setLogicalTrackEndTimeMs(trackId, timeMs);
                break;

            case ACTION_STREAM_END_TIME_MS:
                timeMs = intent.getLongExtra("com.amazon.whad.STREAM_END_TIME_MS_EXTRA", 0);
                LOGGER.i("Received %s action with uri: %s, track_id: %s, stream_end_time: %d",
                        ACTION_STREAM_END_TIME_MS, trackUri, trackId, timeMs);
                // The stream end time applies to the whole manager; trackId is only logged here.
                whaLogicalTrackManager.setStreamEndTimeMs(timeMs);
                break;

            default:
                LOGGER.wtf("Unexpected Intent received in WHALogicalTrackTimingReceiver.");
        }
    }
}
