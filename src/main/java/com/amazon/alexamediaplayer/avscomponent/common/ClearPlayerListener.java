package com.amazon.alexamediaplayer.avscomponent.common;

import android.os.Handler;

import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.avscomponent.audioplayer.RalphAudioPlayerTrackInfo;
import com.amazon.alexamediaplayer.playback.MediaPlayerThread;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A PlayerStateChangeListener which clears (stops) the stream if its player isn't playing for the
 * configurable timeout period.
 */
public class ClearPlayerListener implements PlayerStateChangeListener {
    /** Class logger. */
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(ClearPlayerListener.class);

    /** Inactivity (in seconds) time out before a stream will be cleared. */
    private static final long TIMEOUT_SECONDS = Properties.getProperty("persist.amp.cleardata.seconds",
            TimeUnit.MINUTES.toSeconds(15));

    /** Serial used to track if a runnable is still valid. */
    private final AtomicLong serial;

    /** Reference to the media player thread. */
    private final MediaPlayerThread mediaPlayerThread;

    /** Reference to the handler used to post the clear streams runnables. */
    private final Handler handler;

    /**
     * Constructor.
     *
     * @param mediaPlayerThread reference to the media player thread
     */
    public ClearPlayerListener(final MediaPlayerThread mediaPlayerThread) {
        // The handler is bound to the media player thread's looper, so every clear runnable runs
        // on that thread, one at a time, after the posted delay.
        this(mediaPlayerThread, new Handler(mediaPlayerThread.getLooper()), new AtomicLong());
    }

    /**
     * Constructor which allows injection of a custom handler for testing.
     * @param mediaPlayerThread reference to the media player thread
     * @param handler the handler which the runnables should be posted to
     * @param serial the serial which the runnables should use to check their validity
     */
    ClearPlayerListener(final MediaPlayerThread mediaPlayerThread,
                        final Handler handler,
                        final AtomicLong serial) {
        this.mediaPlayerThread = mediaPlayerThread;
        this.handler = handler;
        this.serial = serial;
    }

    /**
     * If a managed track (not a WholeHomeAudio or Ralph Audio player track) becomes inactive, schedule
     * clearing its streams once the timeout expires. Becoming active invalidates any posted runnable.
     *
     * @param newState the new PlayerState
     * @param previousState the previous, irrelevant state
     * @param stateBag contextual state information
     */
    @Override
    public synchronized void onPlayerStateChanged(PlayerState newState, PlayerState previousState, StateBag stateBag) {
        // A negative property value turns the feature off. Zero still posts a runnable with no
        // delay.
        if (TIMEOUT_SECONDS < 0) {
            // negative value sentinel means this is disabled
            LOGGER.i("onPlayerStateChanged - timeout disabled");
            return;
        }

        // Whole Home Audio and Ralph tracks are never scheduled for clearing. Only an active state
        // bumps the serial, so an inactive change on those tracks leaves any earlier runnable
        // valid.
        if (PlayerState.isActiveState(newState)
                || WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(stateBag.getTrackInfo())
                || stateBag.getTrackInfo() instanceof RalphAudioPlayerTrackInfo) {
            // this runnable is only for managed streams which have become inactive

            if (PlayerState.isActiveState(newState)) {
                // Bumping the serial here makes any runnable already posted see a mismatch and
                // return without clearing; the old value is logged as the one being disabled.
                final long currentSerial = serial.getAndIncrement();
                LOGGER.i("onPlayerStateChanged - disabling runnable [%d] if posted", currentSerial);
            }
            return;
        }

        // Each inactive transition posts a new runnable with the new serial, which supersedes
        // earlier runnables; they stay queued but do nothing when they fire. With the default 15
        // minutes this posts 900 s, which is 900000 ms.
        final long serialToCheck = serial.incrementAndGet();
        handler.postDelayed(new ClearPlayerRunnable(serialToCheck), TimeUnit.SECONDS.toMillis(TIMEOUT_SECONDS));

        LOGGER.i("onPlayerStateChanged - streams will be cleared with runnable [%d] in %d seconds", serialToCheck,
                TIMEOUT_SECONDS);
    }

    /**
     * Helper getter for the handler to allow for testing.
     * @return the handler
     */
    Handler getHandler() {
        return handler;
    }

    /**
     * Runnable for the handler which checks the serial in order to verify
     * that a recent player state transition to non-idle hasn't caused the stream to be invalid. If not,
     * clear the stream.
     */
    final class ClearPlayerRunnable implements Runnable {
        /** The original serial for this runnable. */
        private final long originalSerial;

        /**
         * Constructor.
         *
         * @param originalSerial the serial to validate this runnable
         */
        ClearPlayerRunnable(final long originalSerial) {
            this.originalSerial = originalSerial;
        }

        /**
         * Standard runnable implementation.
         */
        @Override
        public void run() {
            // A newer state change has moved the serial on since this was posted, so this runnable
            // is stale and must not clear anything.
            if (serial.get() != originalSerial) {
                return;
            }

            // When the main player reports it is not seekable, the position is reset to 0 before
            // the internal players are cleared.
            if (!mediaPlayerThread.getMainPlayer().isSeekable()) {
                LOGGER.i("clearStreamsRunnable - seeking track to position 0");
                mediaPlayerThread.seekTo(0);
            }
            LOGGER.i("clearStreamsRunnable - clearing streams for runnable [%s]", originalSerial);
            mediaPlayerThread.getMainPlayer().clearInternalPlayers();
        }

        /**
         * Helper getter for the serial of this runnable.
         *
         * @return the serial of this runnable
         */
        long getSerial() {
            return originalSerial;
        }
    }
}
