/*
 * Default LogWrapper that Log starts with; each method passes its tag and message directly to the
 * same-named android.util.Log level.
 */
package amazon.speech.util;

/**
 * Forwards log calls to android.util.Log
 */
class SLogWrapper implements LogWrapper {
    @Override
    public void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
