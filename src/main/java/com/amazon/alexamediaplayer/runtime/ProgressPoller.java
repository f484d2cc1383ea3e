/*
 * Polls the media controller's playback position every 100 ms while started and posts it as a
 * sticky PlaybackProgressUpdateEvent on the EventBus. The runnable reschedules itself on the
 * Handler after each poll. start and stop check the isPolling flag, so repeated start calls do not
 * queue a second loop. The public constructor builds a Handler on the calling thread's Looper, so
 * it must be called from a thread that has one.
 */
package com.amazon.alexamediaplayer.runtime;

import android.os.Handler;

import com.amazon.alexamediaplayer.runtime.nowplaying.PlaybackControlEventsHandler;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.event.PlaybackProgressUpdateEvent;

import org.greenrobot.eventbus.EventBus;

public class ProgressPoller {

    private static final NiceLogger LOGGER = Logger.forClass(ProgressPoller.class);
    private static final long POLLING_INTERVAL_MILLIS = 100L;

    private EventBus eventBus;
    private final Handler handler;
    private PlaybackControlEventsHandler playbackControlHandler;
    /**
     * Guards start and stop; without it a second start would post the runnable again, and two
     * self-rescheduling loops would run.
     */
    boolean isPolling = false;

    // Posts the current position and reschedules itself.
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            playbackPositionUpdate();
            handler.postDelayed(this, POLLING_INTERVAL_MILLIS);
        }
    };

    ProgressPoller(EventBus eventBus, Handler handler,
            PlaybackControlEventsHandler playbackControlHandler) {
        this.eventBus = eventBus;
        this.handler = handler;
        this.playbackControlHandler = playbackControlHandler;
    }

    public ProgressPoller(final PlaybackControlEventsHandler playbackControlHandler) {
        this(EventBus.getDefault(), new Handler(), playbackControlHandler);
    }

    boolean isPolling() {
        return isPolling;
    }

    // Reads the playback position from the media controller and posts a PlaybackProgressUpdateEvent
    void playbackPositionUpdate() {
        // Without a controller or a playback state the update is skipped, but polling keeps going.
        if (playbackControlHandler.getMediaController() == null
                || playbackControlHandler.getMediaController().getPlaybackState() == null) {
            return;
        }

        // This is the raw position stored in the playback state; it is not advanced by the time
        // elapsed since that state was set.
        long pollPosition = playbackControlHandler.getMediaController().getPlaybackState().getPosition();
        eventBus.postSticky(new PlaybackProgressUpdateEvent(pollPosition));
    }

    public void start() {
        if (isPolling()) {
            return;
        }

        LOGGER.i("Starting client-side polling");
        isPolling = true;
        handler.post(runnable);
    }

    public void stop() {
        if (!isPolling()) {
            return;
        }

        LOGGER.i("Stopping client-side polling");
        isPolling = false;
        // Removes the pending rescheduled run, which ends the loop.
        handler.removeCallbacks(runnable);
    }
}
