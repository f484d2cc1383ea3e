package com.amazon.alexa.hint.client;

import java.util.HashMap;
import java.util.Map;

/**
 * The Freetime mode of an Alexa client.
 */
public enum FreetimeMode {

    /** Freetime is not in use. */
    DEFAULT,

    /** Freetime is in child-directed mode. */
    CHILD_DIRECTED,

    /** Freetime is in child fire tablet mode. */
    CHILD_FIRE_TABLET;

    /**
     * Keyed by the constant name, so lookups are case-sensitive: "DEFAULT" matches while "default"
     * gives null.
     */
    private final static Map<String, FreetimeMode> mInternalRegistry = new HashMap<String, FreetimeMode>();

    static {

        for (FreetimeMode mode : FreetimeMode.values()) {
            mInternalRegistry.put(mode.toString(), mode);
        }
    }

    /**
     * Builds a {@link FreetimeMode} instance from its string representation.
     *
     * @param freetimeMode representation of a {@link FreetimeMode}
     * @return {@link FreetimeMode} from given string, or null if an unknown freetimeMode is given
     */
    public static FreetimeMode fromString(String freetimeMode) {
        // Returns null for null or unknown input rather than throwing, unlike valueOf.
        return mInternalRegistry.get(freetimeMode);
    }

}
