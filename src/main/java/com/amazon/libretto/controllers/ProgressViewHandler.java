/*
 * Declares the callbacks a progress view receives for player state, playback position and progress
 * info, plus its container and the animators used when the controls move up or down.
 */
package com.amazon.libretto.controllers;

import android.animation.Animator;
import android.view.ViewGroup;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Progress;

public interface ProgressViewHandler {

    void onPlayerState(final int playerState);

    void onPlaybackProgress(long playbackProgress);

    void onProgressInfo(Progress progress);

    void setControlsUp(final boolean isControlsUp);

    ViewGroup getProgressViewContainer();

    Animator getControlsUpAnimator();

    Animator getControlsDownAnimator();
}
