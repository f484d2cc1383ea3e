package amazon.speech.model.cardrenderer;

/**
 * The state of the player a player info card is shown for.
 */
public enum PlayerState {
    /**
     * Only these two states can be expressed; there is no third value.
     */
    PLAYING,
    PAUSED
}
