package amazon.speech.simclient.common;

/**
 * How a client call to its service went.
 */
public enum InvocationStatus {
    SUCCESS,
    INVALID_INPUT,
    /**
     * The call to the service threw RemoteException.
     */
    REMOTE_EXCEPTION
}
