package com.amazon.alexamediaplayer.playback;

import android.os.Handler;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.PriorityProvider;
import com.amazon.alexamediaplayer.util.ThreadedListener;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Polls media progress at a fixed interval. Polling starts when the player
 * starts playing and stops when the player is no longer active.
 */
public class ProgressPoller implements PlayerStateChangeListener, PriorityProvider {

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(ProgressPoller.class);
    /**
     * The "%d" is filled by the thread factory with a counter, giving names such as
     * "ProgressPoller-0".
     */
    private static final String THREAD_NAME_FORMAT = ProgressPoller.class.getSimpleName() + "-%d";
    private final List<ThreadedListener<ProgressListener>> mThreadedListeners = new ArrayList<>();
    private final AlexaMediaPlayer mAlexaMediaPlayer;
    private final ScheduledExecutorService mScheduledExecutor;
    /* package */ final Runnable mExecutorRunnable = new Runnable() {
        @Override
        public void run() {
            postProgressToListeners();
        }
    };
    private long mIntervalInMs;
    private boolean mIsRunning;
    private Future<?> mExecutorFuture;


    /**
     * @param alexaMediaPlayer The AlexaMediaPlayer to retrieve the progress from
     * @param intervalInMs     The period of time (in milliseconds) between progress queries
     */
    public ProgressPoller(AlexaMediaPlayer alexaMediaPlayer, long intervalInMs) {
        // A single thread runs every poll, so polls never overlap each other.
        this(alexaMediaPlayer, intervalInMs, Executors.newSingleThreadScheduledExecutor(
                new ThreadFactoryBuilder().setNameFormat(THREAD_NAME_FORMAT).build()));
    }

    /* package */ ProgressPoller(
            AlexaMediaPlayer alexaMediaPlayer,
            long intervalInMs,
            ScheduledExecutorService executorService) {
        mAlexaMediaPlayer = alexaMediaPlayer;
        // The poller registers itself here, so it follows player state from construction on. No
        // matching removal appears in this class.
        mAlexaMediaPlayer.addPlayerStateChangeListener(this);
        mIntervalInMs = intervalInMs;
        mScheduledExecutor = executorService;
    }

    /**
     * @param listener The listener to be added. Progress updates to the listener will
     *                 be posted on a handler created on the current thread.
     * @return {@code true} if the listener was added successfully,
     * {@code false} otherwise.
     */
    public synchronized boolean addProgressListener(ProgressListener listener) {
        // The Handler binds to the calling thread's Looper, so that thread must have one.
        return addProgressListener(listener, new Handler());
    }

    /**
     * @param listener The listener to be added. Progress updates to the listener will
     *                 be posted on the handler provided.
     * @return {@code true} if the listener was added successfully,
     * {@code false} otherwise.
     */
    public synchronized boolean addProgressListener(ProgressListener listener, Handler handler) {
        // Null and duplicate listeners are rejected. Duplicates are matched with equals, not by
        // handler.
        return listener != null && !containsListener(listener) &&
           mThreadedListeners.add(new ThreadedListener<>(listener, handler));
    }

    /* package */ boolean containsListener(ProgressListener listener) {
        return indexOfListener(listener) >= 0;
    }

    /**
     * @param listener The listener to remove
     * @return {@code true} if the listener was removed successfully,
     * {@code false} otherwise.
     */
    public synchronized boolean removeProgressListener(ProgressListener listener) {
        int index = indexOfListener(listener);
        if (index < 0) {
            return false;
        }

        return mThreadedListeners.remove(index) != null;
    }

    private int indexOfListener(ProgressListener listener) {
        if (listener == null) {
            return -1;
        }
        for (int i = 0; i < mThreadedListeners.size(); i++) {
            if (mThreadedListeners.get(i).getListener().equals(listener)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Synchronized with add and remove, so the list is not changed while it is iterated. Each
     * listener gets its own post, and the position is read on that listener's handler thread at
     * delivery time, not at poll time.
     */
    private synchronized void postProgressToListeners() {
        if (mThreadedListeners.isEmpty()) {
            return;
        }

        for (final ThreadedListener<ProgressListener> listenerData : mThreadedListeners) {
            listenerData.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    listenerData.getListener().onProgressUpdate(
                            mAlexaMediaPlayer.getCurrentPosition());
                }
            });
        }
    }

    /**
     * Starts the progress poller immediately. Calls to {@link #onPlayerStateChanged(PlayerState, PlayerState, StateBag)}
     * will handle start / stops from playing changes.
     */
    /* package */ void start() {
        if (mIsRunning) {
            return;
        }
        LOGGER.i("Starting polling");
        mIsRunning = true;
        // The initial delay of zero posts the first update right away, then one every
        // mIntervalInMs.
        mExecutorFuture = mScheduledExecutor.scheduleAtFixedRate(
                mExecutorRunnable, 0, mIntervalInMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the progress poller immediately. Calls to {@link #onPlayerStateChanged(PlayerState, PlayerState, StateBag)}
     * will handle start / stops from playing changes.
     */
    /* package */ void stop() {
        if (!mIsRunning) {
            return;
        }
        LOGGER.i("Stopping polling");
        mIsRunning = false;
        // Passing false lets a poll that is already running finish, so one last update may still
        // arrive after stop.
        mExecutorFuture.cancel(false);
    }

    /* package */ boolean isPolling() {
        return mIsRunning;
    }

    @Override
    public void onPlayerStateChanged(
            PlayerState playerState, PlayerState previousPlayerState, StateBag stateBag) {
        // Any inactive state stops polling. Polling starts only on PLAYING, so other active states
        // leave polling as it was.
        if (!PlayerState.isActiveState(playerState)) {
            stop();
        } else if (playerState == PlayerState.PLAYING){
            start();
        }
    }

    @Override
    public int providePriority() {
        return 2;
    }
}
