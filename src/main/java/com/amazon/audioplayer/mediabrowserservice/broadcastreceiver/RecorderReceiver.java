package com.amazon.audioplayer.mediabrowserservice.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.alexaclientsdk.reggae.RecorderPlaybackDelegate;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A receiver that is used to trigger the start and the stop of the recorder.
 */
public class RecorderReceiver extends BroadcastReceiver {
    /**
     * An intent filter that is used to trigger the start of the recorder.
     */
    private static final IntentFilter START_RECORDER_INTENT_FILTER = new IntentFilter(
        "com.amazon.audioplayer.mediabrowserservice.START_RECORDER");

    /**
     * An intent filter that is used to stop the recorder.
     */
    private static final IntentFilter STOP_RECORDER_INTENT_FILTER = new IntentFilter(
        "com.amazon.audioplayer.mediabrowserservice.STOP_RECORDER");

    /**
     * Whether the receiver is registered or not.
     */
    private final AtomicBoolean isRegistered = new AtomicBoolean(false);

    /**
     * The recorder to interact with the receiver.
     */
    private final RecorderPlaybackDelegate recorder;

    /**
     * Create a new recorder receiver with a recorder delegate. The recorder playback delegate
     * will be used to start and stop the recorder.
     *
     * @param recorder      the recorder to interact with the receiver
     */
    public RecorderReceiver(final RecorderPlaybackDelegate recorder) {
        this.recorder = recorder;
    }

    /**
     * Register the receiver if it is not already registered.
     *
     * @param receiver      the receiver to register
     * @param context       the context to register the receiver with
     */
    public static synchronized void register(final RecorderReceiver receiver,
                                      final Context context) {
        // Both filters require the SEND_RECEIVER_QUERY permission from the sender; the atomic flag
        // makes repeated register calls do nothing until unregister.
        if (receiver.isRegistered.compareAndSet(false, true)) {
            context.registerReceiver(
                receiver,
                START_RECORDER_INTENT_FILTER,
                "com.amazon.audioplayer.mediabrowserservice.SEND_RECEIVER_QUERY",
                null);

            context.registerReceiver(
                receiver,
                STOP_RECORDER_INTENT_FILTER,
                "com.amazon.audioplayer.mediabrowserservice.SEND_RECEIVER_QUERY",
                null);
        }
    }

    /**
     * Unregister the receiver if it is registered.
     *
     * @param receiver  the receiver to unregister
     * @param context   the context to unregister the receiver from
     */
    public static synchronized void unregister(final RecorderReceiver receiver,
                                        final Context context) {
        // Unregisters both filters in one call and only if a prior register succeeded.
        if (receiver.isRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Set the result data.
     *
     * @param resultData    the result data as a string
     */
    void setResult(final String resultData) {
        setResultData(resultData);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        // A null recorder makes every broadcast a no-op with no result data, so a receiver built
        // without a delegate stays harmless.
        if (action == null || recorder == null) {
            return;
        }

        switch (action) {
            case "com.amazon.audioplayer.mediabrowserservice.START_RECORDER":
                // The filename extra is passed through as is and may be null; the result string
                // then reads "Record started: null".
                final String filename = intent.getStringExtra("filename");
                recorder.startRecorder(filename);
                setResult("Record started: " + filename);
                break;
            // STOP does not check whether a recording was started first.
            case "com.amazon.audioplayer.mediabrowserservice.STOP_RECORDER":
                recorder.stopRecorder();
                setResult("Record stopped");
                break;
        }
    }
}
