package amazon.speech.simclient.common;

import android.os.Handler;
import android.os.Process;

/**
 * Posts work to a handler. The named form shares one thread per name among all its users.
 */
public class HandlerWrapper {
    private final Handler mHandler;

    /**
     * Uses the given handler's thread as is. No thread is created.
     */
    public HandlerWrapper(Handler handler) {
        mHandler = handler;
    }

    public HandlerWrapper(String threadName) {
        // Named threads always run at the default priority. This wrapper is passed along as a user
        // of the shared thread.
        mHandler = new Handler(HandlerThreadManager
                .getThreadNamed(threadName, Process.THREAD_PRIORITY_DEFAULT, this).getLooper());
    }

    public boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return mHandler.postDelayed(runnable, delayMillis);
    }
}
