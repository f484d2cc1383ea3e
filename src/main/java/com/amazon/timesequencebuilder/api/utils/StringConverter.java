package com.amazon.timesequencebuilder.api.utils;

// Helper class to convert various values from int format into human-readable Strings
public final class StringConverter {

    /**
     * Maps the entry type codes used by the entry constructors (0 for instance, 1 for error) to
     * readable names. Unknown codes are echoed back instead of causing an error.
     */
    public static String typeToString(int type) {
        switch (type) {
            case 0:
                return "Instance";
            case 1:
                return "Error";
            case 2:
                return "Session Meta";
            default:
                return "Unknown type: " + type;
        }
    }

    // Converts from integer form to printable String of response codes
    public static String responseCodeToString(int responseCode) {
        // Non-negative codes are successes, possibly with a warning, and negative codes are
        // failures. Unlisted codes are returned with their number so that logging never fails.
        switch (responseCode) {
            case 0:
                return "SUCCESS";
            case 1:
                return "SUCCESS (Warning: Server outdated)";
            case 2:
                return "SUCCESS (Warning: Client outdated)";
            case -1:
                return "FAILURE (Invalid entry)";
            case -2:
                return "FAILURE (Client outdated)";
            default:
                return "Unknown response code: " + responseCode;
        }
    }
}
