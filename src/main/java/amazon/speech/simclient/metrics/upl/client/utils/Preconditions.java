/*
 * Static argument guards that return the checked value unchanged when it passes, so a check can
 * wrap an assignment, and otherwise throw with the argument's name in the message.
 */
package amazon.speech.simclient.metrics.upl.client.utils;

/**
 * Argument checks that throw with the argument's name.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    public static long checkPositiveNumber(long value, String name) {
        // Zero fails as well as negatives; e.g. checkPositiveNumber(0, "size") throws "size must
        // be positive, was 0".
        if (value <= 0) {
            throw new IllegalArgumentException(name + " must be positive, was " + value);
        }
        return value;
    }
}
