package amazon.speech.model.playbackcontroller;

/**
 * PlaybackController.NextCommandIssued, with an empty payload.
 */
public class NextCommandIssuedEvent extends PlaybackControllerEvent {
    /**
     * The one-argument super constructor supplies a new empty Payload.
     */
    public NextCommandIssuedEvent() {
        super("NextCommandIssued");
    }
}
