/*
 * Contract for the info, debug and error calls that Log forwards to.
 */
package amazon.speech.util;

/**
 * Wraps logging operations
 */
public interface LogWrapper {
    void i(String tag, String msg);
    void d(String tag, String msg);
    void e(String tag, String msg);
}
