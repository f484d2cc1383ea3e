/*
 * Now-playing screen for flash briefings, built on the base template's JSON layout. It wires a
 * background controller to the layout's background image, non-square art and overlay views. It
 * also picks a track-details controller by device type, then registers both so they share pause
 * and resume. Track details alone drive the enter, exit and controls animations, while activity
 * enter and exit run both controllers' animators together.
 */
package com.amazon.libretto.templates;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.controllers.HeroArtBackgroundControllerFactory;
import com.amazon.libretto.controllers.NowPlayingBackgroundController;
import com.amazon.libretto.controllers.TrackDetailsController;
import com.amazon.libretto.controllers.TrackDetailsControllerMultiLine;
import com.amazon.libretto.views.BishopAnimators;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FlashBriefingTemplate extends BaseNowPlayingTemplate {
    private static final String TAG = LogUtil.forClass(FlashBriefingTemplate.class);

    private TrackDetailsController mTrackDetailsController;
    private final NowPlayingBackgroundController mBackgroundController;

    public FlashBriefingTemplate(final Context context, final Bundle savedState, final ImageDownloader imageDownloader) {
        // After this call mView exists, so the findViewById lookups below can reach the inflated
        // layout's views.
        super(context, R.raw.flash_briefing_template);
        mBackgroundController = HeroArtBackgroundControllerFactory.createBackgroundController(
                DeviceTypeUtil.isRookDevice(getContext()),
                null,
                (ImageView) getView().findViewById(R.id.background_image),
                (ImageView) getView().findViewById(R.id.nonsquareart),
                (FrameLayout) getView().findViewById(R.id.background_image_overlay),
                imageDownloader
        );
        // Must run before addControllers, because addController calls bindData on
        // mTrackDetailsController and needs it already set.
        initTrackDetailsController(context, imageDownloader);
        addControllers(savedState);
    }

    void initTrackDetailsController(final Context context, final ImageDownloader imageDownloader) {
        // The provider_logo_whitelist string array is copied into a set, so duplicate entries
        // collapse to one.
        final String[] validProviders = context.getResources().getStringArray(R.array.provider_logo_whitelist);
        final Set<String> validProviderSet = new HashSet<String>();
        validProviderSet.addAll(Arrays.asList(validProviders));
        final RelativeLayout trackDetailsContainer = (RelativeLayout) getView().findViewById(R.id.track_details_container);
        // Only desk devices get the multi-line controller; rook devices and all others get the
        // plain one. These checks use the caller's context, not the themed one from getContext.
        if (DeviceTypeUtil.isRookDevice(context)) {
            mTrackDetailsController = new TrackDetailsController(
                    trackDetailsContainer, context, validProviderSet, mView, mViewTemplate, imageDownloader);
        } else if (DeviceTypeUtil.isDeskDevice(context)) {
            mTrackDetailsController = new TrackDetailsControllerMultiLine(
                    trackDetailsContainer, context, validProviderSet, mView, mViewTemplate, imageDownloader);
        } else {
            mTrackDetailsController = new TrackDetailsController(
                    trackDetailsContainer, context, validProviderSet, mView, mViewTemplate, imageDownloader);
        }
    }

    private void addControllers(final Bundle savedState) {
        // Registration order is the order in which pause and resume reach them: background first,
        // then track details.
        addController(mBackgroundController, savedState);
        addController(mTrackDetailsController, savedState);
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
        // Both controllers' activity-enter animators are combined to play together as one
        // animator.
        return BishopAnimators.animateTogether(
                mTrackDetailsController.getActivityEnterAnimator(),
                mBackgroundController.getActivityEnterAnimator()
        );
    }

    @Override
    public Animator getActivityExitAnimator() {
        return BishopAnimators.animateTogether(
                mTrackDetailsController.getActivityExitAnimator(),
                mBackgroundController.getActivityExitAnimator()
        );
    }

    @Override
    public NowPlayingBackgroundController getBackgroundController() {
        return mBackgroundController;
    }

    @Override
    public Animator getControlsUpAnimator() {
        return mTrackDetailsController.getControlsUpAnimator();
    }

    @Override
    public Animator getControlsDownAnimator() {
        // Flash Briefing has the same controlsup and down animation
        return mTrackDetailsController.getControlsUpAnimator();
    }
}
