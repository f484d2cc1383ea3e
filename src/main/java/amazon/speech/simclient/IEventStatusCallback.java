package amazon.speech.simclient;

/**
 * Told how sending one event ended.
 */
public interface IEventStatusCallback {
    void onFinish();

    /**
     * Carries the error text together with a numeric code.
     */
    void onError(String error, int errorCode);
}
