package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the CardRenderer interface.
 */
public class CardRendererDirective extends Directive {
    public static final String NAMESPACE = "CardRenderer";

    public CardRendererDirective(String name, String payload) {
        // All subclasses share the CardRenderer namespace and differ only by name.
        super(NAMESPACE, name, payload);
    }
}
