package amazon.speech.simclient.focus;

/**
 * How acquiring or releasing focus went, and whether trying again may help.
 */
public enum FocusModificationResult {
    SUCCESS(false),
    /**
     * Every failure is retryable; only SUCCESS is not.
     */
    FAIL_INTERNAL_ERROR(true);

    private final boolean mIsRetryable;

    FocusModificationResult(boolean isRetryable) {
        mIsRetryable = isRetryable;
    }

    public boolean isRetryable() {
        return mIsRetryable;
    }
}
