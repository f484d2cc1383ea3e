package amazon.speech.model.notifications;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the NotificationIndicator namespace.
 */
public class NotificationIndicatorDirective extends Directive {
    /**
     * The namespace is "NotificationIndicator", not "Notifications", although this class sits in
     * the notifications package.
     */
    public NotificationIndicatorDirective(String name, String payload) {
        super("NotificationIndicator", name, payload);
    }
}
