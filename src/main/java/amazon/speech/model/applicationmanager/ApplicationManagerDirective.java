package amazon.speech.model.applicationmanager;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the ApplicationManager namespace.
 */
public class ApplicationManagerDirective extends Directive {
    /**
     * Fixes the namespace to ApplicationManager; subclasses pass only their name and payload.
     */
    public ApplicationManagerDirective(String name, String payload) {
        super("ApplicationManager", name, payload);
    }
}
