/*
 * Maps an incoming directive to the handler that applies it to a media session, by checking the
 * directive's runtime type. Two directive types are recognised, and each has a single handler kept
 * in a static field, so every caller gets the same instance back.
 */
package com.amazon.alexa.mediabrowserservice.directives;

import amazon.speech.model.Directive;

import android.app.Application;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.SetAudioItemMetadataDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class DirectiveHandlerFactory {

    private static final NiceLogger LOGGER = Logger.forClass(DirectiveHandlerFactory.class);

    // Handlers are shared across calls
    private static PlayerInfoDirectiveHandler playerInfoDirectiveHandler = new PlayerInfoDirectiveHandler();
    /**
     * Starts null and is built the first time a SetAudioItemMetadata directive arrives, then
     * reused.
     */
    private static SetAudioItemMetaDataDirectiveHandler setAudioItemMetaDataDirectiveHandler;

    /**
     * Returns null for any unrecognised type, and also for a null directive because instanceof is
     * false for null, so callers must check the result before using it.
     */
    public static IDirectiveHandler getHandler(Directive directive, Application application) {
        if (directive instanceof PlayerInfoDirective) {
            LOGGER.d("Got Player Info Directive");
            if (playerInfoDirectiveHandler == null) {
                playerInfoDirectiveHandler = new PlayerInfoDirectiveHandler();
            }
            return playerInfoDirectiveHandler;
        } else if (directive instanceof SetAudioItemMetadataDirective) {
            LOGGER.d("Got SetAudioItemMetadata Directive");
            if (setAudioItemMetaDataDirectiveHandler == null) {
                LOGGER.d("creating setAudioItemMetaDataDirectiveHandler");
                setAudioItemMetaDataDirectiveHandler = new SetAudioItemMetaDataDirectiveHandler();
            }
            return setAudioItemMetaDataDirectiveHandler;
        }
        return null;
    }
}
