package amazon.speech.simclient.context;

/**
 * Told how removing a device context went.
 */
public interface DeviceContextRemoveCallback {
    void onFinished(DeviceContextRemoveResult result);
}
