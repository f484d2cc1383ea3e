package com.amazon.alexa.datastore.validation;

import android.util.Log;

import java.util.Locale;
import java.util.regex.Pattern;

public final class ArgumentValidatorUtils {

    private static final String TAG = ArgumentValidatorUtils.class.getSimpleName();

    /**
     * Allows letters, digits, colon, underscore, dot and hyphen, up to 511 characters; empty
     * strings match, so validateKey rejects them separately.
     */
    private static final Pattern KEY_PATTERN = Pattern.compile("[a-zA-Z0-9:_.-]{0,511}");

    /**
     * Returns true if a string is null or empty.
     * Returns false otherwise.
     *
     * @param string String that needs validation
     * @return True if the string is empty, null, false otherwise.
     */
    private static boolean checkNullOrEmpty(final String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Validates a namespace. A namespace must not be one of the SQLite Keywords, must not be null or empty, must be
     * shorter than 512 characters and must match the given pattern.
     *
     * @param namespace Namespace that needs validation.
     * @param pattern Pattern that has to be matched.
     * @return True if it passes the validation, false otherwise.
     */
    public static boolean validateNamespace(final String namespace,
                                            final Pattern pattern) {
        final boolean isValidNamespace;
        // Length 512 or more is rejected before matching; for example a 511-character name can
        // still pass if the pattern allows it.
        if (checkNullOrEmpty(namespace) || namespace.length() >= 512) {
            isValidNamespace = false;
        } else {
            isValidNamespace = pattern.matcher(namespace).matches() &&
                    !ArgumentValidatorConstants.SQLITE_KEYWORDS.contains(namespace.toUpperCase(Locale.US));
        }
        return isValidNamespace;
    }

    /**
     * Validates a region. A region must not be one of the SQLite Keywords and must be at most 127 characters long,
     * cannot be "InternalStorage" and should not be null or empty.
     *
     * @param region Region which needs validation
     * @return True if it passes the validation, false otherwise.
     */
    public static boolean validateRegion(final String region) {
        final boolean isValidRegion;
        // Up to 127 characters allowed; the "InternalStorage" check is case-sensitive, so
        // "internalstorage" passes.
        if (checkNullOrEmpty(region) || region.length() > 127 ||
                "InternalStorage".equals(region) ||
                ArgumentValidatorConstants.SQLITE_KEYWORDS.contains(region.toUpperCase(Locale.US))) {
            isValidRegion = false;
        } else {
            isValidRegion = true;
        }
        return isValidRegion;
    }

    /**
     * Validates the given key. A key must not be null or empty, and it must not exceed 511 characters.
     * Also, it must only consist of the following regex {"[a-zA-Z0-9:_.-]{0,511}"}
     *
     * @param key Key that needs validation
     * @return True if it passes the validation, false otherwise.
     */
    public static boolean validateKey(final String key) {
        final boolean isValid;
        if (checkNullOrEmpty(key)) {
            isValid = false;
        } else {
            boolean matches = false;
            // Any runtime failure while matching is logged and treated as an invalid key.
            try {
                matches = KEY_PATTERN.matcher(key).matches();
            } catch (RuntimeException ex) {
                Log.e(TAG, "Error while getting the matcher for key : ", ex);
            }
            isValid = matches;
        }
        return isValid;
    }
}
