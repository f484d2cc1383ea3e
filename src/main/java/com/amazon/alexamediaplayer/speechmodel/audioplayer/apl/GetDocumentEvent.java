package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

/**
 * Asks for the APL document of a presentation session.
 */
public class GetDocumentEvent extends BaseAPLEvent {
    private static final String NAME = "GetDocument";

    public GetDocumentEvent(PresentationSession presentationSession) {
        // The payload carries only the session. A null session serializes as {}.
        super(NAME, new BaseAPLEventPayload(presentationSession));
    }
}
