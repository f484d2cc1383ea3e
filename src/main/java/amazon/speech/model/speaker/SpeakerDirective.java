package amazon.speech.model.speaker;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the Speaker namespace.
 */
public class SpeakerDirective extends Directive {
    /**
     * Fixes the namespace to "Speaker", so subclasses give only the directive name.
     */
    public SpeakerDirective(String name, String payload) {
        super("Speaker", name, payload);
    }
}
