package amazon.speech.model.cardrenderer;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the CardRenderer namespace.
 */
public class CardRendererDirective extends Directive {
    /**
     * Fixes the namespace to CardRenderer; subclasses pass only their name and payload.
     */
    public CardRendererDirective(String name, String payload) {
        super("CardRenderer", name, payload);
    }
}
