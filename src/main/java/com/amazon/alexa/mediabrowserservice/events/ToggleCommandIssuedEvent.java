/*
 * Playback controller event named ToggleCommandIssued, whose payload carries the action and toggle
 * name given to the constructor.
 */
package com.amazon.alexa.mediabrowserservice.events;

import amazon.speech.model.playbackcontroller.PlaybackControllerEvent;

public class ToggleCommandIssuedEvent extends PlaybackControllerEvent {
    public ToggleCommandIssuedEvent(String action, String toggleName) {
        super("ToggleCommandIssued", new ToggleCommandPayload(action, toggleName));
    }
}
