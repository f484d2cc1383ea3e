package amazon.speech.model.notifications;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the Notifications namespace.
 */
public class NotificationDirective extends Directive {
    /**
     * Fixes the namespace to "Notifications", so subclasses give only the directive name.
     */
    public NotificationDirective(String name, String payload) {
        super("Notifications", name, payload);
    }
}
