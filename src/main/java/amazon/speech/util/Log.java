/*
 * Static logging entry point that forwards info, debug and error calls, unchanged, to a LogWrapper
 * instance, which starts as an SLogWrapper.
 */
package amazon.speech.util;

import amazon.speech.csmshark.ICsmInterceptor;

public class Log {
    private static ICsmInterceptor sCsmInterceptor;
    private static LogWrapper sInstance = new SLogWrapper();

    public static void i(String tag, String message) {
        sInstance.i(tag, message);
    }

    public static void d(String tag, String message) {
        sInstance.d(tag, message);
    }

    public static void e(String tag, String message) {
        sInstance.e(tag, message);
    }
}
