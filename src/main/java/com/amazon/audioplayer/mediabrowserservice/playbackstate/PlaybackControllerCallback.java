/*
 * Marks a control event sent through the sim client as pending in an AtomicBoolean that the caller
 * owns. The constructor sets the flag to true and starts a five-second timer. A success response,
 * an error response or the timer running out each set the flag back to false. Both response
 * methods also cancel the timer.
 */
package com.amazon.audioplayer.mediabrowserservice.playbackstate;

import amazon.speech.simclient.IEventStatusCallback;

import android.os.CountDownTimer;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class PlaybackControllerCallback implements IEventStatusCallback {
    private static final NiceLogger LOGGER = Logger.forClass(PlaybackControllerCallback.class);

    private final AtomicBoolean playbackControllerEventPending;
    // Clears the pending flag if no response arrives within five seconds
    private final CountDownTimer timer = new CountDownTimer(5000, 5000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // This is the timer's expiry. It is separate from the outer onFinish, which reports a
            // successful send.
            playbackControllerEventPending.set(false);
        }
    };

    public PlaybackControllerCallback(AtomicBoolean playbackControllerEventPending) {
        this.playbackControllerEventPending = playbackControllerEventPending;
        this.playbackControllerEventPending.set(true);
        timer.start();
    }

    @Override
    public void onError(String s, int i) {
        LOGGER.e("SimClient sendEvent returned error: [%d] %s", i, s);
        // Cancelling here stops a late expiry from clearing the shared flag after another callback
        // has set it again.
        timer.cancel();
        playbackControllerEventPending.set(false);
    }

    @Override
    public void onFinish() {
        LOGGER.d("SimClient sendEvent success response received for control event");
        timer.cancel();
        playbackControllerEventPending.set(false);
    }
}
