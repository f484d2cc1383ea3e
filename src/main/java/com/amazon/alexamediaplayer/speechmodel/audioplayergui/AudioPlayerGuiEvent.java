package com.amazon.alexamediaplayer.speechmodel.audioplayergui;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

/**
 * Base class of the events of the player's screen (buttons, lyrics).
 */
public class AudioPlayerGuiEvent extends Event {
    public static final String NAMESPACE = "AudioPlayerGui";

    public AudioPlayerGuiEvent(String name, Payload payload) {
        // All subclasses share the AudioPlayerGui namespace and supply their own name and payload.
        super(NAMESPACE, name, payload);
    }
}
