package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

/**
 * Whether a player info card must be brought to the screen.
 */
public enum DisplayBehavior {
    /** Show the card even when the now playing screen is not up. */
    FORCE;

    /**
     * @return the behavior named by the text, or null for any other text
     */
    public static DisplayBehavior fromString(String text) {
        for (DisplayBehavior behavior : values()) {
            // This is an exact, case-sensitive match on the constant name. Null text matches
            // nothing, because equals(null) is false.
            if (behavior.name().equals(text)) {
                return behavior;
            }
        }
        return null;
    }
}
