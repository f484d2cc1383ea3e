/*
 * Loads a native library by name. If linking fails, it logs the error and retries with ".AMAZON"
 * appended to the name. An UnsatisfiedLinkError from the retry propagates to the caller.
 */
package amazon.speech.util;

public class NativeLibHelper {
	
	private static final String TAG = DebugUtil.getTag(DebugUtil.Module.UTL, NativeLibHelper.class);

	public static void loadLibrary(final String library) {
		try {
			System.loadLibrary(library);
		} catch (final UnsatisfiedLinkError exception) {
			android.util.Log.d(TAG, "Failed to load "+library, exception);
			System.loadLibrary(library + ".AMAZON");
			android.util.Log.d(TAG, "Loaded fallback native lib: "+library + ".AMAZON");
		}
	}
}
