/*
 * Contract for applying one directive to a MediaSessionManager; the shown implementations return
 * false for a null or foreign directive and true once it is handed over.
 */
package com.amazon.alexa.mediabrowserservice.directives;

import amazon.speech.model.Directive;

import com.amazon.alexa.mediabrowserservice.MediaSessionManager;

public interface IDirectiveHandler {

    public boolean handleDirective(Directive directive, MediaSessionManager mediaSessionManager);
}
