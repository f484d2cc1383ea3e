package amazon.speech.model.cardrenderer;

/**
 * Whether the lyrics of a track are explicit. No status is named by this program, so lyrics carry
 * none.
 */
public enum ExplicitStatus {
    ;

    /**
     * @return the status named by the text, ignoring case, or null for any other text
     */
    public static ExplicitStatus fromString(String text) {
        // With no constants the loop never runs, so every text, null included, gives null.
        for (ExplicitStatus status : values()) {
            if (status.name().equalsIgnoreCase(text)) {
                return status;
            }
        }
        return null;
    }
}
