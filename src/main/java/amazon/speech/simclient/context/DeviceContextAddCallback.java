package amazon.speech.simclient.context;

/**
 * Told how adding a device context went.
 */
public interface DeviceContextAddCallback {
    void onFinished(DeviceContextAddResult result);
}
