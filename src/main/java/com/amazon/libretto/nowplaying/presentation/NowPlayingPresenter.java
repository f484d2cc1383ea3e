/*
 * Drives the Now Playing screen's media controls and content templates from EventBus events and
 * from touch, key and lifecycle calls. Control visibility is published as a sticky
 * ControlStateChangedEvent, and updateControlStateEvent reads it back into mControlsUp, which the
 * other methods check before they post again. Hiding runs through one runnable posted on a
 * main-looper Handler. Its delay depends on the DismissType, and mCurrentDismissType tracks the
 * pending dismiss. Track-state events apply media-player templates, while template-info events are
 * compared with the last stored directive so that only lyrics changes are forwarded when the
 * directive is unchanged. onCreate must run first to register for events, and onDestroy undoes it.
 */
package com.amazon.libretto.nowplaying.presentation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.MusicAlarmTransportLayout;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Progress;
import com.amazon.libretto.R;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.common.PlayerInfoBlobParser;
import com.amazon.libretto.common.PlayerInfoComparison;
import com.amazon.libretto.common.PlayerInfoDiffNotifier;
import com.amazon.libretto.common.VoiceViewChecker;
import com.amazon.libretto.event.ControlStateChangedEvent;
import com.amazon.libretto.event.PlayerInfoChangeEvents;
import com.amazon.libretto.event.TrackStateChangedEvent;
import com.amazon.libretto.event.VoiceViewChangedEvent;
import com.amazon.libretto.event.musicalarm.PlayDirectiveReceivedEvent;
import com.amazon.libretto.event.playback.ChangeZoomLevelEvent;
import com.amazon.libretto.event.playback.LyricsButtonEvent;
import com.amazon.libretto.event.playback.NextButtonEvent;
import com.amazon.libretto.event.playback.PreviousButtonEvent;
import com.amazon.libretto.event.playback.ThumbsDownButtonEvent;

import java.util.EnumSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter implementation for the Now Playing screen.
 */
public class NowPlayingPresenter {

    private static final String TAG = LogUtil.forClass(NowPlayingPresenter.class);
    /**
     * Track states that never trigger a new media-player template in onTrackStateChanged; any
     * other state with MediaPlayerTrackInfo may.
     */
    private static final EnumSet TRACK_STATES_FOR_NEW_TEMPLATE = EnumSet.of(TrackState.STOPPED, TrackState.FINISHED);
    private final VoiceViewChecker mVoiceViewChecker;

    /**
     * Chooses which hide delay hideControls uses; None means nothing is scheduled and is always
     * refused by canHideControls.
     */
    private enum DismissType{
        Timeout,
        TapToDismiss,
        ButtonInteraction,
        None
    }

    /**
     * While true, canHideControls refuses every hide request, so controls stay up for VoiceView
     * users.
     */
    private boolean mVoiceViewEnabled;
    // The mControlsUp will be updated by
    // {@link #updateControlStateEvent(ControlStateChangedEvent)} method.
    private boolean mControlsUp;
    /**
     * The three hide delays are read once from integer resources. Timeout uses the longest-named
     * one, and button interactions and tap-to-dismiss use the other two.
     */
    private final long mHideRunnableTimeOutMs;
    private final long mHideRunnableNearImmediateTimeOutMs;
    private final long mHideRunnableTimeOutImmediateMs;
    /**
     * Built on the main looper, so mHideRunnable and the control-down post always run on the UI
     * thread.
     */
    private Handler mHideHandler;
    private Runnable mHideRunnable;
    /**
     * Id of the music alarm whose loading template is showing; non-null means an alarm is active,
     * and onResume then leaves controls alone.
     */
    private String mAlarmId;
    private EventBus mEventBus;
    /**
     * Last non-media-player directive applied, used to diff the next one; null forces the next
     * template event to apply a full template.
     */
    private PlayerInfoDirective mPlayerInfoDirective;
    private MediaControlsDisplayStrategy mDisplayControlsStrategy;
    private Context mContext;
    /**
     * Starts null, which canHideControls treats like None because only ButtonInteraction blocks
     * scheduling.
     */
    private DismissType mCurrentDismissType;
    private NowPlayingContentLayoutManager mContentManager;

    /**
     * Builds the hide machinery and creates the content manager, but does not register on the bus;
     * events arrive only after onCreate.
     */
    public NowPlayingPresenter(
            Context context,
            VoiceViewChecker voiceViewChecker,
            EventBus eventBus,
            MediaControlsDisplayStrategy displayControlsStrategy,
            NowPlayingContentLayoutManager contentManager) {
        mContext = context;
        mEventBus = eventBus;
        mHideRunnableTimeOutMs = mContext.getResources().getInteger(R.integer.show_controls_timeout_in_milliseconds);
        mHideRunnableNearImmediateTimeOutMs = mContext.getResources().getInteger(R.integer.dismiss_controls_near_immediate_timeout_in_milliseconds);
        mHideRunnableTimeOutImmediateMs = mContext.getResources().getInteger(R.integer.hide_controls_timeout_immediate_in_milliseconds);
        mDisplayControlsStrategy = displayControlsStrategy;
        mVoiceViewChecker = voiceViewChecker;

        mContentManager = contentManager;

        mHideHandler = new Handler(Looper.getMainLooper());
        initHideRunnable();
        mContentManager.onCreate();
    }

    /**
     * Sticky, so the last play directive is delivered on registration. A new alarm id hides the
     * second control row and shows an empty alarm template. The first non-alarm directive after an
     * alarm clears the id and re-raises controls when VoiceView needs them.
     */
    @Subscribe(sticky = true)
    public void onPlayDirectiveReceived(PlayDirectiveReceivedEvent event) {
        // equalsIgnoreCase(null) is false, so the first alarm after none always passes; a repeat
        // of the same id is ignored.
        if (event.isMusicAlarm() && !event.getMusicAlarmId().equalsIgnoreCase(mAlarmId)) {
            Log.d(TAG, "Applying empty music alarm template. Alarm Id: " + event.getMusicAlarmId());
            mAlarmId = event.getMusicAlarmId();
            //Change the transport layout and progress bar to a 'loading' state.
            // We are overloading control change event to change the visibility of second row of transport controls
            // Having transport controls invisible just after a alarm play request
            // until we have set the correct state for the transport controls (play/pause/loading)
            // or the controls are displayed (controls show/hide state is different from the mControlsUp)
            mEventBus.postSticky(new ControlStateChangedEvent(false, true));

            mContentManager.applyDefaultMusicAlarmTemplate();
            // Empty progress sent together with the alarm transport layout so the progress bar
            // shows the loading state.
            Progress progress = new Progress(false, "", 0, 0,false,false);
            mEventBus.post(new PlayerInfoChangeEvents.ProgressInfoChangeEvent(progress));
            mEventBus.post(new PlayerInfoChangeEvents.TransportLayoutChangeEvent(new MusicAlarmTransportLayout()));
        } else if (!event.isMusicAlarm() && mAlarmId != null) {
            if (mVoiceViewEnabled) {
                mEventBus.postSticky(new ControlStateChangedEvent(true));
            }
            mAlarmId = null;
        }
    }

    /**
     * Each track change first schedules a timeout hide. It then applies a media-player template
     * for playing tracks, and finally toggles the whole-home-audio slider menu for the current
     * track.
     */
    @Subscribe(sticky= true)
    public void onTrackStateChanged(TrackStateChangedEvent event) {
        hideControls(DismissType.Timeout);
        TrackInfo trackInfo = event.getStateBag().getTrackInfo();

        // instanceof also filters out a null TrackInfo.
        if(!TRACK_STATES_FOR_NEW_TEMPLATE.contains(event.getNewState())
                && trackInfo instanceof MediaPlayerTrackInfo) {
            Log.i(TAG, "onTrackStateChanged event with MediaPlayerTrackInfo. New state: " + event.getNewState());
            MediaPlayerTrackInfo mediaPlayerTrackInfo = (MediaPlayerTrackInfo) trackInfo;
            // store the card data
            PlayerInfoBlobParser.parse(mediaPlayerTrackInfo.getCardData());

            // A true result means a new template was inflated, so the current control state is
            // reposted for the new views to pick up.
            if (mContentManager.applyMediaPlayerTemplate(mContext, mediaPlayerTrackInfo)) {
                mEventBus.postSticky(new ControlStateChangedEvent(mControlsUp, true));

                // this was a new template so we cannot diff against the previous template
                // so set this to null, so we don't diff against the wrong template
                mPlayerInfoDirective = null;
            }
        }

        if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(trackInfo)) {
            mContentManager.enableWHASyncSliderMenu();
        } else {
            mContentManager.disableWHASyncSliderMenu();
        }
    }

    /**
     * Media-player tracks are skipped here because onTrackStateChanged handles them. For other
     * tracks, an equal directive only forwards lyrics changes, and anything else applies a full
     * template and reposts control state when the template changed.
     */
    @Subscribe(sticky = true)
    public void onTemplateChangedEvent(PlayerInfoChangeEvents.TemplateInfoEvent event) {
        Log.d(TAG, "onTemplateChanged event");

        if (event.isMediaPlayerTrack()) {
            Log.d(TAG, "Receiving a MediaPlayerTrack, skipping.");
        } else {
            PlayerInfoDirective newPlayerInfo = event.getChangedInfo();

            if(mPlayerInfoDirective != null && PlayerInfoComparison.equals(mPlayerInfoDirective, newPlayerInfo)) {
                PlayerInfoDiffNotifier.handleLyricsDiff(mEventBus, mPlayerInfoDirective, newPlayerInfo);
            } else {
                if (mContentManager.applyNowPlayingTemplate(mContext, newPlayerInfo)) {
                    mEventBus.postSticky(new ControlStateChangedEvent(mControlsUp, true));
                }
            }
            // Remember the directive to diff against the next template
            mPlayerInfoDirective = newPlayerInfo;
        }
    }

    /**
     * Not sticky. If VoiceView turns on, controls are raised. The hideControls call only schedules
     * anything when VoiceView is off, because canHideControls rejects it otherwise.
     */
    @Subscribe
    public void onVoiceViewChangedEvent(VoiceViewChangedEvent event) {
        setVoiceViewEnabled(event.isVoiceViewEnabled());
        Log.d(TAG, String.format("onVoiceViewChangedEvent [voiceView = %b]", mVoiceViewEnabled));
        if (!mControlsUp && mVoiceViewEnabled) {
            mEventBus.postSticky(new ControlStateChangedEvent(true));
        }
        hideControls(DismissType.Timeout);
    }

    /**
     * Default posting thread mode delivers synchronously, so mControlsUp is already updated when a
     * postSticky from this class returns.
     */
    @Subscribe(sticky = true)
    public void updateControlStateEvent(ControlStateChangedEvent event){
        mControlsUp = event.areControlsUp();
        Log.d(TAG, String.format("updateControlStateEvent [controlsUp = %b]", mControlsUp));
    }

    /**
     * The next, previous, thumbs-down and lyrics handlers all request the near-immediate button
     * dismiss, and only when the strategy allows hiding on interaction.
     */
    @Subscribe
    public void onNextButtonEvent(NextButtonEvent event) {
        if(mDisplayControlsStrategy.canHideOnInteraction()){
            hideControls(DismissType.ButtonInteraction);
        }
    }

    @Subscribe
    public void onPreviousButtonEvent(PreviousButtonEvent event){
        if(mDisplayControlsStrategy.canHideOnInteraction()){
            hideControls(DismissType.ButtonInteraction);
        }
    }

    @Subscribe
    public void onThumbsDownButtonEvent(ThumbsDownButtonEvent event) {
        if (mDisplayControlsStrategy.canHideOnInteraction()){
            hideControls(DismissType.ButtonInteraction);
        }
    }

    @Subscribe
    public void onLyricToggleEvent(LyricsButtonEvent event) {
        if(mDisplayControlsStrategy.canHideOnInteraction()){
            hideControls(DismissType.ButtonInteraction);
        }
    }

    /**
     * The isRegistered guard keeps a repeated onCreate from registering twice, which EventBus
     * rejects. Registering also delivers any sticky events at once.
     */
    public void onCreate() {
        Log.d(TAG, "onCreate called");
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
        mDisplayControlsStrategy.start();
    }

    /**
     * With controls down and VoiceView off, the hidden state is reposted so views attached in this
     * start see it.
     */
    public void onStart() {
        Log.d(TAG, "onStart called");
        // Controls are down and VoiceView is disabled.
        if (!mControlsUp && !mVoiceViewEnabled) {
            mEventBus.postSticky(new ControlStateChangedEvent(false, true));
        }
        mContentManager.onStart();
    }

    /**
     * VoiceView state is re-read from the checker so controlsShoulBeUp decides with the current
     * value. The trailing hideControls then schedules the usual timeout.
     */
    public void onResume() {
        Log.d(TAG, "onResume called");
        mContentManager.onResume();
        setVoiceViewEnabled(mVoiceViewChecker.isVoiceViewEnabled());
        if (mAlarmId != null)  {
            // There is active alarm. Transport layout and progress bar should already be set in their loading state. Nothing to be done here.
            Log.d(TAG, "onResume: mAlarmId is " + mAlarmId);
        } else if (!mControlsUp && controlsShoulBeUp()) {
            // There is no active alarm and the controls should be up but are not,
            // so raise a sticky {@link ControlStateChangedEvent}
            mEventBus.postSticky(new ControlStateChangedEvent(true));
        }
        hideControls(DismissType.Timeout);
    }

    /**
     * Indicates whether controls should be shown: when VoiceView is enabled or
     * the display strategy's initial state is {@link MediaControlsAction#SHOW}.
     * @return boolean flag indicating whether controls should be shown (up)
     */
    private boolean controlsShoulBeUp() {
        // For example, with VoiceView off and a strategy whose initial state is SHOW, this returns
        // true, and onResume raises the controls.
        return mVoiceViewEnabled
                ||
               mDisplayControlsStrategy.initialState() == MediaControlsAction.SHOW;
    }

    public void onPause() {
        Log.d(TAG, "onPause called");
        mContentManager.onPause();
    }

    public void onStop() {
        Log.d(TAG, "onStop called");
        mContentManager.onStop();
    }

    /**
     * Removing the sticky control state means a later registration does not receive this screen's
     * last visibility.
     */
    public void onDestroy() {
        Log.d(TAG, "onDestroy called");
        mEventBus.removeStickyEvent(ControlStateChangedEvent.class);
        mEventBus.unregister(this);
        mDisplayControlsStrategy.stop();

        mContentManager.onDestroy();
    }

    /**
     * The strategy maps the touch and the current visibility to an action. SHOW raises the
     * controls and schedules a timeout, KEEP cancels any pending hide, DISMISS schedules the
     * timeout and DISMISS_IMMEDIATE uses the tap delay.
     */
    public void onPlayerTouched(MotionEvent motionEvent) {
        // Based on the state of controls, touch action can mean three different things:
        // - Touch anywhere hides the controls.
        // - Touch on control overlay (outside of visible buttons) keeps controls visible.
        // - Touch anywhere except control overlay hides controls.
        MediaControlsAction action = mDisplayControlsStrategy.getControlsAction(motionEvent, mControlsUp);

        Log.d(TAG, "onPlayerTouched: " + action);

        switch (action){
            case SHOW:
                controlsUp();
                hideControls(DismissType.Timeout);
                break;
            case KEEP:
                cancelScheduledControlsDownAnimation();
                break;
            case DISMISS:
                hideControls(DismissType.Timeout);
                break;
            case DISMISS_IMMEDIATE:
                hideControls(DismissType.TapToDismiss);
                break;
        }
    }

    /**
     * Returns true when the key is consumed. Menu opens the sync slider, the D-pad keys show
     * controls with a timeout hide, and zoom keys post a step of +1 or -1.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                handleMenuKeyPress();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                controlsUp();
                hideControls(DismissType.Timeout);
                return true;
            case KeyEvent.KEYCODE_ZOOM_IN:
                mEventBus.post(new ChangeZoomLevelEvent(1));
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                mEventBus.post(new ChangeZoomLevelEvent(-1));
                return true;
            default:
                return false;
        }
    }

    private void handleMenuKeyPress() {
        mContentManager.openWHASyncSliderFragment();
    }

    /**
     * Resetting to None after hiding lifts the ButtonInteraction block so later hide requests can
     * schedule again.
     */
    private void initHideRunnable() {
        mHideRunnable = new Runnable() {
            @Override
            public void run() {
                controlsDown();
                mCurrentDismissType = DismissType.None;
            }
        };
    }

    /**
     * Posts only on a real change, so repeated show requests do not re-emit the sticky event.
     */
    private void controlsUp() {
        if (!mControlsUp) {
            mEventBus.postSticky(new ControlStateChangedEvent(true));
        }
    }

    private void cancelScheduledControlsDownAnimation() {
        // First ensure we've cancelled any current animation events.
        mHideHandler.removeCallbacks(mHideRunnable);
        // There is no scheduled dismiss - controls will stay up.
        mCurrentDismissType = DismissType.None;
    }

    /**
     * canHideControls gates the request. For example, a DISMISS_IMMEDIATE tap with controls up and
     * VoiceView off stores TapToDismiss and schedules the hide after
     * mHideRunnableTimeOutImmediateMs.
     */
    private void hideControls(DismissType dismissType) {
        if(canHideControls(dismissType)){
            mCurrentDismissType = dismissType;
            switch (dismissType){
                case TapToDismiss:
                    hideControlsAfter(mHideRunnableTimeOutImmediateMs);
                    break;
                case ButtonInteraction:
                    hideControlsAfter(mHideRunnableNearImmediateTimeOutMs);
                    break;
                case Timeout:
                default:
                    hideControlsAfter(mHideRunnableTimeOutMs);
                    break;
            }
        }
    }

    /**
     * Once a ButtonInteraction dismiss is pending, all other requests are ignored, including
     * Timeout from track or resume. The block lasts until the runnable runs or a KEEP touch resets
     * the type.
     */
    private boolean canHideControls(DismissType dimsissType) {
        return mControlsUp
                && mDisplayControlsStrategy.canHide()
                && !mVoiceViewEnabled
                && dimsissType != DismissType.None
                && mCurrentDismissType != DismissType.ButtonInteraction;
    }

    /**
     * removeCallbacksAndMessages(null) clears everything on this handler, so only the newest delay
     * is in effect.
     */
    private void hideControlsAfter(long time) {
        // Ensure we remove the last dismiss event if new requested even before processing last one.
        mHideHandler.removeCallbacksAndMessages(null);
        Log.d(TAG, "Scheduling animation to hide controls");
        mHideHandler.postDelayed(mHideRunnable, time);
    }

    /**
     * Posts only when controls are up; the sticky update then sets mControlsUp to false.
     */
    void controlsDown() {
        if (mControlsUp) {
            Log.d(TAG, "Hiding controls.");
            mEventBus.postSticky(new ControlStateChangedEvent(false));
        }
    }

    /**
     * Only stores the flag and posts nothing; callers decide whether controls must change.
     */
    void setVoiceViewEnabled(boolean enabled) {
        mVoiceViewEnabled = enabled;
    }
}
