package com.amazon.alexaclientsdk.internal;

import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class NativeLibrary {
    private static final String TAG = NativeLibrary.class.getSimpleName();

    /**
     * Converts bytes, presumably from Java String data to modifed UTF-8, to a Java String.
     *
     * @param bytes Data to be converted.
     * @return A Java String containing the converted string.
     */
    public static String convertUTF8String(byte[] bytes) {
        String charsetName = StandardCharsets.UTF_8.name();

        try {
            // A null array throws NullPointerException; UTF-8 is a standard charset, so the catch
            // is not expected to run.
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            Log.wtf(TAG, String.format("unsupported encoding '%s' trying to convert String to modified UTF8", charsetName));
            // Returns an empty string on failure, the same result as empty input.
            return "";
        }
    }

    /**
     * Tries to load dynamic library.
     *
     * @param libraryName Library name to be loaded.
     * @throws RuntimeException Thrown when library cannot be loaded.
     */
    public static void load(String libraryName) {
        try {
            System.loadLibrary(libraryName);
            Log.i(TAG, "Successfully loaded " + libraryName);
        } catch (Throwable t) {
            // Disable native library loading during Robolectric tests.
            if ("robolectric".equals(Build.FINGERPRINT) && t instanceof UnsatisfiedLinkError) {
                Log.w(TAG, "Swallowing UnsatisfiedLinkError during Robolectric testing. Native calls will fail if they reference this library: " + libraryName);
                return;
            }

            Log.e(TAG, "Unable to load " + libraryName, t);
            // Every other Throwable, Errors included, is rethrown unchecked, so callers need no
            // throws clause.
            throw new RuntimeException(t);
        }
    }

}
