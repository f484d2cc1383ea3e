package amazon.speech.model.playbackcontroller;

/**
 * PlaybackController.PauseCommandIssued, with an empty payload.
 */
public class PauseCommandIssuedEvent extends PlaybackControllerEvent {
    /**
     * The one-argument super constructor supplies a new empty Payload.
     */
    public PauseCommandIssuedEvent() {
        super("PauseCommandIssued");
    }
}
