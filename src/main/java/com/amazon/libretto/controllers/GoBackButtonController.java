package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.amazon.libretto.R;
import com.amazon.libretto.event.GoBackEvent;
import com.amazon.libretto.event.GoBackSupportedEvent;
import com.amazon.libretto.views.BishopAnimators;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Responsible for fading in/out the go back button given that the back button is supported
 * and the go back button makes sense.
 */
public class GoBackButtonController extends BaseNowPlayingController {
    private static final String TAG = "GoBackButtonController";
    private final ImageView mGoBackButton;
    private boolean mGoBackSupported = false;
    private final Animator mShowAnimator;
    private final Animator mHideAnimator;
    private final EventBus mEventBus;
    /**
     * Keeps track of whether the latest GoBackSupportedEvent reported go back as available
     */
    private boolean mGoBackAvailable = false;

    /**
     * Builds our controller to show the provided go back button.
     * @param context Activity
     * @param goBackButton The button to show/hide and bring click action to.
     * @param eventBus event bus used by the activity
     */
    GoBackButtonController(final Context context, final ImageView goBackButton, final EventBus eventBus) {
        mEventBus = eventBus;
        mGoBackButton = goBackButton;
        // setup our stagger
        final SoftStagger softStagger = new SoftStagger.Builder(context)
                .addView(SoftStagger.ViewType.CHROME, mGoBackButton)
                .build();
        // exit will be called when we need to make the button not visible
        mHideAnimator = softStagger.exit(SoftStagger.ExitDirection.FADE);
        // enter will be called when we need to make the button visible
        mShowAnimator = softStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM);
        // ensures the button is invisible after hiding and visible once showing starts
        BishopAnimators.makeInvisibleOnAnimatorEnd(mGoBackButton, mHideAnimator);
        BishopAnimators.makeVisibleOnAnimatorStart(mGoBackButton, mShowAnimator);
        //Add on click listener to button and fire event when the event is clicked
        mGoBackButton.setOnClickListener(new GoBackButtonClickedListener());
        mGoBackButton.setContentDescription(context.getString(R.string.content_description_go_back));
    }

    /**
     * @param context Activity
     * @param goBackButton The button to show/hide and bring click action to.
     */
    public GoBackButtonController(final Context context, final ImageView goBackButton) {
        this(context, goBackButton, EventBus.getDefault());
    }

    @Override
    public void bindData(final Bundle data) {

    }

    @Override
    public Animator getControlsUpAnimator() {
        return canAnimate() ? mShowAnimator : BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getControlsDownAnimator() {
        return canAnimate() ? mHideAnimator : BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getEnterAnimator() {
        return BishopAnimators.getEmptyAnimator();
    }

    @Override
    public Animator getExitAnimator() {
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

    @Subscribe
    public void onGoBackAvailableEvent(final GoBackSupportedEvent goBackSupportedEvent) {
        mGoBackAvailable = goBackSupportedEvent.getGoBackSupported();
        // Shows only while controls are up; if back becomes usable with controls down the button
        // waits for the next controls-up.
        if (canAnimate() && mControlsUp) {
            showGoBackButton();
        } else if(!canAnimate()) {
            // Hides as soon as either the application or the latest event rules go back out,
            // whatever the controls state.
            hideGoBackButton();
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

    /**
     * Run Show animation
     */
    private void showGoBackButton() {
        mShowAnimator.start();
    }

    /**
     * Run Hide Animation
     */
    private void hideGoBackButton() {
        mHideAnimator.start();
    }

    /**
     * Called by the application to inform us that go back is supported.
     * @param goBackSupported true if go back is supported, false otherwise
     */
    public void setGoBackSupported(final boolean goBackSupported) {
        // Only stored; visibility changes wait for the next event or controls change.
        mGoBackSupported = goBackSupported;
    }

    /**
     * Both the application setting and the latest event must allow go back.
     */
    private boolean canAnimate() {
        return mGoBackSupported && mGoBackAvailable;
    }

    /**
     * Handles on click event of go back button and fires GoBackEvent on the event bus
     */
    private class GoBackButtonClickedListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            mEventBus.post(new GoBackEvent());
        }
    }
}
