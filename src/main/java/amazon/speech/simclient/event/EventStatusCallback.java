package amazon.speech.simclient.event;

/**
 * Told how sending one event ended.
 */
public interface EventStatusCallback {
    /**
     * May run on a binder thread, or on the sending thread after a failed call.
     */
    void onResult(EventResult result);
}
