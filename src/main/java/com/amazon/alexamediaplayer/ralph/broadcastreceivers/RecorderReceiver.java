package com.amazon.alexamediaplayer.ralph.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.alexaclientsdk.reggae.RecorderPlaybackDelegate;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts and stops the recorder on broadcast and reports what it did through the broadcast's
 * result data.
 */
public class RecorderReceiver extends BroadcastReceiver {
    static final String START_RECORDER_ACTION = "com.amazon.alexamediaplayer.ralph.START_RECORDER";
    static final String STOP_RECORDER_ACTION = "com.amazon.alexamediaplayer.ralph.STOP_RECORDER";
    static final String START_RECORDER_FILENAME_KEY = "filename";
    private static final IntentFilter START_RECORDER_INTENT_FILTER = new IntentFilter(START_RECORDER_ACTION);
    private static final IntentFilter STOP_RECORDER_INTENT_FILTER = new IntentFilter(STOP_RECORDER_ACTION);
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(RecorderReceiver.class);

    // Keeps track of if the receivers have been registered with the system or not
    private AtomicBoolean isRegistered = new AtomicBoolean(false);

    private RecorderPlaybackDelegate recorder;

    /**
     * Constructor.
     *
     * @param recorder the instance of {@link RecorderPlaybackDelegate}
     */
    public RecorderReceiver(RecorderPlaybackDelegate recorder) {
        this.recorder = recorder;
    }

    /**
     * Register the given Broadcast Receiver with the system to listen for recorder
     * intents. Refer to the intent constants defined to find out what intents.
     *
     * @param context A {@link Context} object
     * @param mediaControllerBroadcastReceiver The given {@link RecorderReceiver}
     *     to register with the system
     */
    public static synchronized void register(RecorderReceiver mediaControllerBroadcastReceiver,
            Context context) {
        // The flag makes repeated calls no-ops, so both filters are added once until unregister
        // clears it.
        if (mediaControllerBroadcastReceiver.isRegistered.compareAndSet(false, true)) {
            context.registerReceiver(mediaControllerBroadcastReceiver, START_RECORDER_INTENT_FILTER);
            context.registerReceiver(mediaControllerBroadcastReceiver, STOP_RECORDER_INTENT_FILTER);
        }
    }

    /**
     * Unregister the given Broadcast Receiver from the system.
     *
     * @param context A {@link Context} object.
     * @param recorderReceiver The given {@link RecorderReceiver}
     *      to unregister from the system.
     */
    public synchronized static void unregister(RecorderReceiver recorderReceiver, Context context) {
        // Only an instance marked registered is unregistered; Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver it does not hold.
        if (recorderReceiver.isRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(recorderReceiver);
        }
    }

    void setResult(String result) {
        setResultData(result);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // With no action or no recorder, the broadcast is ignored and no result is set.
        if (action == null || recorder == null) {
            return;
        }

        switch (action) {
            case START_RECORDER_ACTION:
                // A missing extra gives a null filename, which is passed on as is. The reply then
                // reads "Record started: null".
                String filename = intent.getStringExtra(START_RECORDER_FILENAME_KEY);
                recorder.startRecorder(filename);
                setResult("Record started: " + filename);
                return;
            case STOP_RECORDER_ACTION:
                recorder.stopRecorder();
                setResult("Record stopped");
            default:
                return;
        }

    }
}
