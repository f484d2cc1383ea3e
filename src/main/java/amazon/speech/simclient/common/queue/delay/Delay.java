package amazon.speech.simclient.common.queue.delay;

/**
 * A wait in milliseconds that may grow with the retry number (0 for the first try).
 */
public interface Delay {
    /**
     * Called once per invocation, 0 for the first. The result is handed to postDelayed as
     * milliseconds.
     */
    long delay(int retryNumber);
}
