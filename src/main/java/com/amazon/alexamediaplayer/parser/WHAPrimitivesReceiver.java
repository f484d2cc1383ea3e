/*
 * Turns three broadcast requests, stop, transient pause and resume, into calls on an
 * AlexaMediaPlayer. The player comes from the package constructor or from register. register
 * records it only when the instance moves from unregistered to registered, so a second register
 * with another player keeps the first. unregister clears the flag but keeps the player reference.
 */
package com.amazon.alexamediaplayer.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Receives the primitives forwarded from WHA via broadcasts and routes them to the
 * registered AlexaMediaPlayer.
 */
public class WHAPrimitivesReceiver extends BroadcastReceiver {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(WHAPrimitivesReceiver.class);

    // Actions
    static final String ACTION_CLIENT_REQUEST_STOP = "com.amazon.whad.CLIENT_REQUEST_STOP_CLIENT_ID_AUDIOPLAYER";
    static final String ACTION_CLIENT_REQUEST_TRANSIENT_PAUSE = "com.amazon.whad.CLIENT_REQUEST_TRANSIENT_PAUSE_CLIENT_ID_AUDIOPLAYER";
    static final String ACTION_CLIENT_REQUEST_RESUME = "com.amazon.whad.CLIENT_REQUEST_RESUME_CLIENT_ID_AUDIOPLAYER";

    // Intent Filters
    private static final IntentFilter CLIENT_REQUEST_STOP_INTENT_FILTER = new IntentFilter(ACTION_CLIENT_REQUEST_STOP);
    private static final IntentFilter CLIENT_REQUEST_TRANSIENT_PAUSE_INTENT_FILTER = new IntentFilter(ACTION_CLIENT_REQUEST_TRANSIENT_PAUSE);
    private static final IntentFilter CLIENT_REQUEST_RESUME_INTENT_FILTER = new IntentFilter(ACTION_CLIENT_REQUEST_RESUME);

    private final AtomicBoolean isRegistered = new AtomicBoolean(false);
    /**
     * Must be set before a matching broadcast arrives, since onReceive calls it without a null
     * check.
     */
    private AlexaMediaPlayer mAlexaMediaPlayer;

    WHAPrimitivesReceiver(AlexaMediaPlayer alexMediaPlayer) {
        mAlexaMediaPlayer = alexMediaPlayer;
    }

    /**
     * Leaves the player unset; register supplies it.
     */
    public WHAPrimitivesReceiver() {
    }

    public static synchronized void register(WHAPrimitivesReceiver receiver, Context context,
                                             AlexaMediaPlayer alexaMediaPlayer) {
        if (receiver.isRegistered.compareAndSet(false, true)) {
            context.registerReceiver(receiver, CLIENT_REQUEST_STOP_INTENT_FILTER);
            context.registerReceiver(receiver, CLIENT_REQUEST_TRANSIENT_PAUSE_INTENT_FILTER);
            context.registerReceiver(receiver, CLIENT_REQUEST_RESUME_INTENT_FILTER);
            // Set inside the guard, so it changes only on the first registration after an
            // unregister.
            receiver.mAlexaMediaPlayer = alexaMediaPlayer;
            LOGGER.i("REGISTERED - whaPrimitivesReceiver");
        }
    }

    public static synchronized void unregister(WHAPrimitivesReceiver receiver, Context context) {
        if (receiver.isRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action == null) {
            LOGGER.wtf("Unexpected intent received in WHAPrimitivesReceiver with no action.");
            return;
        }

        // The media session id is only logged; it does not choose a player.
        String mediaSessionId = intent.getStringExtra("com.amazon.whad.MEDIA_SESSION_ID");
        LOGGER.d("Received Intent with action: %s, mediaSessionId: %s", action, mediaSessionId);

        switch (action) {
            case ACTION_CLIENT_REQUEST_STOP:
                mAlexaMediaPlayer.stop();
                break;

            case ACTION_CLIENT_REQUEST_TRANSIENT_PAUSE:
                // Transient pause passes true, while resume below passes false.
                mAlexaMediaPlayer.pause(true);
                break;

            case ACTION_CLIENT_REQUEST_RESUME:
                mAlexaMediaPlayer.resume(false);
                break;

            default:
                // Unknown actions are logged at error level and ignored.
                LOGGER.e("Unexpected Intent received in WHAPrimitivesReceiver.");
        }
    }
}
