/*
 * Drives the now-playing transport buttons from event-bus traffic: one controller is built per
 * button, and those controllers are then enabled, disabled, checked or made unclickable as
 * player-state, transport-layout, track-transition, seek and control-visibility events arrive.
 * Each handler records its piece of shared state (mIsPlaying, mPlayerControlStates,
 * mIsPlayerStateIdle, mInTrackTransition, plus the inherited mControlsUp) and then recomputes
 * button states from all of them together. Buttons are split into a disableable set whose states
 * come from the player's transport layout and a non-disableable set, and the optional zoom button
 * is handled outside both sets. Subscriptions only exist between onResume and onPause. The class
 * also supplies the controls up and down animators and a device-specific background touch listener
 * that is attached only while the controls are up.
 */
package com.amazon.libretto.controllers;

import amazon.fluid.motion.SoftStagger;
import amazon.fluid.widget.ToggleImageButton;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.TransportLayout;
import com.amazon.libretto.PlaybackButtonsAnimationManager;
import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.common.DeviceTypeUtil;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.SoftStaggerBuildHelper;
import com.amazon.libretto.controllers.mediacontrollerbuttons.ClosedCaptionsButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.GUIMediaButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.JumpBackwardButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.JumpForwardButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.LyricsButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.NextButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.NextParagraphButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.PlayPauseButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.PreviousButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.PreviousParagraphButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.RepeatButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.ShuffleButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.ThumbsDownButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.ThumbsUpButtonController;
import com.amazon.libretto.controllers.mediacontrollerbuttons.ZoomButtonController;
import com.amazon.libretto.event.ControlStateChangedEvent;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.event.PlayerStateChangedEvent;
import com.amazon.libretto.event.TrackTransitionEvent;
import com.amazon.libretto.event.UserSeekingEvent;
import com.amazon.libretto.views.BishopAnimators;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This class is responsible for managing all of the state of the playback buttons. It should not
 * modify state of the now playing views and rather should delegate the responsibility to them.
 */
public class BishopMediaController extends BaseNowPlayingController {

    private final static String TAG = LogUtil.forClass(BishopMediaController.class);

    private final Context mContext;
    private final ViewGroup mControlsContainer;
    private JumpBackwardButtonController mJumpBackButtonController;
    private PreviousButtonController mPreviousButtonController;
    private PlayPauseButtonController mPlayPauseButtonController;
    private NextButtonController mNextButtonController;
    private JumpForwardButtonController mJumpForwardButtonController;
    private ShuffleButtonController mShuffleButtonController;
    private RepeatButtonController mRepeatButtonController;
    private ThumbsUpButtonController mThumbsUpButtonController;
    private ThumbsDownButtonController mThumbsDownButtonController;
    private LyricsButtonController mLyricsButtonController;
    private ClosedCaptionsButtonController mClosedCaptionsButtonController;
    private PreviousParagraphButtonController mPreviousParaButtonController;
    private NextParagraphButtonController mNextParaButtonController;
    private EventBus mEventBus;
    private ZoomButtonController mZoomButtonController;
    private SkipHandler mSkipHandler;
    private Animator mControlsDownAnimator;
    private Animator mControlsUpAnimator;
    private RelativeLayout mPlaybackButtons;
    private PlaybackButtonsAnimationManager mAnimationManager;

    /**
     * Chosen once per device type in the constructor and may be null; updateBackgroundListener
     * attaches it to the controls container whenever the controls are up.
     */
    private final View.OnTouchListener mBackgroundTouchListener;
    // Represents the buttons that constantly enabled
    private final ImmutableSet<? extends GUIMediaButtonController> mNonDisableableButtonControllers;
    // Represents the buttons that should get disabled at certain occasions
    private final ImmutableSet<? extends GUIMediaButtonController> mDisableableButtonControllers;
    // This set holds all the buttons that we care about state change
    private final ImmutableSet<? extends GUIMediaButtonController> mButtonControllers;
    // Player state codes that count as playing
    private ImmutableSet<Integer> playingStates = ImmutableSet.of(3, 6);
    // Play pause state. Updated under certain events
    private boolean mIsPlaying;
    // Builtin player state variables. Updated under certain events
    private ControlStateMetadata mPlayerControlStates = null;
    private boolean mIsPlayerStateIdle = false;
    /**
     * True between a TrackTransitionEvent(true) and the matching false event; while set, previous,
     * next and thumbs down are forced disabled and a play/pause uncheck is held back.
     */
    private boolean mInTrackTransition = false;

    /**
     * Package-private so the view references, skip handler and event bus can be passed in
     * directly; the public constructor looks them all up and delegates here. The zoom button may
     * be null, and every later use of mZoomButtonController checks for that.
     */
    BishopMediaController(final Context context, final ViewGroup controlsContainer,
            final SkipHandler skipHandler, final EventBus eventBus,
            final ImageButton previousParagraphButton, final ImageButton jumpBackButton,
            final ImageButton previousButton, final ToggleImageButton playPauseButton,
            final ImageButton nextButton, final ImageButton jumpForwardButton,
            final ImageButton nextParagraphButton, final ToggleImageButton shuffleButton,
            final ToggleImageButton repeatButton, final ToggleImageButton thumbsUpButton,
            final ToggleImageButton thumbsDownButton, final ToggleButton lyricsButton,
            final ToggleImageButton closedCaptionsButton, final ImageButton zoomButton,
            final RelativeLayout playbackButtons) {
        super();
        this.mContext = context;
        this.mControlsContainer = controlsContainer;
        this.mSkipHandler = skipHandler;
        this.mEventBus = eventBus;
        // Must run after mEventBus is assigned, because both listener types are built with the
        // bus.
        mBackgroundTouchListener = initBackgroundTouchListener();

        mJumpBackButtonController = new JumpBackwardButtonController(jumpBackButton, mSkipHandler);
        mPreviousButtonController = new PreviousButtonController(previousButton);
        mPlayPauseButtonController = new PlayPauseButtonController(context, playPauseButton);
        mNextButtonController = new NextButtonController(nextButton);
        mJumpForwardButtonController = new JumpForwardButtonController(jumpForwardButton, mSkipHandler);
        mShuffleButtonController = new ShuffleButtonController(context, shuffleButton);
        mRepeatButtonController = new RepeatButtonController(context, repeatButton);
        mThumbsUpButtonController = new ThumbsUpButtonController(context, thumbsUpButton);
        // The thumbs down controller receives the thumbs up controller, so thumbs up has to be
        // constructed first.
        mThumbsDownButtonController = new ThumbsDownButtonController(context, thumbsDownButton, mThumbsUpButtonController);
        mLyricsButtonController = new LyricsButtonController(context, lyricsButton);
        mClosedCaptionsButtonController = new ClosedCaptionsButtonController(context, closedCaptionsButton);
        mPreviousParaButtonController = new PreviousParagraphButtonController(previousParagraphButton);
        mNextParaButtonController = new NextParagraphButtonController(nextParagraphButton);
        // Some Bishop devices may not have the zoom button.
        if (zoomButton != null) {
            mZoomButtonController = new ZoomButtonController(zoomButton);
        }

        // The zoom controller is deliberately left out of this list, so every operation on
        // mButtonControllers skips it and zoom is handled by hand where needed.
        final List<GUIMediaButtonController> buttonControllers = new ArrayList<>();
        buttonControllers.add(mPlayPauseButtonController);
        buttonControllers.add(mPreviousButtonController);
        buttonControllers.add(mNextButtonController);
        buttonControllers.add(mLyricsButtonController);
        buttonControllers.add(mJumpBackButtonController);
        buttonControllers.add(mJumpForwardButtonController);
        buttonControllers.add(mShuffleButtonController);
        buttonControllers.add(mRepeatButtonController);
        buttonControllers.add(mThumbsDownButtonController);
        buttonControllers.add(mThumbsUpButtonController);
        buttonControllers.add(mClosedCaptionsButtonController);
        buttonControllers.add(mNextParaButtonController);
        buttonControllers.add(mPreviousParaButtonController);
        mButtonControllers = ImmutableSet.copyOf(buttonControllers);

        // Disabled states come from the player and are handled separately
        mDisableableButtonControllers = ImmutableSet.of(mPlayPauseButtonController,
                mPreviousButtonController, mNextButtonController, mThumbsDownButtonController);
        // Of the 13 controllers in mButtonControllers, 4 are disableable, which leaves 9 here:
        // lyrics, jump back, jump forward, shuffle, repeat, thumbs up, closed captions and the two
        // paragraph buttons.
        mNonDisableableButtonControllers = Sets.difference(mButtonControllers,
                mDisableableButtonControllers).immutableCopy();
        this.mPlaybackButtons = playbackButtons;

        // Runs last because the animators read mControlsContainer and the listener uses
        // mButtonControllers, and both are assigned above.
        initAnimators();
    }

    /**
     * Looks up each button under the given root view. Views missing from the layout come back
     * null; for the zoom button that is tolerated, and the other controllers receive whatever is
     * found.
     */
    public BishopMediaController(final Context context, final ViewGroup rootNowPlayingControlsView) {
        this(context, rootNowPlayingControlsView.findViewById(R.id.media_player_controller),
                new SkipHandler(), EventBus.getDefault(),
                rootNowPlayingControlsView.findViewById(R.id.media_player_previous_paragraph),
                rootNowPlayingControlsView.findViewById(R.id.media_player_jump_back_30),
                rootNowPlayingControlsView.findViewById(R.id.media_player_previous),
                (ToggleImageButton) rootNowPlayingControlsView.findViewById(R.id.media_player_play_pause),
                rootNowPlayingControlsView.findViewById(R.id.media_player_next),
                rootNowPlayingControlsView.findViewById(R.id.media_player_jump_forward_30),
                rootNowPlayingControlsView.findViewById(R.id.media_player_next_paragraph),
                (ToggleImageButton) rootNowPlayingControlsView.findViewById(R.id.media_player_shuffle),
                (ToggleImageButton) rootNowPlayingControlsView.findViewById(R.id.media_player_repeat),
                (ToggleImageButton) rootNowPlayingControlsView.findViewById(R.id.media_player_thumbs_up),
                (ToggleImageButton) rootNowPlayingControlsView.findViewById(R.id.media_player_thumbs_down),
                (ToggleButton) rootNowPlayingControlsView.findViewById(R.id.media_player_lyrics),
                (ToggleImageButton) rootNowPlayingControlsView.findViewById(R.id.media_player_closed_captions),
                rootNowPlayingControlsView.findViewById(R.id.media_player_zoom),
                (RelativeLayout) rootNowPlayingControlsView.findViewById(R.id.previous_play_next_buttons));
    }

    /**
     * Perform a function on all common button controllers.
     */
    private void performCommonViewActions(Function<GUIMediaButtonController, Void> method) {
        // Only the 13 entries in mButtonControllers are visited; the value returned by the
        // function is ignored.
        Iterator<? extends GUIMediaButtonController> it = mButtonControllers.iterator();
        while (it.hasNext()) {
            GUIMediaButtonController controller = it.next();
            method.apply(controller);
        }
    }

    /**
     * Create and arrange animators for media controls
     */
    private void initAnimators() {
        // On containers suited to a soft stagger, the children are animated in sequence, sliding
        // in from the bottom and fading out on exit; otherwise the whole container is animated
        // from animator resources.
        if (SoftStaggerBuildHelper.shouldUseSoftStaggerForControlsAnimation(mControlsContainer)) {
            SoftStagger.Builder staggerBuilder = new SoftStagger.Builder(mContext);
            SoftStaggerBuildHelper.addItems(mControlsContainer, staggerBuilder);
            SoftStagger stagger = staggerBuilder.build();

            mControlsUpAnimator = stagger.enter(SoftStagger.EnterDirection.FROM_BOTTOM);
            mControlsDownAnimator = stagger.exit(SoftStagger.ExitDirection.FADE);
        } else {
            // Create animators
            mControlsUpAnimator = BishopAnimators.getAnimatorForTarget(mControlsContainer,
                    R.animator.hints_controls_down_fade_in, mContext);
            mControlsDownAnimator = BishopAnimators.getAnimatorForTarget(mControlsContainer,
                    R.animator.hints_controls_up_fade_out, mContext);
        }
        // The listener is attached after either branch, so every down animator, however it was
        // built, clears accessibility focus when it ends.
        mControlsDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                performCommonViewActions(new Function<GUIMediaButtonController, Void>() {
                    @Override
                    public Void apply(GUIMediaButtonController input) {
                        // Removing focus once the controls have animated away keeps the
                        // accessibility cursor off buttons that are no longer shown.
                        input.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS,
                                null);
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Instantiate a touch listener that can be used on the background view of the buttons
     * @return the corresponding background touch listener on platforms where one is needed
     */
    private View.OnTouchListener initBackgroundTouchListener() {
        // Only ROUND and SMALL_RECT devices get a background listener; every other type gets null,
        // and setOnTouchListener(null) then leaves the container without one.
        switch (DeviceTypeUtil.getDeviceType()) {
            case ROUND:
                // Uses the system display height, not the window height. For example, a
                // 480-pixel-tall screen passes 240 to the round listener.
                int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                return new RoundMediaControlBackgroundTouchListener(mEventBus,
                        screenHeight / 2);
            case SMALL_RECT:
                return new MediaControlBackgroundTouchListener(mEventBus);
            default:
                return null;
        }
    }

    public void setClosedCaptionsButtonSupported(boolean supported) {
        mClosedCaptionsButtonController.setClosedCaptionsButtonSupported(supported);
    }

    @Override
    public void onPause() {
        // Make sure we don't leave the player in a state where events will be consumed.
        if (mInTrackTransition) {
            // Posted before this controller unregisters, so listeners that suppress events during
            // a transition are released; with EventBus's default posting mode this controller's
            // own onTrackTransition also clears mInTrackTransition.
            mEventBus.post(new TrackTransitionEvent(false));
        }

        if (mZoomButtonController != null) {
            // Unregisters the zoom and lyrics controllers alongside this one, since onResume
            // registers all three.
            mEventBus.unregister(mZoomButtonController);
        }

        if (mLyricsButtonController != null) {
            mEventBus.unregister(mLyricsButtonController);
        }

        mEventBus.unregister(this);
        // Paired with mSkipHandler.register() in onResume.
        mSkipHandler.unregister();
    }

    @Override
    public void onResume() {
        // The isRegistered checks keep repeated onResume calls from registering twice. On
        // registration, EventBus replays the latest sticky player-state, transport-layout and
        // control-state events, so the buttons catch up with state that changed while paused.
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }

        if (mZoomButtonController != null && !mEventBus.isRegistered(mZoomButtonController)) {
            mEventBus.register(mZoomButtonController);
        }

        if (mLyricsButtonController != null && !mEventBus.isRegistered(mLyricsButtonController)) {
            mEventBus.register(mLyricsButtonController);
        }

        mSkipHandler.register();
    }

    /**
     * This is called whenever the alexaplayer states change. These state changes include media_player ready, paused
     * and playing
     */
    @Subscribe(sticky = true)
    public void onPlayerStateChangedEvent(final PlayerStateChangedEvent playerStateChangedEvent) {
        // Any state other than 1 ends an ongoing track transition, a state of 0 marks the player
        // idle, and states listed in playingStates check the play/pause button.
        final int newPlayerState = playerStateChangedEvent.getPlayerState();
        Log.d(TAG, String.format("onPlayerStateChange [state = %s]", newPlayerState));
        // The false event is posted before the idle flag and buttons are updated; by then
        // onTrackTransition may already have cleared mInTrackTransition and refreshed the
        // disableable buttons.
        if (mInTrackTransition && newPlayerState != 1) {
            Log.d(TAG, "Track transition is done. Stop suppressing events");
            mEventBus.post(new TrackTransitionEvent(false));
        }
        mIsPlayerStateIdle = newPlayerState == 0;
        // For example, state 3 gives true and checks play/pause, while state 2 gives false and
        // unchecks it unless a transition is in progress.
        updatePlayPauseState(playingStates.contains(newPlayerState));
        updatePlayerControlState();
    }

    @Subscribe
    public void onUserSeekStartedEvent(final UserSeekingEvent userSeekStartedEvent) {
        // The event's content is unused; it only triggers a full recompute from the stored state.
        updatePlayerControlState();
    }

    @Subscribe(sticky = false)
    public void onTrackTransition(final TrackTransitionEvent event) {
        // After the flag changes, the last known play state and transport layout are re-applied.
        // When a transition ends, this releases the play/pause uncheck and restores previous, next
        // and thumbs down from mPlayerControlStates.
        mInTrackTransition = event.isTrackInTransition();
        Log.d(TAG, String.format("onTrackTransitionEvent [trackTransition = %s]", mInTrackTransition));
        updatePlayPauseState(mIsPlaying);
        // Passes the stored layout directly instead of getDesiredControlStates, so the update is
        // skipped while no layout has arrived yet.
        updateDisableableControlState(mPlayerControlStates);
    }

    /**
     * This is called when alexaplayer transport layout tells us what buttons to enable.
     *
     * @param event The new transport layout
     */
    @Subscribe(sticky = true)
    public void onTransportLayoutEvent(PlayerInfoChangeEvents.TransportLayoutChangeEvent event) {
        if (event == null) {
            Log.wtf(TAG, "null transport layout change event received");
            return;
        }
        TransportLayout layout = event.getChangedInfo();
        if (layout == null) {
            Log.wtf(TAG, "null transport layout received");
            return;
        }
        // Stored so later events can recompute without a new layout; from here on
        // getDesiredControlStates returns this value instead of the pauseable default.
        mPlayerControlStates = ControlStateMetadata.getControlStateMetadata(layout);
        Log.d(TAG, String.format("onTransportLayoutEvent [layout = %s]", event.getChangedInfo()));
        updatePlayPauseState(mIsPlaying);
        updatePlayerControlState();

        // The animation manager is created lazily on the first non-null layout because it needs
        // initial control states; later layouts only move the buttons.
        if (mAnimationManager == null) {
            // The cast requires the resource to inflate to a single ObjectAnimator; an animator
            // set would throw ClassCastException here.
            ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(mContext, R.animator.playback_controls_translate);
            mAnimationManager = new PlaybackButtonsAnimationManager(mContext, mPlaybackButtons, animator, mPlayerControlStates);
        }
        mAnimationManager.moveButtons(mPlayerControlStates);
    }

    /**
     * Falls back to the pauseable control state when no transport layout has been received yet, so
     * the buttons have a usable state before the first layout event.
     */
    private ControlStateMetadata getDesiredControlStates() {
        if (mPlayerControlStates == null) {
            return ControlStateMetadata.getPauseableControlState();
        }
        return mPlayerControlStates;
    }

    private void updatePlayPauseState(final boolean isPlaying) {
        mIsPlaying = isPlaying;
        // Checking always goes through, but unchecking is held back while a transition is in
        // progress. The new value is still stored in mIsPlaying, so onTrackTransition can apply it
        // once the transition ends.
        if (!mInTrackTransition || mIsPlaying) {
            mPlayPauseButtonController.setChecked(mIsPlaying);
        } else {
            Log.d(TAG, "Track transition is in progress. Suppressing events");
        }
    }

    /**
     * Update all of the views that have their clickabilities managed by the player.
     */
    private void updatePlayerControlState() {
        // Precedence is idle first, then controls down, then the full update; an idle player
        // disables buttons even while the controls are up.
        final ControlStateMetadata controlStates = getDesiredControlStates();
        if (mIsPlayerStateIdle) {
            Log.v(TAG, "player is idle, updating playercontrol states to only enable previous");
            // All buttons are disabled first and previous is then restored from the control
            // states, so previous is the only common button left usable while idle.
            disableButtons();
            mPreviousButtonController.setControlsState(controlStates);
        } else if (!mControlsUp) {
            Log.v(TAG, "controls are down, updating playercontrol states to disable clicking");
            // Only clickability changes here; enabled states and display states stay as they were,
            // so the buttons keep their appearance while hidden.
            disableButtonClicks();
        } else {
            Log.d(TAG, "updatePlayerControlState : " + controlStates.toString());
            // Disableable buttons take their state from the player or the transition rules, and
            // the non-disableable ones take it from the same metadata.
            updateDisableableControlState(controlStates);
            Iterator<? extends GUIMediaButtonController> it =
                    mNonDisableableButtonControllers.iterator();
            while (it.hasNext()) {
                GUIMediaButtonController guiMediaButtonController = it.next();
                guiMediaButtonController.setControlsState(controlStates);
            }
            // The zoom button is not in the button sets, so it is set directly.
            if (mZoomButtonController != null) {
                mZoomButtonController.setClickable(true);
            }
        }
    }

    /**
     * Updates the button states according to the given controlStates only if they're
     * in the list of the disableable button controllers, else this function does not touch the buttons.
     */
    private void updateDisableableControlState(final ControlStateMetadata controlStates) {
        // Null occurs only through onTrackTransition before any layout has arrived;
        // updatePlayerControlState always passes a non-null value.
        if (controlStates == null) {
            Log.d(TAG, "Cannot update if playerControlStates is null");
            return;
        }

        // The transition branch wins even when the controls are down. Play/pause is disabled only
        // when not playing, so a playing track keeps a usable pause button during the transition.
        if (mInTrackTransition) {
            // If track transition is in place. Force disable previous and next
            mPreviousButtonController.setEnabled(false);
            mNextButtonController.setEnabled(false);
            mThumbsDownButtonController.setEnabled(false);
            if (!mIsPlaying) {
                mPlayPauseButtonController.setButtonState(DisplayState.DISABLED);
                Log.d(TAG, "updatePlayPauseState : " + DisplayState.DISABLED.toString());
            }
        } else if (mControlsUp) {
            // Reached only when no transition is in progress and the controls are up; with the
            // controls down these four buttons are left untouched.
            mPlayPauseButtonController.setButtonState(controlStates.playPauseState);
            mPreviousButtonController.setButtonState(controlStates.previousState);
            mNextButtonController.setButtonState(controlStates.nextState);
            mThumbsDownButtonController.setButtonState(controlStates.thumbsDownState);
            // NOTE: In no cases are all of the playerControlStates updated here
        }
    }

    /*tells all buttons to stop responding to user input*/
    void disableButtonClicks() {
        // Unlike disableButtons, this also makes the optional zoom button unclickable and leaves
        // enabled states unchanged.
        performCommonViewActions(new Function<GUIMediaButtonController, Void>() {
            @Override
            public Void apply(GUIMediaButtonController input) {
                input.setClickable(false);
                return null;
            }
        });
        // mZoomButtonController isn't tracked in mButtonControllers,
        // so it needs to be handled separately.
        if (mZoomButtonController != null) {
            mZoomButtonController.setClickable(false);
        }
    }

    /*disables all buttons and their clicks*/
    void disableButtons() {
        // Sets both enabled and clickable to false on the 13 common buttons;
        // updatePlayerControlState calls it only for an idle player.
        performCommonViewActions(new Function<GUIMediaButtonController, Void>() {
            @Override
            public Void apply(GUIMediaButtonController input) {
                input.setEnabled(false);
                input.setClickable(false);
                return null;
            }
        });
    }

    @Override
    @Subscribe(sticky = true)
    public void updateControlStateEvent(final ControlStateChangedEvent controlStateChangedEvent) {
        // The base class handles the event first, so whatever state it updates from it is in place
        // before the listener and button states are recomputed from mControlsUp.
        super.updateControlStateEvent(controlStateChangedEvent);
        updateBackgroundListener();
        updatePlayerControlState();
    }

    /**
     * Adds or removes the background touch listener when the controls are up or down, respectively.
     */
    private void updateBackgroundListener() {
        // Detaching the listener while the controls are down stops background touches from posting
        // events through it until the controls come back up.
        if (mControlsUp) {
            mControlsContainer.setOnTouchListener(mBackgroundTouchListener);
        } else {
            mControlsContainer.setOnTouchListener(null);
        }
    }

    @Override
    public void bindData(Bundle data) {
        // Nothing to do
    }

    @Override
    public Animator getControlsDownAnimator() {
        return mControlsDownAnimator;
    }

    @Override
    public Animator getControlsUpAnimator() {
        return mControlsUpAnimator;
    }

    @Override
    public Animator getEnterAnimator() {
        // Enter, exit and activity transitions all return the empty animator, so only the controls
        // up and down animators actually animate anything.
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
