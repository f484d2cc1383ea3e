/*
 * Shares a table that maps tint-mode names to PorterDuff.Mode values; the static block fills it
 * once, when the class loads.
 */
package com.amazon.gloria.proto;

import android.graphics.PorterDuff;

import java.util.Map;
import java.util.TreeMap;

/**
 * Value maps shared by several prototypes.
 */
final class ProtoConstants {
    /**
     * Tint blending modes by their XML names, case-insensitive.
     */
    static final Map<String, PorterDuff.Mode> sTintMode = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        // The case-insensitive comparator lets "SRC_IN" and "Src_In" both find SRC_IN; a name not
        // listed here maps to null.
        sTintMode.put("src_over", PorterDuff.Mode.SRC_OVER);
        sTintMode.put("src_in", PorterDuff.Mode.SRC_IN);
        sTintMode.put("src_atop", PorterDuff.Mode.SRC_ATOP);
        sTintMode.put("multiply", PorterDuff.Mode.MULTIPLY);
        sTintMode.put("screen", PorterDuff.Mode.SCREEN);
        sTintMode.put("add", PorterDuff.Mode.ADD);
    }

    private ProtoConstants() {}
}
