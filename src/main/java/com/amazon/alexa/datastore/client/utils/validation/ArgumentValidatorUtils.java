package com.amazon.alexa.datastore.client.utils.validation;

import android.util.Log;

import java.util.Locale;
import java.util.regex.Pattern;

public final class ArgumentValidatorUtils {
    private static final String TAG = ArgumentValidatorUtils.class.getSimpleName();

    /**
     * Validation rules from table spec.
     */
    private static final Pattern REGION_PATTERN = Pattern.compile("[a-zA-Z0-9:._-]{0,127}");
    private static final Pattern KEY_PATTERN = Pattern.compile("[a-zA-Z0-9:_.-]{0,511}");

    /**
     * Checks whether a string parameter is null or empty.
     */
    private static boolean checkNullOrEmpty(String str) {
        return str == null || str.isEmpty();
    }

    /**
     * Validates the table name. This method will match the table name against the provided pattern which comprises of
     * table name validation rules from table spec.
     *
     * @param nameSpace table name.
     * @param pattern pattern to be matched.
     * @return true if table name passes validation rules, otherwise false.
     */
    public static boolean validateNamespace(String nameSpace, Pattern pattern) {
        // Names of 512 characters or more are rejected before the caller's pattern is applied.
        if (checkNullOrEmpty(nameSpace) || nameSpace.length() >= 512) {
            return false;
        }
        // Keywords are compared upper-cased in Locale.US so that the device locale cannot change
        // the match, for example through Turkish dotless i.
        return (pattern.matcher(nameSpace).matches()
                && !ArgumentValidatorConstants.SQLITE_KEYWORDS.contains(nameSpace.toUpperCase(Locale.US)));
    }

    /**
     * Validates the region.
     *
     * @param region region.
     * @return true if region passes validation rules, otherwise false.
     */
    public static boolean validateRegion(String region) {
        // Null, empty, the exact name "InternalStorage" (case-sensitive) and SQLite keywords are
        // rejected before the pattern check.
        if (checkNullOrEmpty(region) || "InternalStorage".equals(region)
                || ArgumentValidatorConstants.SQLITE_KEYWORDS.contains(region.toUpperCase(Locale.US))) {
            return false;
        }

        try {
            // 1 to 127 of the listed characters, because empty input has already been rejected.
            return REGION_PATTERN.matcher(region).matches();
        } catch (RuntimeException e) {
            Log.e(TAG, "Error while getting the matcher for region : ", e);
        }
        return false;
    }

    /**
     * Validates the key.
     *
     * @param key key.
     * @return true if key passes validation rules, otherwise false.
     */
    public static boolean validateKey(String key) {
        // Unlike regions, keys are not checked against SQLite keywords.
        if (checkNullOrEmpty(key)) {
            return false;
        }

        try {
            // 1 to 511 of the listed characters.
            return KEY_PATTERN.matcher(key).matches();
        } catch (RuntimeException e) {
            Log.e(TAG, "Error while getting the matcher for key : ", e);
        }
        return false;
    }
}
