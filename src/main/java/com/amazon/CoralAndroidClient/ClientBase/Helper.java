/*
 * Static helpers that build hash codes and compare two values when either may be null.
 */
package com.amazon.CoralAndroidClient.ClientBase;

import java.util.Arrays;

public
class Helper {
    public static
    int
    hash(final Object ... values) {
        return Arrays.hashCode(values);
    }

    public static
    boolean
    equals(final Object lhs, final Object rhs) {
        return lhs == null ? rhs == null : lhs.equals(rhs);
    }
}
