package amazon.speech.model.equalizer;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the EqualizerController namespace.
 */
public class EqualizerControllerDirective extends Directive {
    /**
     * Fixes the namespace to EqualizerController; subclasses pass only their name and payload.
     */
    public EqualizerControllerDirective(String name, String payload) {
        super("EqualizerController", name, payload);
    }
}
