/*
 * Builds a messaging now-playing screen from the messaging_template layout with one track details
 * controller, which supplies all enter, exit and activity transitions. The controls up and down
 * animators are created once in the constructor. On rook devices they are a staggered slide-in and
 * fade-out of the messaging details container; on other devices both are an empty animator.
 */
package com.amazon.libretto.templates;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.controllers.TrackDetailsController;
import com.amazon.libretto.views.BishopAnimators;

public class MessagingTemplate extends BaseNowPlayingTemplate {
    private static final String TAG =
            LogUtil.forClass(MessagingTemplate.class);

    private TrackDetailsController mTrackDetailsController;
    private Animator mControlsUpAnimator;
    private Animator mControlsDownAnimator;

    public MessagingTemplate(final Context context,
                             final Bundle bundle,
                             final ImageDownloader imageDownloader) {
        super(context, R.raw.messaging_template);

        // The controller and animators are created before addController registers the controller
        // with the bundle.
        initTrackDetailsController(imageDownloader);
        initAnimators();
        addController(mTrackDetailsController, bundle);
    }

    void initTrackDetailsController(final ImageDownloader imageDownloader) {
        final RelativeLayout parentContainer =
                (RelativeLayout) getView().findViewById(R.id.track_details_container);
        mTrackDetailsController = new TrackDetailsController(
                parentContainer,
                getContext(),
                mView,
                mViewTemplate,
                imageDownloader);
    }

    void initAnimators() {
        if (DeviceTypeUtil.isRookDevice(getContext())) {
            // Only rook devices get control up/down animations
            final RelativeLayout textDetailsContainer =
                    (RelativeLayout) getView().findViewById(R.id.messaging_details_container);
            // The stagger holds only the messaging details container, so enter slides that
            // container up from the bottom and exit fades it.
            final SoftStagger softStagger = new SoftStagger.Builder(getContext())
                    .addView(SoftStagger.ViewType.STAGGER_ITEM, textDetailsContainer)
                    .build();
            mControlsUpAnimator = softStagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM);
            mControlsDownAnimator = softStagger.exit(SoftStagger.ExitDirection.FADE);
        } else {
            // Off rook, both fields share one empty animator instance, so controls up and down
            // show no motion.
            mControlsUpAnimator = mControlsDownAnimator = BishopAnimators.getEmptyAnimator();
        }
    }

    /**
     * Returns the same prebuilt instance on every call rather than building a new animator.
     */
    @Override
    public Animator getControlsUpAnimator() {
        return mControlsUpAnimator;
    }

    @Override
    public Animator getControlsDownAnimator() {
        return mControlsDownAnimator;
    }

    @Override
    public Animator getEnterAnimator() {
        return mTrackDetailsController.getEnterAnimator();
    }

    @Override
    public Animator getExitAnimator() {
        return mTrackDetailsController.getExitAnimator();
    }

    @Override
    public Animator getActivityEnterAnimator() {
        return mTrackDetailsController.getActivityEnterAnimator();
    }

    @Override
    public Animator getActivityExitAnimator() {
        return mTrackDetailsController.getActivityExitAnimator();
    }
}
