/*
 * Video variant of StandardTemplate that fades the provider logo and title layout in step with the
 * playback controllers. On resume it enables video playback and registers itself as the custom
 * animator provider of every controller. It then may run an initial "show all" animation and post
 * a timed "hide all" on a main-looper Handler. On pause it undoes all three steps. Two pieces of
 * state steer the animations. mControlsUp is read from a sticky ControlStateChangedEvent and gates
 * the enter and exit animators. mIsRook marks round devices, where raising the controls hides the
 * title instead of showing it.
 */
package com.amazon.libretto.templates;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.controllers.BaseNowPlayingController;
import com.amazon.libretto.controllers.ICustomAnimatorForController.ControllerType;
import com.amazon.libretto.controllers.ICustomAnimatorForController.ICustomAnimatorProvider;
import com.amazon.libretto.controllers.VideoController;
import com.amazon.libretto.event.ControlStateChangedEvent;
import com.amazon.libretto.event.VoiceViewChangedEvent;
import com.amazon.libretto.views.BishopAnimators;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableCollection;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclass of the standard template that knows how to support video as well as how to hide and bring back the provider
 * and title views when the controller views are animating in and out.
 */
public class StandardVideoTemplate extends StandardTemplate implements ICustomAnimatorProvider {

    private static final String TAG = LogUtil.forClass(StandardVideoTemplate.class);
    /**
     * Alpha used to hide the title layout at construction on round devices when the controls are
     * already up.
     */
    private static final Float HIDDEN_TITLE_LAYOUT_ALPHA = 0f;
    /**
     * Delay before the initial-state exit animation runs, read from an integer resource.
     */
    private final long mHideRunnableTimeOutMs;
    /**
     * This field initializer runs after the superclass constructor, so the inherited deviceType
     * must already be set by then.
     */
    private final boolean mIsRook = deviceType.equals(DeviceTypeUtil.DeviceType.ROUND);
    /**
     * Runs on the main looper, so the timed hide animation starts on the UI thread.
     */
    private Handler mHideHandler;
    private final VideoController mVideoController;
    private final Map<ControllerType, BaseNowPlayingController> mControllers;
    /**
     * One reusable runnable, both posted and cancelled through mHideHandler. It builds a fresh
     * exit animator each time it runs.
     */
    private final Runnable mInitialTimeoutRunnable;


    StandardVideoTemplate(final Context context, final Bundle extras,
                          final Map<ControllerType, BaseNowPlayingController> controllers, final EventBus eventBus,
                          final ImageDownloader downloader, final VideoController videoController) {
        super(context, extras, downloader);
        mControllers = controllers;
        mVideoController = videoController;
        // Assigned before hideTitleIfNecessary below, which reads a sticky event from this bus.
        mEventBus = eventBus;
        mHideRunnableTimeOutMs = context.getResources().getInteger(R.integer.show_controls_timeout_in_milliseconds);
        mHideHandler = new Handler(Looper.getMainLooper());
        mInitialTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                getInitialStateExitAnimator().start();
            }
        };

        getView().setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));

        hideTitleIfNecessary();
    }

    public StandardVideoTemplate(final Context context, final Bundle extras,
                          final Map<ControllerType, BaseNowPlayingController> controllers,
                          final ImageDownloader downloader, final VideoController videoController) {
        // Uses the default EventBus, so sticky control and voice-view events posted there are
        // seen.
        this (context, extras, controllers, EventBus.getDefault(), downloader, videoController);
    }

    private void hideTitleIfNecessary() {
        // A sticky event holds the last posted control state, even if it was posted before this
        // template existed. With no event, mControlsUp keeps its inherited value.
        final ControlStateChangedEvent event = mEventBus.getStickyEvent(ControlStateChangedEvent.class);
        if (event!= null) {
            mControlsUp = event.areControlsUp();
            // On round devices the title starts invisible when controls are up, matching
            // getControlsUpAnimator, which fades it out there.
            if (mControlsUp && mIsRook) {
                mTitleLayout.setAlpha(HIDDEN_TITLE_LAYOUT_ALPHA);
            }
        }
    }

    @Override
    public void onTemplatePause() {
        Log.d(TAG, "onTemplatePause called");

        super.onTemplatePause();

        // Pause reverses resume: playback is disabled, the controllers drop this provider, and any
        // pending timed hide is removed.
        mVideoController.setVideoPlaybackEnabled(false);

        for(final BaseNowPlayingController controller: mControllers.values()) {
            controller.setCustomAnimatorProvider(null);
        }

        cancelFutureControlsDownAnimation();
    }

    @Override
    public void onTemplateResume() {
        Log.d(TAG, "onTemplateResume called");

        super.onTemplateResume();

        mVideoController.setVideoPlaybackEnabled(true);

        for(final BaseNowPlayingController controller: mControllers.values()) {
            controller.setCustomAnimatorProvider(this);
        }

        // Voice view counts as enabled only when a sticky event exists and reports it enabled.
        final VoiceViewChangedEvent voiceViewChangedEvent = mEventBus.getStickyEvent(VoiceViewChangedEvent.class);
        final boolean voiceViewEnabled = (voiceViewChangedEvent != null && voiceViewChangedEvent.isVoiceViewEnabled());
        // The initial state is played when voice view is on or the controls are down. With the
        // controls up and voice view off, the current view state is left as it is.
        if (voiceViewEnabled || !mControlsUp) {
            Log.i(TAG, "onTemplateResume setting initial view state");
            setInitialTemplateState(voiceViewEnabled);
        }
    }

    private void setInitialTemplateState(final boolean isVoiceViewEnabled) {
        getInitialStateEnterAnimator().start();
        // With voice view enabled, no timed hide is scheduled, so the initial state stays on
        // screen.
        if (!isVoiceViewEnabled) {
            scheduleFutureInitialStateExitAnimator();
        }
    }

    private Animator getInitialStateEnterAnimator() {
        final BaseNowPlayingController seekBarController = mControllers.get(ControllerType.SEEK_BAR);
        Animator seekBarControllerAnimator = BishopAnimators.getEmptyAnimator();
        // The seek bar animates only on non-round devices. If there is no seek-bar controller, an
        // empty animator keeps the set valid.
        if (seekBarController != null && !mIsRook) {
            seekBarControllerAnimator = seekBarController.getControlsUpAnimator();
        }
        final Animator providerLogoAnimator = BishopAnimators.getAnimatorForTarget(mProviderLogo, R.animator.fade_in, getContext());
        // On round devices with the controls up, the title stays hidden instead of fading in.
        final Animator titleLayoutAnimator = ((mControlsUp && mIsRook) ? BishopAnimators.getEmptyAnimator()
                : BishopAnimators.getAnimatorForTarget(mTitleLayout, R.animator.fade_in, getContext()));

        return BishopAnimators.animateTogether(seekBarControllerAnimator, titleLayoutAnimator, mVideoController.getControlsUpAnimator(), providerLogoAnimator);
    }

    private Animator getInitialStateExitAnimator() {
        // Gathers the down animator of every controller and runs them together with the title,
        // logo and video-controller fades.
        final Animator controllerAnimator = getAnimatorFromControllers(new Function<BaseNowPlayingController, Animator>() {
            @Override
            public Animator apply(final BaseNowPlayingController input) {
                return input.getControlsDownAnimator();
            }
        });
        final Animator providerLogoAnimator = BishopAnimators.getAnimatorForTarget(mProviderLogo, R.animator.fade_out, getContext());
        final Animator titleLayoutAnimator = BishopAnimators.getAnimatorForTarget(mTitleLayout, R.animator.fade_out, getContext());

        return BishopAnimators.animateTogether(controllerAnimator, titleLayoutAnimator, mVideoController.getControlsDownAnimator(), providerLogoAnimator);
    }

    /**
     * When the video controls are animating up we want to always bring back the title and subtitle.  Except for round.
     */
    @Override
    public Animator getControlsUpAnimator() {
        // Round devices fade the title and logo out as the controls rise; other devices fade them
        // in.
        final int animatorResId = mIsRook ? R.animator.fade_out : R.animator.fade_in;
        final Animator providerLogoAnimator = BishopAnimators.getAnimatorForTarget(mProviderLogo, animatorResId, getContext());
        final Animator titleLayoutAnimator = BishopAnimators.getAnimatorForTarget(mTitleLayout, animatorResId, getContext());
        final AnimatorSet animatorSet = BishopAnimators.animateTogether(titleLayoutAnimator, providerLogoAnimator);
        // Cancelling here, while the animator is built, keeps a pending initial timeout from
        // hiding controls the user has just raised.
        cancelFutureControlsDownAnimation();
        return animatorSet;
    }

    @Override
    public Animator getControlsDownAnimator() {
        // On round devices the title and logo were already faded out when the controls went up, so
        // there is nothing to animate.
        if (mIsRook) {
            return BishopAnimators.getEmptyAnimator();
        }

        final Animator logoAnimator = BishopAnimators.getAnimatorForTarget(mProviderLogo, R.animator.fade_out, getContext());
        final Animator titleLayoutAnimator = BishopAnimators.getAnimatorForTarget(mTitleLayout, R.animator.fade_out, getContext());

        return BishopAnimators.animateTogether(titleLayoutAnimator, logoAnimator);
    }

    /**
     * Entry animation only performs its thing if the controls are up
     */
    @Override
    public Animator getEnterAnimator() {
        return ((mControlsUp) ?  super.getEnterAnimator() : BishopAnimators.getEmptyAnimator());
    }

    /**
     * Exit animation only performs its thing if the controls are up
     */
    @Override
    public Animator getExitAnimator() {
        return ((mControlsUp) ? super.getExitAnimator() : BishopAnimators.getEmptyAnimator());
    }

    /**
     * Activity enter animation only performs its thing if the controls are up
     */
    @Override
    public Animator getActivityEnterAnimator() {
        return ((mControlsUp) ? super.getActivityEnterAnimator() : BishopAnimators.getEmptyAnimator());
    }

    /**
     * Activity exit animation only performs its thing if the controls are up
     */
    @Override
    public Animator getActivityExitAnimator() {
        return ((mControlsUp) ? super.getActivityExitAnimator(): BishopAnimators.getEmptyAnimator());
    }

    private void cancelFutureControlsDownAnimation() {
        // A null token removes every pending callback and message on this handler. Only the
        // initial-timeout runnable is ever posted to it.
        mHideHandler.removeCallbacksAndMessages(null);
    }

    private void scheduleFutureInitialStateExitAnimator() {
        // Cancelling first leaves at most one timeout pending, and each call restarts the full
        // delay.
        cancelFutureControlsDownAnimation();
        mHideHandler.postDelayed(mInitialTimeoutRunnable, mHideRunnableTimeOutMs);
    }

    @Override
    public Animator applyControlsUpAnimator(final ImmutableCollection<View> views, final ControllerType controllerType) {
        // SEEK_BAR views fade in and HINTS views use their own animator resource. Any other
        // controller type gets an empty animator.
        switch (controllerType) {
            case SEEK_BAR:
                return applyAnimatorResId(views, R.animator.fade_in);
            case HINTS:
                return getHintsControlsUpAnimator(views);
            default:
                return BishopAnimators.getEmptyAnimator();
        }
    }

    @Override
    public Animator applyControlsDownAnimator(final ImmutableCollection<View> views, final ControllerType controllerType) {
        // Every controller type uses the same fade-out for its views.
        return applyAnimatorResId(views, R.animator.fade_out);
    }

    private Animator getAnimatorFromControllers(Function<BaseNowPlayingController, Animator> function) {
        final List<Animator> animators = new ArrayList<>();
        // A null controller map yields an empty animator instead of an empty set.
        if (mControllers != null) {
            for (BaseNowPlayingController controller : mControllers.values()) {
                animators.add(function.apply(controller));
            }
            return BishopAnimators.animateTogether(animators);
        }
        return BishopAnimators.getEmptyAnimator();
    }

    private Animator applyAnimatorResId(final ImmutableCollection<View> views, final int animatorResId) {
        // Builds one animator per view from the same resource and runs them all together.
        final List<Animator> buttonAnimators = new LinkedList<>();
        for (final View view: views) {
            buttonAnimators.add(BishopAnimators.getAnimatorForTarget(view, animatorResId, getContext()));
        }

        return  BishopAnimators.animateTogether(buttonAnimators);
    }

    private Animator getHintsControlsUpAnimator(final ImmutableCollection<View> views) {
        return applyAnimatorResId(views, R.animator.hints_controls_up_fade_out);
    }
}
