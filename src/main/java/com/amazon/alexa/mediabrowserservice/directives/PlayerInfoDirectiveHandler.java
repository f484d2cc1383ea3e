/*
 * Forwards player-info directives to the media session manager.
 */
package com.amazon.alexa.mediabrowserservice.directives;

import amazon.speech.model.Directive;

import com.amazon.alexa.mediabrowserservice.MediaSessionManager;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;

public class PlayerInfoDirectiveHandler implements IDirectiveHandler {
    @Override
    public boolean handleDirective(Directive directive, MediaSessionManager mediaSessionManager) {
        // A null or other directive type is rejected with false before the cast, so the cast below
        // cannot throw.
        if (directive == null || !(directive instanceof PlayerInfoDirective)) {
            return false;
        }

        // mediaSessionManager must be non-null here; the false argument is passed straight through
        // to handlePlayerInfo.
        mediaSessionManager.handlePlayerInfo((PlayerInfoDirective)directive, false);
        return true;
    }
}
