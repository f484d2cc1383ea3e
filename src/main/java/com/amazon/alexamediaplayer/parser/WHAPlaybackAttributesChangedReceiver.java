/*
 * Listens for the playback-attributes-changed broadcast. It passes the PlaybackAttributeInfo
 * extra, through addState, to the playback report provider that WHAPlaybackAttributesMap returns
 * for the intent's request id. register and unregister are static and synchronized, and
 * mIsRegistered turns repeat calls into no-ops.
 */
package com.amazon.alexamediaplayer.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.alexamediaplayer.playback.adaptive.WHAPlaybackAttributesMap;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.PlaybackAttributeInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives new playback attributes over state change and routes them to the playback report provider
 * registered for the request id.
 */
public class WHAPlaybackAttributesChangedReceiver extends BroadcastReceiver {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(WHAPlaybackAttributesChangedReceiver.class);
    static final String ACTION_PLAYBACK_ATTRIBUTES_CHANGED = "com.amazon.whad.PLAYBACK_ATTRIBUTES_CHANGED";
    private static final IntentFilter PLAYBACK_ATTRIBUTES_INTENT_FILTER = new IntentFilter(ACTION_PLAYBACK_ATTRIBUTES_CHANGED);
    private final AtomicBoolean mIsRegistered = new AtomicBoolean(false);

    public static synchronized void register(WHAPlaybackAttributesChangedReceiver receiver, Context context) {
        if (receiver.mIsRegistered.compareAndSet(false, true)) {
            context.registerReceiver(receiver, PLAYBACK_ATTRIBUTES_INTENT_FILTER);
        }
    }

    public static synchronized void unregister(WHAPlaybackAttributesChangedReceiver receiver, Context context) {
        if (receiver.mIsRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is not checked; the single registered filter admits only the
        // attributes-changed action.
        final String requestId = intent.getStringExtra("com.amazon.whad.REQUEST_ID_EXTRA");
        final PlaybackAttributeInfo attributeInfo = (PlaybackAttributeInfo) intent.getParcelableExtra(
                "com.amazon.whad.PLAYBACK_ATTRIBUTES_EXTRA");
        LOGGER.i("PlaybackAttributesChanged - requestId: " + requestId + ", attributeInfo: "
                + attributeInfo);
        // Intents without attribute info are logged and dropped; a null request id still goes on
        // to the map lookup.
        if (attributeInfo == null) {
            return;
        }
        WHAPlaybackAttributesMap.getPlaybackReportProvider(requestId).addState(attributeInfo);
    }
}
