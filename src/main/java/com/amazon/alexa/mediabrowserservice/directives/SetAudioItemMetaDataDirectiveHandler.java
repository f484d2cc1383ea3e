/*
 * Forwards audio item metadata directives to the media session manager's
 * handleSetAudioItemMetadata.
 */
package com.amazon.alexa.mediabrowserservice.directives;

import amazon.speech.model.Directive;

import com.amazon.alexa.mediabrowserservice.MediaSessionManager;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.SetAudioItemMetadataDirective;

public class SetAudioItemMetaDataDirectiveHandler implements IDirectiveHandler {
    @Override
    public boolean handleDirective(Directive directive, MediaSessionManager mediaSessionManager) {
        // Null and other directive types return false without touching mediaSessionManager; past
        // this check the cast is certain to succeed, and mediaSessionManager must be non-null.
        if (directive == null || !(directive instanceof SetAudioItemMetadataDirective)) {
            return false;
        }

        mediaSessionManager.handleSetAudioItemMetadata((SetAudioItemMetadataDirective) directive);
        return true;
    }
}
