package com.amazon.alexamediaplayer.speechmodel.mediaplayer;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

/**
 * Base class of the events of the MediaPlayer interface.
 */
public class MediaPlayerEvent extends Event {
    public static final String NAMESPACE = "MediaPlayer";

    public MediaPlayerEvent(String name, Payload payload) {
        // All subclasses share the MediaPlayer namespace and supply their own name and payload.
        super(NAMESPACE, name, payload);
    }
}
