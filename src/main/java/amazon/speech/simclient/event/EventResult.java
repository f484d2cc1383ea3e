package amazon.speech.simclient.event;

/**
 * How sending an event ended, and whether sending it again may help.
 */
public enum EventResult {
    SUCCESS(false),
    INTERNAL_ERROR(true),
    /**
     * Only SUCCESS is not retryable; both failures may succeed later.
     */
    ALEXA_DISCONNECTED(true);

    private final boolean mIsRetryable;

    EventResult(boolean isRetryable) {
        mIsRetryable = isRetryable;
    }

    public boolean isRetryable() {
        return mIsRetryable;
    }
}
