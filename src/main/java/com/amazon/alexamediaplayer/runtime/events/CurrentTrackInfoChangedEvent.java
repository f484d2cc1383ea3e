/*
 * Value object carrying the audio item id and presentation session id of the current track; both
 * fields are set once in the constructor and may be null.
 */
package com.amazon.alexamediaplayer.runtime.events;

public class CurrentTrackInfoChangedEvent {

    private final String audioItemId;
    private final String presentationSessionId;

    public CurrentTrackInfoChangedEvent(String audioItemId, String presentationSessionId){

        this.audioItemId = audioItemId;
        this.presentationSessionId = presentationSessionId;

    }

    public String getPresentationSessionId() {
        return presentationSessionId;
    }

    public String getAudioItemId() {
        return audioItemId;
    }
}
