package amazon.speech.model.cardrenderer;

/**
 * Whether a player info card must be brought to the screen.
 */
public enum DisplayBehavior {
    FORCE;

    /**
     * @return the behavior named by the text, or null for any other text
     */
    public static DisplayBehavior fromString(String text) {
        for (DisplayBehavior behavior : values()) {
            // Exact, case-sensitive match, so "force" gives null; a null text also gives null.
            if (behavior.name().equals(text)) {
                return behavior;
            }
        }
        return null;
    }
}
