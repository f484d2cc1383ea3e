package amazon.speech.simclient.common.queue;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Runs requests one at a time in the order they were enqueued: a request is invoked only after
 * the one before it has finished. Requests that finish while being invoked let the next one run
 * in the same loop instead of recursing.
 */
public class RequestQueue {
    private final Queue<QueueRequest> mWaiting = new ArrayDeque<>();
    /**
     * The request invoked and not yet finished. There is never more than one.
     */
    private QueueRequest mActive;
    /**
     * Stops reentrant dispatch: an onFinished inside invoke returns at once, and the outer loop
     * takes the next request.
     */
    private boolean mDispatching;
    private int mLastRequestId;

    public void enqueue(QueueRequest request) {
        synchronized (this) {
            // Ids start at 1 and rise in enqueue order.
            request.attach(this, ++mLastRequestId);
            mWaiting.add(request);
        }
        dispatch();
    }

    void onRequestFinished(QueueRequest request) {
        synchronized (this) {
            // A request that finishes before reaching the head is only taken out of the waiting
            // line.
            if (mActive != request) {
                mWaiting.remove(request);
                return;
            }
            mActive = null;
        }
        dispatch();
    }

    private void dispatch() {
        synchronized (this) {
            if (mDispatching) {
                return;
            }
            mDispatching = true;
        }
        while (true) {
            QueueRequest next;
            synchronized (this) {
                if (mActive != null || mWaiting.isEmpty()) {
                    mDispatching = false;
                    return;
                }
                next = mWaiting.poll();
                mActive = next;
            }
            try {
                next.invoke(0);
            } catch (RuntimeException e) {
                synchronized (this) {
                    mDispatching = false;
                }
                throw e;
            }
        }
    }
}
