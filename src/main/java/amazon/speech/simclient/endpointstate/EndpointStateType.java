package amazon.speech.simclient.endpointstate;

/**
 * Where an endpoint state is kept.
 */
public enum EndpointStateType {
    /**
     * The only kind of store defined for endpoint states.
     */
    AVS_SETTINGS
}
