package amazon.speech.simclient.common.queue;

/**
 * A request that finishes as soon as its work has run, so it never holds the queue; it has no
 * timeout.
 */
public abstract class AutoFinishQueueRequest extends QueueRequest {
    protected AutoFinishQueueRequest() {
        // No timeout, executor or handler, so onInvoke runs on the thread that invokes the
        // request.
        super(null, null, null);
    }

    @Override
    protected final void onInvoke(InvocationMetadata invocationMetadata) {
        try {
            // retryNumber starts at 0, so the first invocation passes 1.
            onInvoke(invocationMetadata.retryNumber() + 1);
        } finally {
            // Runs in finally so the queue is released even when the work throws.
            onFinished();
        }
    }

    /**
     * @param invocations how many times the request has been invoked, this one included
     */
    protected abstract void onInvoke(int invocations);
}
