/*
 * Builds Android log tags by prefixing a class's simple name with a fixed marker.
 */
package com.amazon.timesequencebuilder.api.utils;

public final class LogTag {
    public static String forClass(Class clazz) {
        // Nested classes keep only their own simple name, so every nested Builder gets
        // "TSB_AIDL_1_Builder".
        return "TSB_AIDL_1_" + clazz.getSimpleName();
    }
}
