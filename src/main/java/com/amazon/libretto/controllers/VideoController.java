/*
 * Shows the video surface, captions and zoom inside a now-playing container, wiring them to the
 * shared event bus. The constructor finds the child views, creates the captions handler and a
 * ZoomLevelController, and starts with the container hidden. setVideoPlaybackEnabled toggles
 * visibility and posts a sticky SurfaceEvent holding the surface holder or null. When shown, it
 * also adds a one-shot layout listener that passes the container size to the zoom controller and
 * re-applies the zoom. Bus events arrive only between onResume and onPause. Caption updates go to
 * the captions handler and zoom deltas go to the zoom controller.
 */
package com.amazon.libretto.controllers;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.event.ClosedCaptionEvent;
import com.amazon.libretto.event.SurfaceEvent;
import com.amazon.libretto.event.playback.ChangeZoomLevelEvent;
import com.amazon.libretto.views.BishopAnimators;
import com.google.common.base.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoController extends BaseNowPlayingController {

    private static final String TAG = LogUtil.forClass(VideoController.class);
    /**
     * The same default bus instance is handed to ZoomLevelController, so its ZoomLevelChangedEvent
     * goes out on the bus this class subscribes to.
     */
    private EventBus mEventBus = EventBus.getDefault();
    private View mVideoContainer;
    private SurfaceView mSurfaceView;
    private FrameLayout mVideoAnimationLayout;
    private TextView mCaptionView;
    private CaptionsHandler mCaptionsHandler;
    private Context mContext;
    private boolean mIsRook;
    private ZoomLevelController zoomLevelController;

    public VideoController(final Context context, final View videoContainer, Optional<ZoomLevelCalculator> zoomLevelCalculator) {
        // Read once here; getControlStateChangeAnimator uses it to decide whether the caption view
        // joins the control animations.
        mIsRook = DeviceTypeUtil.isRookDevice(context);
        mContext = context;
        mVideoContainer = videoContainer;
        mSurfaceView = (SurfaceView) mVideoContainer.findViewById(R.id.video_surface);
        mVideoAnimationLayout = (FrameLayout) mVideoContainer.findViewById(R.id.video_animation_layout);
        mCaptionView = (TextView) mVideoContainer.findViewById(R.id.captions_view);
        mCaptionsHandler = new CaptionsHandler(context, mCaptionView);
        // The disabled path only hides the container and posts a null surface, so it never touches
        // zoomLevelController, which is only created on the next line.
        setVideoPlaybackEnabled(false);
        zoomLevelController = new ZoomLevelController(mContext, mEventBus, zoomLevelCalculator);
    }

    /**
     * Cleans up resources used in this class before we switch to the background.
     */
    @Override
    public void onPause() {
        if (null != mCaptionsHandler) {
            mCaptionsHandler.onStopListeningEvents();
        }

        // Until the next onResume, no caption or zoom events reach this controller.
        mEventBus.unregister(this);
    }

    @Override
    public void onResume() {
        // The event bus rejects registering a subscriber that is already registered, so this check
        // lets onResume run more than once without error. Registering also delivers the latest
        // sticky ClosedCaptionEvent right away.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        if (null != mCaptionsHandler) {
            mCaptionsHandler.onStartListeningEvents();
        }
    }

    /**
     * Shows or hides the video container. When enabled, the video surface is posted for playback
     * and the viewport is resized once laid out; when disabled, the surface is cleared.
     *
     * @param enableVideoPlayback whether the video container should be shown
     */
    public void setVideoPlaybackEnabled(boolean enableVideoPlayback) {
        Log.d(TAG, enableVideoPlayback ? "Showing video container" : "Hiding video container");
        mVideoContainer.setVisibility(enableVideoPlayback ? View.VISIBLE : View.GONE);
        // Posted as sticky, so a player that subscribes later still receives the most recent
        // surface, or its clearing.
        postSurfaceUpdate(enableVideoPlayback);
        if (enableVideoPlayback) {
            // The size is read in a layout listener because a container that was just switched
            // from GONE has no measured width or height yet.
            updateViewportSize();
        }
    }

    private void updateViewportSize() {
        VideoViewportResizer resizer = new VideoViewportResizer(mVideoContainer, mSurfaceView, zoomLevelController);
        ViewTreeObserver vto = mVideoContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(resizer);
    }

    private static class VideoViewportResizer implements ViewTreeObserver.OnGlobalLayoutListener {

        private View videoContainer;
        private SurfaceView videoSurface;
        private ZoomLevelController controller;

        public VideoViewportResizer(View videoContainer, SurfaceView videoSurface, ZoomLevelController controller) {
            this.videoContainer = videoContainer;
            this.videoSurface = videoSurface;
            this.controller = controller;
        }


        @Override
        public void onGlobalLayout() {
            // Layout passes can report a zero size before the real one, so the listener keeps
            // waiting. For example, a 0x0 pass returns early, and a later 1920x1080 pass proceeds.
            if (videoContainer.getWidth() == 0 || videoContainer.getHeight() == 0) {
                return;
            }
            // The listener is removed before resizing. Changing the surface layout params triggers
            // another layout pass, which would otherwise run this method again.
            videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            controller.setViewportSize(videoContainer.getWidth(), videoContainer.getHeight());
            // A zero delta re-applies the stored zoom level against the new viewport, so the
            // surface gets dimensions for the current container size.
            controller.changeZoomLevelBy(0, videoSurface);
        }
    }


    private void postSurfaceUpdate(boolean enableVideoPlayback) {
        if (enableVideoPlayback) {
            Log.d(TAG, "Setting surface");
            mEventBus.postSticky(new SurfaceEvent(mSurfaceView.getHolder()));
        } else {
            Log.d(TAG, "Surface cleared");
            // A null holder tells subscribers the surface is gone. Being sticky, it replaces the
            // earlier surface event for anyone who subscribes later.
            mEventBus.postSticky(new SurfaceEvent(null));
        }
    }

    /**
     * With sticky delivery, the newest captions are applied as soon as onResume registers, not
     * only on the next change.
     */
    @Subscribe(sticky = true)
    public void onClosedCaptionEvent(ClosedCaptionEvent event) {
        if (mCaptionsHandler != null) {
            mCaptionsHandler.onCaptionsUpdate(event.getCaptions());
        }
    }

    @Subscribe
    public void onChangeZoomLevel(ChangeZoomLevelEvent event) {
        // The zoom controller resizes mSurfaceView to the new level, announces it and saves it.
        zoomLevelController.changeZoomLevelBy(event.getDelta(), mSurfaceView);
    }

    @Override
    public void bindData(Bundle bundle) {

    }

    /**
     * @return This class owns a lot of views.
     * Delegate the control state transitions to those views.
     */
    @Override
    public Animator getControlsUpAnimator() {
        // Controls up fades the video layer in and, on Rook devices, fades the captions out.
        return getControlStateChangeAnimator(R.animator.fade_in, R.animator.fade_out);
    }

    @Override
    public Animator getControlsDownAnimator() {
        // The reverse of the controls-up case: the video layer fades out and the captions fade
        // back in.
        return getControlStateChangeAnimator(R.animator.fade_out, R.animator.fade_in);
    }

    private Animator getControlStateChangeAnimator(final int videoContainerAnimatorId, final int captionAnimatorId) {
        // A hidden container gets an empty animator, so nothing fades on a view that is GONE.
        Animator videoContainerAnimator = isVideoContainerVisible()
            ? BishopAnimators.getAnimatorForTarget(mVideoAnimationLayout, videoContainerAnimatorId, mContext)
            : BishopAnimators.getEmptyAnimator();

        if (mIsRook) {
            Animator captionAnimator = BishopAnimators.getAnimatorForTarget(mCaptionView, captionAnimatorId, mContext);
            return BishopAnimators.animateTogether(videoContainerAnimator, captionAnimator);
        } else {
            // Only Rook devices animate the caption view
            return videoContainerAnimator;
        }
    }

    private boolean isVideoContainerVisible() {
        return mVideoContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * @return This class owns a lot of views.
     * Delegate the enter/exit animations to those views.
     */
    @Override
    public Animator getEnterAnimator() {
        // These empty animators make the controller take no part in screen or activity
        // transitions.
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
}
