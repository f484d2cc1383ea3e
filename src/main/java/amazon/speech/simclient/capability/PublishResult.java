package amazon.speech.simclient.capability;

/**
 * How publishing capabilities went (SUCCESS_NOOP: they were already published), and whether
 * publishing again may help.
 */
public enum PublishResult {
    SUCCESS(false),
    SUCCESS_NOOP(false),
    FAIL_INTERNAL_ERROR(true);

    /**
     * Only FAIL_INTERNAL_ERROR is retriable. Both successes mean publishing again gains nothing.
     */
    private final boolean mIsRetriable;

    PublishResult(boolean isRetriable) {
        mIsRetriable = isRetriable;
    }

    public boolean isRetriable() {
        return mIsRetriable;
    }
}
