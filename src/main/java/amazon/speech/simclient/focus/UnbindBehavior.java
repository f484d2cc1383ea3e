package amazon.speech.simclient.focus;

/**
 * Enumeration of possible behaviors when unbinding a client from the focus service.
 */
public enum UnbindBehavior {
    /** Indicates that if a client's focus is held while unbinding, the service should clear focus. */
    CLEAR_FOCUS,

    /** Indicates that if a client's focus is held while unbinding, the service should release focus. */
    RELEASE_FOCUS;

    private static final String TAG = UnbindBehavior.class.getSimpleName();

    /**
     * CLEAR_FOCUS is the value used as the default; nothing in this enum reads it.
     */
    private static final UnbindBehavior DEFAULT = CLEAR_FOCUS;
}
