package com.amazon.alexamediaplayer.runtime;

import amazon.speech.model.Directive;

import android.content.Intent;

import com.amazon.alexamediaplayer.PlayerStateChangeListener;
import com.amazon.alexamediaplayer.runtime.ampmanager.AMPManager;
import com.amazon.alexamediaplayer.runtime.fsm.StateTransitionCallback;

public interface FocusManager extends PlayerStateChangeListener {
    /**
     * Add a state transition callback, called when the state transitions
     */
    void registerTransitionCallback(StateTransitionCallback callback);

    /**
     * Removes a state transition callback.
     */
    void removeTransitionCallback(StateTransitionCallback callback);

    /**
     * Same contract as DirectiveProcessor.handleDirective; prepareOnly prepares without executing.
     */
    void handleDirective(Directive directive, String directiveMessageId, String segmentId, boolean prepareOnly);

    void onWHAStopIntent(Intent intent, AMPManager ampManager);

    /**
     * Registers a callback for resume timeouts.
     */
    void registerResumeTimeoutCallback(ResumeTimeoutCallback resumeTimeoutCallback);

    /**
     * Abandon audio focus for the given directive.
     */
    void abandonFocus(Directive directive);
}
