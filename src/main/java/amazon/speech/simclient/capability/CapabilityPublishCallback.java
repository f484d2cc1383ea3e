package amazon.speech.simclient.capability;

/**
 * Told how publishing capabilities went.
 */
public interface CapabilityPublishCallback {
    void onResult(PublishResult result);
}
