/*
 * Interface through which a caller receives a retrieved endpoint state, keyed by its identifier,
 * together with the outcome of the retrieval.
 */
package amazon.speech.simclient.endpointstate.v3.callbacks;

import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;

public interface EndpointStateRetrieveCallback {
    void onStateRetrievedResult(EndpointStateIdentifier identifier, EndpointStatePayload state, StateResult result);
}
