package com.amazon.alexamediaplayer.runtime.apl;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

/**
 * APLPresentationSessionInfoProvider provides details for current Presentation Session.
 */
public interface IAPLPresentationSessionInfoProvider {
    /**
     * The session the current document belongs to.
     */
    PresentationSession getPresentationSession();
    /**
     * The token identifying the current presentation.
     */
    String getPresentationToken();
}
