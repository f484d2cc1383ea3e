package com.amazon.alexamediaplayer.speechmodel.audioplayer;

import amazon.speech.model.Directive;

/**
 * Base class of the directives of the AudioPlayer interface.
 */
public class AudioPlayerDirective extends Directive {
    public static final String NAMESPACE = "AudioPlayer";

    public AudioPlayerDirective(String name, String payload) {
        // All subclasses share the AudioPlayer namespace and differ only by name.
        super(NAMESPACE, name, payload);
    }
}
