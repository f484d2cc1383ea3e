package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import amazon.speech.model.Directive;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

/**
 * Base class of the APL directives of the AudioPlayer.Presentation interface, each for a
 * presentation session.
 */
public class APLDirective extends Directive {
    /**
     * Same namespace as SetAudioItemMetadataDirective and BaseAPLEvent.
     */
    public static final String NAMESPACE = "AudioPlayer.Presentation";

    private final PresentationSession presentationSession;

    public APLDirective(String name, String payload, PresentationSession presentationSession) {
        super(NAMESPACE, name, payload);
        // The session is stored as given, with no null check.
        this.presentationSession = presentationSession;
    }

    public PresentationSession getPresentationSession() {
        return presentationSession;
    }
}
