package amazon.speech.model.listrenderer;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the ListRenderer namespace.
 */
public class ListRendererDirective extends Directive {
    /**
     * Fixes the namespace to ListRenderer; subclasses pass only their name and payload.
     */
    public ListRendererDirective(String name, String payload) {
        super("ListRenderer", name, payload);
    }
}
