/*
 * Sets one audio stream's volume on a shared background thread and reports the outcome back on the
 * main thread. setVolumeAsync stores the requested level in mPendingVolume and queues a task only
 * when nothing was pending. The task then takes whatever value is latest. After writing, it reads
 * the level back and calls the listener's success or failure method from the main looper.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sets the volume of one audio stream off the UI thread. Only the latest requested volume is
 * written; the listener hears on the main thread whether the stream took it.
 */
class AsyncVolumeChanger {

    interface OnVolumeChangeListener {
        void onVolumeChangeSuccess(int newVolume);

        void onVolumeChangeFailed(int failedVolume, int oldVolume);
    }

    private static final int NONE = -1;
    /**
     * One daemon thread is shared by every instance, so volume writes run one at a time in request
     * order, and the thread never keeps the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "AsyncVolumeChanger");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final AudioManager mAudioManager;
    private final int mStream;
    private final OnVolumeChangeListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds NONE when no task is queued. Otherwise it holds the newest level waiting to be
     * written.
     */
    private final AtomicInteger mPendingVolume = new AtomicInteger(NONE);

    AsyncVolumeChanger(Context context, int stream, OnVolumeChangeListener listener) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mStream = stream;
        mListener = listener;
    }

    int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(mStream);
    }

    void setVolumeAsync(int volume) {
        // A request still waiting is replaced, so a fast slider drag writes only its last value.
        if (mPendingVolume.getAndSet(volume) == NONE) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    applyPendingVolume();
                }
            });
        }
    }

    /**
     * Requests of 3, 4 and 5 made before the task runs queue one task, because only the 3 found
     * NONE. That task reads 5. Resetting to NONE here lets a later request queue a fresh task.
     */
    private void applyPendingVolume() {
        final int volume = mPendingVolume.getAndSet(NONE);
        // Read before the write so that a failure can report the level the stream still had.
        final int oldVolume = mAudioManager.getStreamVolume(mStream);
        boolean success;
        try {
            mAudioManager.setStreamVolume(mStream, volume, 0);
            // The write counts as done only if the stream reads back exactly the requested level.
            success = mAudioManager.getStreamVolume(mStream) == volume;
        } catch (SecurityException e) {
            success = false;
        }
        final boolean changed = success;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a listener the result is dropped, but the volume was still written.
                if (mListener == null) {
                    return;
                }
                if (changed) {
                    mListener.onVolumeChangeSuccess(volume);
                } else {
                    mListener.onVolumeChangeFailed(volume, oldVolume);
                }
            }
        });
    }
}
