package com.amazon.alexamediaplayer.speechmodel.whaplayer;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the whole home audio player.
 */
public class WHAPlayerDirective extends Directive {
    public static final String NAMESPACE = "WHAPlayer";

    public WHAPlayerDirective(String name, String payload, String payloadVersion) {
        // Every subclass shares this namespace; only name, payload and version vary.
        super(NAMESPACE, name, payload, payloadVersion);
    }
}
