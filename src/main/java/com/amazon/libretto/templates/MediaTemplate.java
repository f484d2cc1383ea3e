/*
 * Builds the media now-playing screen from the media_template layout and switches it between a
 * track-details view and a lyrics view. The constructor wires a background controller, a track
 * details controller and a lyrics controller to views in the layout and registers them with the
 * base template. Lifecycle calls then resume or pause whichever of the track or lyrics controllers
 * matches the current display state. Lyrics arrive as sticky EventBus events while the template is
 * resumed. A delayed main-thread runnable or an incoming event starts a toggle animator, and that
 * animator's start listener flips the shared display state. Overlay opacity and activity animators
 * are composed from the controllers' animators and differ on rook devices.
 */
package com.amazon.libretto.templates;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.LyricsInfo;
import com.amazon.android.lyrics.metrics.ILyricsMetricsReporter;
import com.amazon.libretto.R;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.controllers.HeroArtBackgroundControllerFactory;
import com.amazon.libretto.controllers.LyricsPresentationController;
import com.amazon.libretto.controllers.NowPlayingBackgroundController;
import com.amazon.libretto.controllers.TrackDetailsController;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.views.BishopAnimators;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MediaTemplate extends BaseNowPlayingTemplate {
    private static final String TAG =
            LogUtil.forClass(MediaTemplate.class);
    /**
     * Both margins are set only on non-rook devices, in the constructor, from dimension resources;
     * on rook devices they stay 0.
     */
    int mTrackDetailsMarginLeft;
    int mTrackDetailsMarginBottom;
    private NowPlayingBackgroundController mBackgroundController;
    private LyricsPresentationController mLyricsPresentationController;
    private TrackDetailsController mTrackDetailsController;
    /**
     * Starts as TRACK and changes only in the start listeners of the two toggle animators, so it
     * names the view being animated to, not one merely requested.
     */
    private NowPlayingDisplayState mDisplayState = NowPlayingDisplayState.TRACK;
    /**
     * Bound to the main looper so the delayed track-to-lyrics runnable runs on the UI thread,
     * where the views and animators are touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final EventBus mEventBus = EventBus.getDefault();
    /**
     * Delay in milliseconds before the automatic switch from track details to lyrics, read from an
     * integer resource.
     */
    private long mTrackToLyricsDefaultTimeOut;
    private FrameLayout mBackgroundImageOverlay;
    /**
     * Both opacity animators target the background overlay and are cached after they are first
     * built.
     */
    private Animator mToLyricsOpacityAnimator;
    private Animator mToDefaultOpacityAnimator;
    private final ImageDownloader mImageDownloader;
    /**
     * Each holds the most recently built toggle or activity-enter animator so a later transition
     * can cancel it; every new build overwrites the previous reference.
     */
    private AnimatorSet mLastTrackToLyricsToggleAnimator;
    private AnimatorSet mLastLyricsToTrackToggleAnimator;
    private AnimatorSet mLastActivityEnterAnimator;
    private FrameLayout mAlbumArtContainer;
    private Bundle mBundle;

    /**
     * Whether this is running on a rook device.
     */
    boolean mIsRook;

    public enum NowPlayingDisplayState {
        TRACK,
        LYRICS
    }

    /**
     * Order matters: the downloader is stored before the background controller is built with it.
     * mIsRook is set inside initBackgroundImageControllers, before the lyrics controller and the
     * margin block read it.
     */
    public MediaTemplate(Context context, final Bundle bundle,
                                      final ILyricsMetricsReporter lyricsMetricsReporter,
                                      final ImageDownloader imageDownloader) {
        super(context, R.raw.media_template);
        mBundle = bundle;
        mImageDownloader = imageDownloader;
        initBackgroundImageControllers(bundle);
        initLyricsPresentationController(lyricsMetricsReporter);
        initTrackDetailsController(context);
        addControllers(bundle);
        mTrackToLyricsDefaultTimeOut = getContext().getResources().getInteger(
                R.integer.track_to_lyrics_transition_timeout_default_millisec);
        // The margins and album art container are read only off rook devices; on rook devices
        // mAlbumArtContainer stays null.
        if(!mIsRook){
            mTrackDetailsMarginLeft  =
                    (int) context.getResources().getDimension(R.dimen.track_details_margin_horizontal);
            mTrackDetailsMarginBottom =
                    (int) context.getResources().getDimension(R.dimen.track_details_bottom_margin);
            mAlbumArtContainer = (FrameLayout) getView().findViewById(R.id.media_art_image_container);
            removeRoundedCornersFromAlbumArtIfSpotify();
        }
    }

    private void initBackgroundImageControllers(final Bundle bundle) {
        // Computed here because the later init steps and both opacity animators depend on it.
        mIsRook = DeviceTypeUtil.isRookDevice(getContext());
        mBackgroundImageOverlay = (FrameLayout) getView().findViewById(R.id.background_image_overlay);
        // The factory receives the device type, the intermediate, main and non-square image views,
        // the overlay and the downloader.
        mBackgroundController =
                HeroArtBackgroundControllerFactory.createBackgroundController(
                        mIsRook,
                        (ImageView)getView().findViewById(R.id.background_image_intermediate),
                        (ImageView)getView().findViewById(R.id.background_image),
                        (ImageView)getView().findViewById(R.id.nonsquareart),
                        mBackgroundImageOverlay,
                        mImageDownloader);
    }

    private void initLyricsPresentationController(final ILyricsMetricsReporter lyricsMetricsReporter) {
        final View lyricsContainerView =
                getView().findViewById(R.id.lyrics_container);
        mLyricsPresentationController = new LyricsPresentationController(
                lyricsContainerView,
                getContext(),
                mIsRook,
                lyricsMetricsReporter,
                (ImageView)getView().findViewById(R.id.provider_logo));
    }

    private void initTrackDetailsController(final Context context) {
        final RelativeLayout parentContainer =
                (RelativeLayout) getView().findViewById(R.id.track_details_container);
        mTrackDetailsController = new TrackDetailsController(
                parentContainer,
                context,
                mView,
                mViewTemplate,
                mImageDownloader);
    }

    /**
     * Registers the background, then track details, then lyrics controller, each with the same
     * bundle.
     */
    private void addControllers(final Bundle bundle) {
        addController(mBackgroundController, bundle);
        addController(mTrackDetailsController, bundle);
        addController(mLyricsPresentationController, bundle);
    }

    /**
     * Turns off outline clipping on the album art container so its corners are no longer rounded,
     * but only for the provider name matched in isSpotify.
     */
    private void removeRoundedCornersFromAlbumArtIfSpotify() {
       if( isSpotify() && mAlbumArtContainer != null){
          mAlbumArtContainer.setClipToOutline(false);
       }
    }

    private boolean isSpotify() {
        // The case-insensitive comparison is called on the literal, so a missing provider name
        // (null from getString) yields false instead of throwing.
        return "Spotify".equalsIgnoreCase(mBundle.getString(MediaTemplateConstants.EXTRA_PROVIDER_NAME));
    }

    @Override
    public void onTemplateResume() {
        Log.d(TAG, "onTemplateResume called");
        mBackgroundController.onResume();
        // EventBus rejects registering the same subscriber twice, so this check keeps repeated
        // resumes from throwing; registering also replays any sticky lyrics event to
        // onLyricsInfoChangeEvent.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        // Only the controller for the visible state is resumed; in TRACK the automatic lyrics
        // transition is also rescheduled.
        switch (mDisplayState) {
            case TRACK:
                mTrackDetailsController.onResume();
                resumeTrackToLyricTransition();
                break;
            case LYRICS:
                mLyricsPresentationController.onResume();
                break;
            default:
                Log.e(TAG, "Wrong display state while calling template.onTemplateResume");
        }
    }

    @Override
    public void onTemplatePause() {
        Log.d(TAG, "onTemplatePause called");
        // Removing the pending runnable first keeps the automatic transition from firing while
        // paused; resume posts it again.
        mHandler.removeCallbacks(mTrackToLyricsTransitionRunnable);
        mBackgroundController.onPause();
        // While unregistered, lyrics events are not delivered live; a sticky one is picked up on
        // the next resume.
        mEventBus.unregister(this);
        switch (mDisplayState) {
            case TRACK:
                mTrackDetailsController.onPause();
                break;
            case LYRICS:
                mLyricsPresentationController.onPause();
                break;
            default:
                Log.e(TAG, "Wrong display state while calling template.onTemplateResume");
        }
    }

    /**
     * Sticky, so the latest lyrics state reaches the template when it registers, even if the event
     * was posted earlier.
     */
    @Subscribe(sticky = true)
    public void onLyricsInfoChangeEvent(final PlayerInfoChangeEvents.LyricsInfoChangeEvent event) {
        final LyricsInfo lyricsInfo = event.getChangedInfo();
        if (isValidNonEmptyLyrics(lyricsInfo)) {
            onLyricsInfoOn(lyricsInfo);
        } else {
            onLyricsInfoOff();
        }
        // Removing the sticky event after handling stops the same lyrics from being replayed at
        // the next resume.
        mEventBus.removeStickyEvent(PlayerInfoChangeEvents.LyricsInfoChangeEvent.class);
    }

    private boolean isValidNonEmptyLyrics(final LyricsInfo lyricsInfo) {
        // Null info, a null line list or an empty line list all count as no lyrics and route to
        // onLyricsInfoOff.
        return lyricsInfo != null && lyricsInfo.getLyricLines() != null && !lyricsInfo.getLyricLines().isEmpty();
    }

    /**
     * Marks lyrics unavailable and drops any pending or last-built track-to-lyrics transition. It
     * animates back to track details only if lyrics are currently shown.
     */
    void onLyricsInfoOff() {
        mLyricsPresentationController.onLyricsUnavailable(true);
        mHandler.removeCallbacks(mTrackToLyricsTransitionRunnable);
        BishopAnimators.cancelAnimator(mLastTrackToLyricsToggleAnimator);
        if (mDisplayState == NowPlayingDisplayState.LYRICS) {
            Log.d(TAG, "Transitioning to TrackDetails");
            getLyricsToTrackToggleAnimator().start();
        }
    }

    void onLyricsInfoOn(final LyricsInfo lyricsInfo) {
        // 1) Update the LyricsPresentationController and the Animations.
        mLyricsPresentationController.onLyricsAvailable(lyricsInfo.getAsin(), lyricsInfo.getLyricLines(), getContext(), true);

        // Clearing the pending runnable and the last lyrics-to-track animator keeps an automatic
        // transition or a reverse toggle from running against this one.
        mHandler.removeCallbacks(mTrackToLyricsTransitionRunnable);
        BishopAnimators.cancelAnimator(mLastLyricsToTrackToggleAnimator);

        // 2) Start the animation to transition to the lyrics view if necessary.
        if (mDisplayState == NowPlayingDisplayState.TRACK) {
            Log.d(TAG, "Transitioning to Lyrics");
            getTrackToLyricsToggleAnimator().start();
        }
    }

    /**
     * Re-checks the state when it fires because an event-driven toggle may already have switched
     * to LYRICS during the delay.
     */
    private final Runnable mTrackToLyricsTransitionRunnable = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Beginning automatic transition to lyrics view.");
            if (mDisplayState == NowPlayingDisplayState.TRACK) {
                getTrackToLyricsToggleAnimator().start();
            }
        }
    };

    /**
     * Schedules the automatic switch only if the lyrics controller already holds lyrics. For
     * example, if the timeout resource holds 5000, lyrics appear 5 s after a resume in TRACK.
     */
    void resumeTrackToLyricTransition() {
        if (mLyricsPresentationController.isLyricsAvailable()) {
            Log.d(TAG, "posting TrackToLyrics transition runnable");
            mHandler.postDelayed(mTrackToLyricsTransitionRunnable, mTrackToLyricsDefaultTimeOut);
        }
    }

    /**
     * In LYRICS, raising the controls fades the overlay back to default opacity and lowering them
     * (below) restores the lyrics opacity; in TRACK the base template's animators are used.
     */
    @Override
    public Animator getControlsUpAnimator() {
        if (mDisplayState == NowPlayingDisplayState.LYRICS) {
            return getToDefaultOpacityAnimator();
        } else {
            return super.getControlsUpAnimator();
        }
    }

    @Override
    public Animator getControlsDownAnimator() {
        if (mDisplayState == NowPlayingDisplayState.LYRICS) {
            return getToLyricsOpacityAnimator();
        } else {
            return super.getControlsDownAnimator();
        }
    }


    @Override
    public Animator getEnterAnimator() {
        return mTrackDetailsController.getEnterAnimator();
    }

    @Override
    public Animator getExitAnimator() {
        // The set wraps only the active controller's exit animator; an unexpected state leaves it
        // empty.
        final AnimatorSet animatorSet = new AnimatorSet();
        switch (mDisplayState) {
            case TRACK:
                animatorSet.play(mTrackDetailsController.getExitAnimator());
                break;
            case LYRICS:
                animatorSet.play(mLyricsPresentationController.getExitAnimator());
                break;
            default:
                Log.wtf(TAG, "Wrong display state of the MediaTemplate");
        }
        return animatorSet;
    }

    @Override
    public Animator getActivityEnterAnimator() {
        final AnimatorSet toggleAnimatorSet = new AnimatorSet();
        switch (mDisplayState) {
            case TRACK:
                toggleAnimatorSet.play(mTrackDetailsController.getActivityEnterAnimator());
                break;
            case LYRICS:
                toggleAnimatorSet.play(mLyricsPresentationController.getActivityEnterAnimator());
                break;
            default:
                Log.wtf(TAG, "Wrong display state of the MediaTemplate");
        }
        // Stored so that a track-to-lyrics toggle can cancel an enter animation that is still
        // running.
        mLastActivityEnterAnimator = BishopAnimators.animateTogether(
                toggleAnimatorSet,
                mBackgroundController.getActivityEnterAnimator());
        return mLastActivityEnterAnimator;
    }

    @Override
    public Animator getActivityExitAnimator() {
        final AnimatorSet toggleAnimatorSet = new AnimatorSet();
        switch (mDisplayState) {
            case TRACK:
                toggleAnimatorSet.play(mTrackDetailsController.getActivityExitAnimator());
                break;
            case LYRICS:
                toggleAnimatorSet.play(mLyricsPresentationController.getActivityExitAnimator());
                break;
            default:
                Log.wtf(TAG, "Wrong display state of the MediaTemplate");
        }
        // Unlike the activity enter animator, this one is not stored, so nothing cancels it.
        return BishopAnimators.animateTogether(
                toggleAnimatorSet, mBackgroundController.getActivityExitAnimator());
    }

    /**
     * Builds a fresh set on every call: track details exit, then lyrics enter. When the controls
     * are down, the overlay fade to lyrics opacity runs alongside; when they are up, it is left
     * out.
     */
    AnimatorSet getTrackToLyricsToggleAnimator() {
        final AnimatorSet toggleAnimatorSet = new AnimatorSet();
        toggleAnimatorSet.playSequentially(
                mTrackDetailsController.getToggleExitAnimator(),
                mLyricsPresentationController.getToggleEnterAnimator());
        if (!mControlsUp) {
            mLastTrackToLyricsToggleAnimator = BishopAnimators.animateTogether(
                    toggleAnimatorSet,
                    getToLyricsOpacityAnimator());
        } else {
            mLastTrackToLyricsToggleAnimator =toggleAnimatorSet;
        }
        // On start, the state flips to LYRICS at once, any activity-enter animation is cancelled,
        // lyrics resume and track details pause.
        mLastTrackToLyricsToggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDisplayState = NowPlayingDisplayState.LYRICS;
                BishopAnimators.cancelAnimator(mLastActivityEnterAnimator);
                mLyricsPresentationController.onResume();
                mTrackDetailsController.onPause();
            }
        });
        return mLastTrackToLyricsToggleAnimator;
    }

    /**
     * Mirrors the track-to-lyrics toggle: lyrics exit, then track details enter, and the overlay
     * returns to default opacity only when the controls are down.
     */
    AnimatorSet getLyricsToTrackToggleAnimator() {
        final AnimatorSet toggleAnimatorSet = new AnimatorSet();
        toggleAnimatorSet.playSequentially(
                mLyricsPresentationController.getToggleExitAnimator(),
                mTrackDetailsController.getToggleEnterAnimator());
        if (mControlsUp) {
            mLastLyricsToTrackToggleAnimator = toggleAnimatorSet;
        } else {
            mLastLyricsToTrackToggleAnimator = BishopAnimators.animateTogether(
                    toggleAnimatorSet,
                    getToDefaultOpacityAnimator());
        }
        // Track details resume when the toggle starts, but the lyrics controller is paused only
        // when it ends, so it stays resumed while its exit plays.
        mLastLyricsToTrackToggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mDisplayState = NowPlayingDisplayState.TRACK;
                mTrackDetailsController.onResume();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLyricsPresentationController.onPause();
            }
        });

        return mLastLyricsToTrackToggleAnimator;
    }

    @Override
    public NowPlayingBackgroundController getBackgroundController() {
        return mBackgroundController;
    }

    /**
     * Returns an empty animator unless the device is rook and the overlay exists; otherwise it
     * builds the lyrics_overlay_in animator once and reuses it.
     */
    private Animator getToLyricsOpacityAnimator() {
        if(mBackgroundImageOverlay == null || !mIsRook){
            return BishopAnimators.getEmptyAnimator();
        }
        if (mToLyricsOpacityAnimator == null) {
            mToLyricsOpacityAnimator = BishopAnimators.getAnimatorForTarget(
                    mBackgroundImageOverlay,
                    R.animator.lyrics_overlay_in,
                    getContext());
        }
        return mToLyricsOpacityAnimator;
    }

    /**
     * Follows the same rules as getToLyricsOpacityAnimator but uses lyrics_overlay_out.
     */
    private Animator getToDefaultOpacityAnimator() {
        if(mBackgroundImageOverlay == null ||!mIsRook){
            return BishopAnimators.getEmptyAnimator();
        }
        if (mToDefaultOpacityAnimator == null) {
            mToDefaultOpacityAnimator = BishopAnimators.getAnimatorForTarget(
                    mBackgroundImageOverlay,
                    R.animator.lyrics_overlay_out,
                    getContext());
        }
        return mToDefaultOpacityAnimator;
    }
}
