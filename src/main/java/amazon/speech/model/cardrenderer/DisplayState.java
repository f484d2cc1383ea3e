package amazon.speech.model.cardrenderer;

/**
 * How a control of a transport layout is shown.
 */
public enum DisplayState {
    /**
     * Parsed by exact constant name; renaming a constant changes which text parses.
     */
    ENABLED,
    DISABLED,
    HIDDEN,
    SELECTED
}
