package amazon.speech.simclient.context;

/**
 * How adding a device context went.
 */
public enum DeviceContextAddResult {
    SUCCESS,
    INTERNAL_ERROR
}
