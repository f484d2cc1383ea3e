package amazon.speech.simclient.endpointstate;

/**
 * How reading an endpoint state went.
 */
public enum StateResult {
    SUCCESS,
    /**
     * Kept apart from INTERNAL_ERROR so callers can tell an unsupported state from a failure.
     */
    NOT_SUPPORTED,
    INTERNAL_ERROR
}
