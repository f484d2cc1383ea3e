package com.amazon.audioplayer.mediabrowserservice.communication;

import android.os.Handler;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.audioplayer.mediabrowserservice.audioplayer.AudioPlayerAdapter;

/**
 * Periodically polls playback status from the sdk and, reports playback
 * progress periodically via adhoc device context updates.
 */
public class ProgressPoller implements Runnable {
    private static final NiceLogger LOGGER = Logger.forClass(ProgressPoller.class);

    /**
     * Interval in which playback progress is reported.
     */
    private static final long UPDATE_INTERVAL_MILLIS = 1000;

    private final Handler handler;
    private final AudioPlayerAdapter audioPlayerAdapter;

    private boolean isActive;

    public ProgressPoller(Handler handler, AudioPlayerAdapter audioPlayerAdapter) {
        this.handler = handler;
        this.audioPlayerAdapter = audioPlayerAdapter;
        this.isActive = false;
    }

    @Override
    public synchronized void run() {
        if (!isActive) {
            return;
        }
        // Each run immediately requests an ad-hoc context update and then reschedules itself one
        // interval later, so updates recur about once per second until stop() removes the pending
        // callback.
        audioPlayerAdapter.queryAdHocDeviceContextUpdate();
        // The next update is scheduled relative to this one
        handler.postDelayed(this, UPDATE_INTERVAL_MILLIS);
        LOGGER.i("Scheduled device context update with interval = [%d]", UPDATE_INTERVAL_MILLIS);
    }

    public synchronized void stop() {
        isActive = false;
        // Only callbacks still queued on the handler are removed; a run already dequeued sees
        // isActive cleared and does not reschedule itself.
        handler.removeCallbacks(this);
        LOGGER.i("Stopped progress polling.");
    }

    public synchronized void start() {
        // Guarding on isActive keeps repeated start() calls from posting a second
        // self-rescheduling chain, which would double the update rate.
        if (!isActive) {
            isActive = true;
            handler.post(this);
        }
    }
}
