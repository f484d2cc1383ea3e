package amazon.speech.simclient.common.queue;

import amazon.speech.simclient.common.queue.delay.Delay;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * One request of a RequestQueue. The queue invokes it when it reaches the head and holds every
 * later request until onFinished is called. A request may be retried while it holds the queue;
 * when a timeout delay and handler are given, each invocation that is not finished in time gets
 * onTimeout.
 */
public abstract class QueueRequest {
    private final Delay mTimeoutDelay;
    private final Executor mExecutor;
    private final Handler mTimeoutHandler;
    /**
     * Set by enqueue and null before, so retry does nothing for a request that was never queued.
     */
    private RequestQueue mQueue;
    private int mQueueRequestId;
    private int mRetryNumber;
    private boolean mFinished;
    /**
     * The only timeout that may still fire. Each invocation replaces it.
     */
    private Runnable mPendingTimeout;

    /**
     * @param timeoutDelay   time allowed for each invocation, or null for none
     * @param executor       runs onInvoke, or null to run it on the calling thread
     * @param timeoutHandler the handler timeouts are posted to, or null for none
     */
    protected QueueRequest(Delay timeoutDelay, Executor executor, Handler timeoutHandler) {
        mTimeoutDelay = timeoutDelay;
        mExecutor = executor;
        mTimeoutHandler = timeoutHandler;
    }

    protected void onInvoke(InvocationMetadata invocationMetadata) {
    }

    protected void onTimeout(InvocationMetadata invocationMetadata) {
    }

    /**
     * Releases the queue; only the first call counts.
     */
    public void onFinished() {
        RequestQueue queue;
        synchronized (this) {
            if (mFinished) {
                return;
            }
            mFinished = true;
            // Cancelled under the lock so no timeout fires after the request finishes.
            cancelTimeout();
            queue = mQueue;
        }
        // The queue is told outside this lock because it may invoke the next request right away.
        if (queue != null) {
            queue.onRequestFinished(this);
        }
    }

    /**
     * Invokes the request again, with the next retry number, unless it has finished.
     */
    public void retry() {
        int retryNumber;
        synchronized (this) {
            if (mFinished || mQueue == null) {
                return;
            }
            // Pre-increment: the initial try is 0 and the first retry is 1.
            retryNumber = ++mRetryNumber;
        }
        invoke(retryNumber);
    }

    synchronized void attach(RequestQueue queue, int queueRequestId) {
        mQueue = queue;
        mQueueRequestId = queueRequestId;
    }

    void invoke(int retryNumber) {
        // Fixed per invocation, so a late timeout reports the try it belongs to.
        final InvocationMetadata metadata = new InvocationMetadata(retryNumber, mQueueRequestId);
        synchronized (this) {
            // A retry drops the previous try's timeout before posting its own.
            cancelTimeout();
            if (mTimeoutDelay != null && mTimeoutHandler != null) {
                mPendingTimeout = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (QueueRequest.this) {
                            // Ignores a timeout of an earlier try, or one arriving after
                            // onFinished. The identity check catches a runnable already taken off
                            // the handler when it was cancelled.
                            if (mFinished || mPendingTimeout != this) {
                                return;
                            }
                            mPendingTimeout = null;
                        }
                        // Called outside the lock so onTimeout may call retry or onFinished.
                        onTimeout(metadata);
                    }
                };
                // The wait may grow per try, e.g. delay(0) for the first invocation and delay(2)
                // for the second retry.
                mTimeoutHandler.postDelayed(mPendingTimeout, mTimeoutDelay.delay(retryNumber));
            }
        }
        Runnable invocation = new Runnable() {
            @Override
            public void run() {
                onInvoke(metadata);
            }
        };
        // Without an executor onInvoke runs on the caller. For the first try that is the
        // dispatching thread.
        if (mExecutor != null) {
            mExecutor.execute(invocation);
        } else {
            invocation.run();
        }
    }

    /**
     * Callers must hold the request's lock.
     */
    private void cancelTimeout() {
        if (mPendingTimeout != null) {
            mTimeoutHandler.removeCallbacks(mPendingTimeout);
            mPendingTimeout = null;
        }
    }

    /**
     * Which try this is (0 for the first) and the request's number in its queue.
     */
    public static final class InvocationMetadata {
        private final int mRetryNumber;
        private final int mQueueRequestId;

        InvocationMetadata(int retryNumber, int queueRequestId) {
            mRetryNumber = retryNumber;
            mQueueRequestId = queueRequestId;
        }

        public int retryNumber() {
            return mRetryNumber;
        }

        public int queueRequestId() {
            return mQueueRequestId;
        }
    }
}
