package amazon.speech.model.playbackcontroller;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

/**
 * An event in the "PlaybackController" namespace, sent when the user presses a playback button.
 */
public class PlaybackControllerEvent extends Event {
    private static final String NAMESPACE = "PlaybackController";

    public PlaybackControllerEvent(String name, Payload payload) {
        super(NAMESPACE, name, payload);
    }

    /**
     * Each event gets its own new Payload, so events built this way never share a payload object.
     */
    public PlaybackControllerEvent(String name) {
        this(name, new Payload());
    }
}
