package amazon.speech.model.speechsynthesizer;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the SpeechSynthesizer namespace.
 */
public class SpeechSynthesizerDirective extends Directive {
    /**
     * Fixes the namespace to "SpeechSynthesizer", so subclasses give only the directive name.
     */
    public SpeechSynthesizerDirective(String name, String payload) {
        super("SpeechSynthesizer", name, payload);
    }
}
