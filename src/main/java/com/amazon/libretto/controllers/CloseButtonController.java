/*
 * Shows and hides a close button with prebuilt stagger animations, and posts a CloseEvent on the
 * event bus when it is clicked. The flag set by setCloseButtonEnabled gates showing, while the
 * button's current visibility decides whether the show or hide animator or an empty one is
 * returned. Controls-up shows the button; controls-down hides it only when a sticky SurfaceEvent
 * holds a surface. Bus registration follows onResume and onPause.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amazon.libretto.event.CloseEvent;
import com.amazon.libretto.event.SurfaceEvent;
import com.amazon.libretto.views.BishopAnimators;

import org.greenrobot.eventbus.EventBus;

public class CloseButtonController extends BaseNowPlayingController {
    private final ImageView mCloseButton;
    private boolean mCloseButtonEnabled = false;
    /**
     * Built once and reused; their listeners change the button's visibility, at the start of
     * showing and at the end of hiding.
     */
    private final Animator mShowAnimator;
    private final Animator mHideAnimator;
    private final EventBus mEventBus;

    /**
     * Creates controller
     * @param context Hosting context
     * @param closeButton Close Button
     * @param eventBus Event bus.
     */
    CloseButtonController(
            final Context context,
            final ImageView closeButton,
            final EventBus eventBus) {
        mEventBus = eventBus;
        mCloseButton = closeButton;
        mCloseButton.setOnClickListener(new CloseButtonClickedListener());

        final SoftStagger softStagger = new SoftStagger.Builder(context)
                .addView(SoftStagger.ViewType.CHROME, mCloseButton)
                .build();

        mShowAnimator = softStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM);
        // This visibility change is what isCloseButtonVisible reads, so it decides which animators
        // the getters return.
        BishopAnimators.makeVisibleOnAnimatorStart(mCloseButton, mShowAnimator);

        mHideAnimator = softStagger.exit(SoftStagger.ExitDirection.FADE);
        BishopAnimators.makeInvisibleOnAnimatorEnd(mCloseButton, mHideAnimator);
    }

    public CloseButtonController(final Context context, final ImageView closeButton) {
        this(context, closeButton, EventBus.getDefault());
    }


    @Override
    public void bindData(final Bundle data) {

    }

    /**
     * Enables or disables the close button and animates its visibility accordingly.
     * @param closeButtonEnabled Close button enabled.
     */
    public void setCloseButtonEnabled(final boolean closeButtonEnabled) {
        // Enabling animates only a hidden button in, and disabling animates only a visible one
        // out.
        mCloseButtonEnabled = closeButtonEnabled;
        if (closeButtonEnabled) {
            getEnterAnimator().start();
        } else {
            getExitAnimator().start();
        }
    }

    @Override
    public void onPause() {
        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    @Override
    public Animator getControlsUpAnimator() {
        return getEnterAnimator();
    }

    @Override
    public Animator getControlsDownAnimator() {
        // Without a sticky SurfaceEvent carrying a surface, the button keeps its state when
        // controls go down.
        final SurfaceEvent surfaceEvent = mEventBus.getStickyEvent(SurfaceEvent.class);

        if (surfaceEvent != null && surfaceEvent.getSurface() != null) {
            return getExitAnimator();
        }
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getEnterAnimator() {
        // For example, enabled but already visible returns the empty animator, so the shared show
        // animator is not restarted.
        if (mCloseButtonEnabled && !isCloseButtonVisible()) {
            return mShowAnimator;
        }
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getExitAnimator() {
        // Hiding ignores the enabled flag, so a disabled but visible button can still be hidden.
        if (isCloseButtonVisible()) {
            return mHideAnimator;
        }
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getActivityEnterAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getActivityExitAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    private boolean isCloseButtonVisible() {
        return mCloseButton.getVisibility() == View.VISIBLE;
    }

    private class CloseButtonClickedListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Posted non-sticky, so only subscribers registered at click time receive it.
            mEventBus.post(new CloseEvent());
        }
    }
}
