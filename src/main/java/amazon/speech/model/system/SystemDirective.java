package amazon.speech.model.system;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the System namespace.
 */
public class SystemDirective extends Directive {
    /**
     * Fixes the namespace to "System", so subclasses give only the directive name.
     */
    public SystemDirective(String name, String payload) {
        super("System", name, payload);
    }
}
