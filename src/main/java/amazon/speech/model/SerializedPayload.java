/*
 * Payload that wraps an already-serialized string and returns it as is.
 */
package amazon.speech.model;

class SerializedPayload extends Payload {

    @SuppressWarnings("unused")
    private static final String TAG = "SerializedPayload";

    private final String mPayload;

    SerializedPayload(final String payload) {
        mPayload = payload;
    }

    @Override
    public String getPayload() {
        return mPayload;
    }
}
