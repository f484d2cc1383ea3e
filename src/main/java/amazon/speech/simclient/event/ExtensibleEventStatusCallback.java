package amazon.speech.simclient.event;

/**
 * Defaults keep the older, smaller result set; subclasses opt in by overriding the two flags
 * below.
 */
public abstract class ExtensibleEventStatusCallback implements EventStatusCallback {

    /**
     * Extension point which allows a callback implementation to specify whether or not this
     * callback uses the complete set of AVS extended result codes.
     *
     * @return true if this callback uses the more comprehensive result
     */
    public boolean optAVSEventResult() {
        return false;
    }
    /**
     * True if we differentiate SuccessNoContent from Success.
     */
    public boolean differentiateSuccessNoContentFromSuccess() {
        return false;
    }

    /**
     * Does nothing by default, so only subclasses that override it see extended results.
     */
    public void onResult(AVSEventResult result) {}
}
