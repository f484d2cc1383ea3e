/*
 * Base for events in the AudioPlayer.Presentation namespace, passing that fixed namespace with the
 * caller's event name and payload to Event.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.presentation;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

public class AudioPlayerPresentationEvent extends Event {

    static final String NAMESPACE = "AudioPlayer.Presentation";

    public AudioPlayerPresentationEvent(String name, Payload payload) {

        super(NAMESPACE, name, payload);
    }
}
