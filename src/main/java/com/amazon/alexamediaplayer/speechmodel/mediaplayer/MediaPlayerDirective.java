package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the MediaPlayer interface.
 */
public class MediaPlayerDirective extends Directive {
    public static final String NAMESPACE = "MediaPlayer";

    public MediaPlayerDirective(String name, String payload) {
        // All subclasses share the MediaPlayer namespace and differ only by name.
        super(NAMESPACE, name, payload);
    }
}
