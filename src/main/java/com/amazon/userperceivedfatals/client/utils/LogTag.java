/*
 * Builds log tags from a fixed prefix, an underscore and the class's simple name.
 */
package com.amazon.userperceivedfatals.client.utils;

public final class LogTag {
    public static String forClass(Class cls) {
        return "UPF_CLIENT_1.0.8737.0" + "_" + cls.getSimpleName();
    }
}
