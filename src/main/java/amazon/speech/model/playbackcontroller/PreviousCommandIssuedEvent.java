/*
 * Builds the PlaybackController.PreviousCommandIssued event; the parent supplies the namespace and
 * an empty Payload.
 */
package amazon.speech.model.playbackcontroller;

/**
 * PlaybackController.PreviousCommandIssued, with an empty payload.
 */
public class PreviousCommandIssuedEvent extends PlaybackControllerEvent {
    public PreviousCommandIssuedEvent() {
        super("PreviousCommandIssued");
    }
}
