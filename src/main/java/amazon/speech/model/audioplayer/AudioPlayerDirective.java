package amazon.speech.model.audioplayer;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the AudioPlayer namespace.
 */
public class AudioPlayerDirective extends Directive {
    /**
     * Fixes the namespace to AudioPlayer; subclasses pass only their name and payload.
     */
    public AudioPlayerDirective(String name, String payload) {
        super("AudioPlayer", name, payload);
    }
}
