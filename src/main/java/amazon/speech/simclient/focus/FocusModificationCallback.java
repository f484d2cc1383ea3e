package amazon.speech.simclient.focus;

/**
 * Told how acquiring or releasing focus went.
 */
public interface FocusModificationCallback {
    /**
     * May run on a binder thread, or on the caller's thread after a failed call.
     */
    void onFinished(FocusModificationResult result);
}
