package amazon.speech.simclient.context;

/**
 * How removing a device context went.
 */
public enum DeviceContextRemoveResult {
    SUCCESS,
    INTERNAL_ERROR
}
