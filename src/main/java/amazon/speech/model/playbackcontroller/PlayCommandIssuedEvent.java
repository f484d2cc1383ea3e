package amazon.speech.model.playbackcontroller;

/**
 * PlaybackController.PlayCommandIssued, with an empty payload.
 */
public class PlayCommandIssuedEvent extends PlaybackControllerEvent {
    /**
     * The one-argument super constructor supplies a new empty Payload.
     */
    public PlayCommandIssuedEvent() {
        super("PlayCommandIssued");
    }
}
