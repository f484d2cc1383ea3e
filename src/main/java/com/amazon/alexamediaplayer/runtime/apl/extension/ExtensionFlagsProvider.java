/*
 * Derives a client ID string from a presentation session by prefixing its app ID with the
 * speechlet prefix, falling back to an empty string when no session is given.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

public class ExtensionFlagsProvider {
    public static final String CLIENT_ID_SPEECHLET_PREFIX = "SPEECHLET_";
    private String mClientId;

    public ExtensionFlagsProvider(PresentationSession presentationSession) {
        if (presentationSession != null) {
            mClientId = CLIENT_ID_SPEECHLET_PREFIX + presentationSession.getAppId();
        } else {
            mClientId = "";
        }
    }

    public String getClientId() {
        return mClientId;
    }
}
