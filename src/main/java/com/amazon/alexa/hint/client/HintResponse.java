package com.amazon.alexa.hint.client;

/**
 * An Alexa HintResponse object.
 * <p>
 * THese response objects are returned and formatted Hint content.
 */
public class HintResponse {

    private final String mServiceRequestId;

    private final Hint[] mHints;

    /**
     * Constructor used by Deserializer to set values from service JSON response
     * @param serviceRequestId the service request ID
     * @param hints hints returned from hint service
     */
    HintResponse(final String serviceRequestId, final Hint[] hints) {
        this.mServiceRequestId = serviceRequestId;
        // A missing hint list becomes an empty array, so callers never receive null.
        if (hints == null) {
            this.mHints = new Hint[0];
        } else {
            this.mHints = hints;
        }
    }

    /**
     * Gets the set of hints from the hint response
     * @return array of hints
     */
    public Hint[] getHints() {
        // Returns the internal array itself, so changes made by a caller show up in this response.
        return mHints;
    }
}
