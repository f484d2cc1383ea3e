/*
 * Tracks Android audio focus for the music stream and uses it to drive the player. Player state
 * changes request or abandon focus, and focus changes from the AudioManager pause, duck, resume or
 * stop playback. An FSM of AudioFocusState, starting at ABANDONED, records where focus stands, and
 * callers can watch its transitions through registered callbacks. After a transient loss, a
 * five-minute CountDownTimer decides whether a later gain may still resume playback. Directives go
 * to a DirectiveProcessor and whole-home-audio stop intents to an AMPManager, and a static
 * instance plus a future let other code reach the controller set at start-up.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.model.Directive;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.PlayerState;
import com.amazon.alexamediaplayer.StateBag;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.processors.wholehomeaudio.WHAStopCommandProcessor;
import com.amazon.alexamediaplayer.runtime.ampmanager.AMPManager;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.fsm.FSM;
import com.amazon.alexamediaplayer.runtime.fsm.StateMatcher;
import com.amazon.alexamediaplayer.runtime.fsm.StateTransitionCallback;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.speech.attenuation.VolumeSpecification;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.SettableFuture;

import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * This class obtains AudioFocus and reacts to focus gain/loss actions.
 * It uses the specific AudioFocusState to intelligently request, hold, and relinquish focus.
 */
public class AudioFocusController implements AudioManager.OnAudioFocusChangeListener, FocusManager {
    private static final NiceLogger LOGGER = Logger.forClass(AudioFocusController.class);
    private static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;
    private static final int AUDIO_FOCUS_TYPE = AudioManager.AUDIOFOCUS_GAIN;
    /**
     * Window after a transient loss within which regained focus still resumes playback; 5 minutes
     * is 300000 ms.
     */
    private static final long TIMEOUT_LENGTH = TimeUnit.MINUTES.toMillis(5);
    /**
     * States in which this controller holds focus; PAUSED and PAUSED_FOR_UNMIXABLE are not
     * included, so a player reaching PLAYING in those states triggers a fresh focus request.
     */
    private static final StateMatcher<AudioFocusState> FOCUSED_STATES =
            StateMatcher.EnumStateMatcher.of(AudioFocusState.ACTIVE, AudioFocusState.DUCKED);

    private static AudioFocusController instance;
    /**
     * Player states that count as playing when deciding whether to resume after a transient loss.
     */
    private static final EnumSet PLAYING_TRACK_STATES = EnumSet.of(
            PlayerState.PLAYING, PlayerState.BUFFERING);
    // Used for getting Future object for static AudioFocusController instance.
    private static final SettableFuture<AudioFocusController> future = SettableFuture.create();
    /**
     * Readable names for focus change codes, used only in log lines; codes not listed are logged
     * as unknown.
     */
    private static final Map<Integer, String> focusNames = ImmutableMap.<Integer, String>builder()
            .put(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, "loss_transient_can_duck")
            .put(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, "loss_transient")
            .put(AudioManager.AUDIOFOCUS_LOSS, "loss")
            .put(AudioManager.AUDIOFOCUS_GAIN, "gain")
            .put(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, "gain_trainsient")
            .put(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, "transient_may_duck")
            .put(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE, "transient_exclusive").build();
    private final AudioManager audioManager;
    private final AlexaMediaPlayer alexaMediaPlayer;
    private final VolumeSpecification volumeSpecification;
    /**
     * Started once per transient loss and cancelled by a focus gain or grant before it ends; it
     * ticks every second, but only its finish has an effect.
     */
    private final CountDownTimer resumeTimeout = new CountDownTimer(TIMEOUT_LENGTH, 1000) {
        @Override
        public void onTick(final long millisUntilFinished) {
            //no-op
        }

        @Override
        public void onFinish() {
            // Clearing canResume makes the next gain in a paused state keep the player paused
            // instead of resuming; the callback lets the registered owner react to the expiry.
            canResume = false;
            if (resumeTimeoutCallback != null) {
                resumeTimeoutCallback.onResumeTimeout();
            }
        }
    };
    /**
     * Reset to true each time the timer starts, so an expiry from an earlier loss does not block
     * resuming after a later one.
     */
    private boolean canResume = true;
    /**
     * Captured at the moment of a transient loss, before the player is paused, so it reflects
     * whether playback should come back.
     */
    private boolean wasPlayingWhenTransientLoss;
    private FSM<AudioFocusState> audioFocusStateMachine = new FSM<AudioFocusState>(AudioFocusState.ABANDONED);
    /**
     * Null when built through the public constructor; handleDirective creates it lazily.
     */
    private DirectiveProcessor directiveProcessor;
    private ResumeTimeoutCallback resumeTimeoutCallback;

    /**
     * Package-level constructor that accepts every collaborator, which allows a prepared
     * DirectiveProcessor to be supplied.
     */
    AudioFocusController(
            final AudioManager audioManager,
            final AlexaMediaPlayer alexaMediaPlayer,
            final VolumeSpecification volumeSpecification,
            final DirectiveProcessor directiveProcessor) {
        this.audioManager = audioManager;
        this.alexaMediaPlayer = alexaMediaPlayer;
        this.volumeSpecification = volumeSpecification;
        this.directiveProcessor = directiveProcessor;
    }

    /**
     * Sets the singleton instance.
     * Used to initialize singleton instance at application start-up.
     * apps will not be able to obtain an instance if it isn't set first.
     * @param instance the new singleton instance
     */
    public static void setInstance(AudioFocusController instance) {
        // The future completes with the first instance set; a later call replaces the static field
        // but does not change the value the future already holds.
        AudioFocusController.instance = instance;
        // Apps can also obtain the static instance of AudioFocusController through this future.
        future.set(instance);
    }

    /**
     * Obtains the singleton instance
     * @return the singleton instance
     */
    public static AudioFocusController getInstance() {
        // Logs at the highest severity but still returns null, so callers must cope with a null
        // result before setInstance runs.
        if (instance == null) {
            LOGGER.wtf("tried to obtain static AudioFocusController instance before it was initialized");
        }
        return instance;
    }

    /**
     * Obtains the future for singleton instance.
     * For e.g. AudioFocusController audioPlayerInstance = AudioFocusController.getFutureInstance().get();
     * @return future for the singleton instance
     */
    public static SettableFuture<AudioFocusController> getFutureInstance() {
        return future;
    }

    public AudioFocusController(
            final Context context,
            final AudioManager audioManager,
            final AlexaMediaPlayer alexaMediaPlayer) {
        // Builds a VolumeSpecification for the music stream and leaves the directive processor
        // null so it is created on first use.
        this(audioManager, alexaMediaPlayer, new VolumeSpecification(
                context,
                audioManager,
                STREAM_TYPE), null);
    }

    /**
     * @param directive the directive that we need to process.
     * @param directiveRequester  The name of the service raising the directive
     * @param header              The directive header
     * @param shouldReplace       Whether to replace the current directive
     */
    @Override
    public void handleDirective(
            final Directive directive,
            final String directiveRequester,
            final String header,
            final boolean shouldReplace) {
        // The first directive creates the processor with this controller as its focus manager;
        // later directives reuse it.
        if (directiveProcessor == null) {
            directiveProcessor = new DirectiveProcessor(alexaMediaPlayer, this);
        }
        directiveProcessor.handleDirective(directive, directiveRequester, header, shouldReplace);
    }

    /**
     * @param directive the directive that we need to process.
     */
    @Override
    public void abandonFocus(final Directive directive) {
        // The directive is not consulted; focus is released the same way for any caller.
        abandonAudioFocus();
    }

    /**
     * @param whaStopIntent intent received to stop WHA
     * @param manager       current ampManager.
     */
    @Override
    public void onWHAStopIntent(final Intent whaStopIntent,
                                final AMPManager manager) {
        final TrackInfo trackInfo = alexaMediaPlayer.getTrackInfo();
        final String clientId = whaStopIntent
                .getStringExtra("com.amazon.whad.CLIENT_ID_EXTRA");
        final String sessionId = whaStopIntent
                .getStringExtra("com.amazon.whad.SESSION_ID_EXTRA");
        Boolean isTransient = whaStopIntent
                .getBooleanExtra("com.amazon.whad.IS_TRANSIENT", false);
        final String clusterId = whaStopIntent
                .getStringExtra("com.amazon.whad.CLUSTER_ID");
        final Boolean teardownRequired =
                whaStopIntent.getBooleanExtra("com.amazon.whad.TEARDOWN_REQUIRED", false);

        // Returns early when WHAStopCommandProcessor.shouldExecute rejects the current track
        // together with the intent's client, session and cluster ids; in that case nothing is
        // stopped and focus is kept.
        if (!WHAStopCommandProcessor.shouldExecute(
                trackInfo, clientId, sessionId, clusterId)) {
            return;
        }
        LOGGER.d("Handling WHAStop - isTransient = %b", isTransient);

        manager.stopWHA(teardownRequired, isTransient, clientId, clusterId, sessionId);

        // A missing IS_TRANSIENT extra defaults to false, so such an intent also releases focus
        // after stopping.
        if (isTransient == false) {
            // WHA disconnected, end the session.
            abandonFocus(null);
        }
    }

    /**
     * Register ResumeTimeoutCallback
     *
     * @param resumeTimeoutCallback resumeTimeoutCallback receives the subscribe calls
     */
    @Override
    public void registerResumeTimeoutCallback(
            final ResumeTimeoutCallback resumeTimeoutCallback) {
        this.resumeTimeoutCallback = resumeTimeoutCallback;
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        // Mixability is read once up front; it decides between ducking and pausing on a can-duck
        // loss.
        final boolean mixable = isCurrentTrackMixable();
        LOGGER.i(String.format("onAudioFocusChange [ focusChange = %s, focusState = %s, mixable = %s ]", getFocusChangeName(focusChange), audioFocusStateMachine.getCurrentState(), mixable));
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_GAIN:
                onAudioFocusGain();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                audioFocusLossAbandon();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                audioFocusLossPause(false);
                break;
            // Example: a can-duck loss with a mixable track moves to DUCKED and lowers the volume;
            // with an unmixable or absent track it pauses as PAUSED_FOR_UNMIXABLE and starts the
            // resume timer.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mixable) {
                    audioFocusLossDuck();
                } else {
                    audioFocusLossPause(true);
                }
                break;
            default:
                LOGGER.e("focus change was not handled - " + focusChange);
        }
    }

    /**
     * A null track counts as not mixable.
     */
    private boolean isCurrentTrackMixable() {
        final TrackInfo currentTrack = alexaMediaPlayer.getTrackInfo();
        return currentTrack != null && currentTrack.isMixable();
    }

    @Override
    public void onPlayerStateChanged(
            final PlayerState newState,
            final PlayerState prevState,
            final StateBag bag) {
        LOGGER.i(String.format("onPlayerStateChanged [ newState = %s, previousState = %s, focusState = %s ]", newState, prevState, audioFocusStateMachine.getCurrentState()));

        // PLAYING asks for focus only when it is not already ACTIVE or DUCKED; BUFFERING leaves
        // focus alone; IDLE always releases it, while STOPPED releases it only when focus is held.
        switch (newState) {
            case PLAYING:
                if (!FOCUSED_STATES.matches(audioFocusStateMachine.getCurrentState())) {
                    requestAudioFocus();
                }
                break;
            case BUFFERING:
                break;
            case IDLE:
                abandonAudioFocus();
                break;
            case STOPPED:
                if (FOCUSED_STATES.matches(audioFocusStateMachine.getCurrentState())) {
                    abandonAudioFocus();
                }
                break;
            default:
                LOGGER.i("Unknown Player State for AudioFocus: " + newState);
        }
    }

    /**
     * Handles regained focus according to how it was lost.
     */
    private void onAudioFocusGain() {
        switch (audioFocusStateMachine.getCurrentState()) {
            case PAUSED:
            case PAUSED_FOR_UNMIXABLE:
                setDucked(false);
                // Example: with a transient loss at 0 and a gain at 3 minutes, canResume is still
                // true, so the timer is cancelled and playback resumes if it was running. A gain
                // at 6 minutes arrives after onFinish cleared canResume, so the state settles at
                // PAUSED and the player stays paused.
                if (!canResume) {
                    LOGGER.i("Lost audio focus for too long. Will not resume.");
                    audioFocusStateMachine.transitionTo(AudioFocusState.PAUSED);
                    alexaMediaPlayer.pause(false);
                } else {
                    resumeTimeout.cancel();
                    LOGGER.i("Regained audio focus within time limit. should resume: %b",
                            wasPlayingWhenTransientLoss);
                    // If the player was not playing at the loss, or is already playing again, the
                    // state stays paused and nothing is resumed.
                    if (wasPlayingWhenTransientLoss && !isPlaying()) {
                        audioFocusStateMachine.transitionTo(AudioFocusState.ACTIVE);
                        alexaMediaPlayer.resume(false);
                    }
                }
                break;
            case DUCKED:
                audioFocusStateMachine.transitionTo(AudioFocusState.ACTIVE);
                setDucked(false);
                break;
            case ACTIVE:
                LOGGER.w("tried to gain focus when already active. no-op.");
                break;
            // A gain after abandonment is ignored; focus returns only through requestAudioFocus.
            case ABANDONED:
                LOGGER.w("tried to gain focus when previously abandoned. not focusing");
                break;
            default:
                LOGGER.w("gained focus from unknown previous focus loss action: " + audioFocusStateMachine.getCurrentState());
        }
    }

    /**
     * Register AudioFocusStateTransitionCallback
     *
     * @param transitionCallback callback receives the subscribe calls
     */
    @Override
    public void registerTransitionCallback(final StateTransitionCallback transitionCallback) {
        audioFocusStateMachine.registerTransitionCallback(transitionCallback);
    }

    /**
     * Remove AudioFocusStateTransitionCallback
     *
     * @param transitionCallback callback receives the unsubscribe calls
     */
    @Override
    public void removeTransitionCallback(final StateTransitionCallback transitionCallback) {
        audioFocusStateMachine.removeTransitionCallback(transitionCallback);
    }

    /**
     * Permanent loss: the player is paused before focus is released, and the machine reaches
     * ABANDONED only when the release succeeds.
     */
    private void audioFocusLossAbandon() {
        alexaMediaPlayer.pause(false);
        abandonAudioFocus();
    }

    /**
     * The state changes first; then playback status is sampled before pausing, so that a later
     * gain knows whether to resume.
     */
    private void audioFocusLossPause(final boolean playerUnmixable) {
        final AudioFocusState requestedFocusState =
                playerUnmixable ? AudioFocusState.PAUSED_FOR_UNMIXABLE : AudioFocusState.PAUSED;
        audioFocusStateMachine.transitionTo(requestedFocusState);
        wasPlayingWhenTransientLoss = isPlaying();
        alexaMediaPlayer.pause(true);
        beginFocusLostTimer();
    }

    private void audioFocusLossDuck() {
        audioFocusStateMachine.transitionTo(AudioFocusState.DUCKED);
        setDucked(true);
    }

    /**
     * Requests AudioFocus for the STREAM_MUSIC stream with AudioManager
     */
    public void requestAudioFocus() {
        LOGGER.i("Attempting to acquire audio focus");
        boolean isSuccessful = false;
        // API 26 and later go through AudioFocusRequest, while older versions use the stream-based
        // call; both register this object as the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            isSuccessful = requestAudioFocus_v26();
        } else {
            isSuccessful = (audioManager.requestAudioFocus(
                    this,
                    STREAM_TYPE,
                    AUDIO_FOCUS_TYPE) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }

        if (isSuccessful) {
            audioFocusGranted();
        } else {
            // On refusal the focus state is left as it was.
            LOGGER.wtf("Not granted audio focus");
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private boolean requestAudioFocus_v26() {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        // setWillPauseWhenDucked(true) keeps the system from ducking on its own, so can-duck
        // losses reach onAudioFocusChange and are handled there.
        final AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AUDIO_FOCUS_TYPE)
                .setWillPauseWhenDucked(true)
                .setOnAudioFocusChangeListener(this)
                .setAudioAttributes(audioAttributes)
                .build();

        return audioManager.requestAudioFocus(focusRequest) ==
                AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Moving to ACTIVE, stopping any pending resume timer and restoring full volume together clear
     * whatever a prior loss left behind.
     */
    private void audioFocusGranted() {
        audioFocusStateMachine.transitionTo(AudioFocusState.ACTIVE);
        LOGGER.d("Acquired audio focus. Cancelling the timer.");
        this.resumeTimeout.cancel();
        setDucked(false);
    }

    /**
     * Abandons audio focus from AudioManager
     */
    public void abandonAudioFocus() {
        LOGGER.i("attempting to release audio focus");

        // Only a granted release moves the machine to ABANDONED; a failure keeps the current
        // state.
        if (audioManager.abandonAudioFocus(this) == AudioManager
                .AUDIOFOCUS_REQUEST_GRANTED) {

            audioFocusStateMachine.transitionTo(AudioFocusState.ABANDONED);
            LOGGER.d("successfully released audio focus");
        } else {
            LOGGER.wtf("failed to release audio focus");
        }
    }

    private boolean isPlaying() {
        return PLAYING_TRACK_STATES.contains(alexaMediaPlayer.getPlayerState());
    }

    /**
     * VolumeSpecification supplies the level for each case, so the same path both lowers and
     * restores volume.
     */
    private void setDucked(final boolean ducked) {
        final float volumeLevel = volumeSpecification.getVolumeLevel(ducked);
        LOGGER.i(String.format("Setting ducked = [%b]; Volume level = [%f]", ducked, volumeLevel));

        alexaMediaPlayer.setVolume(volumeLevel);
    }

    private void beginFocusLostTimer() {
        canResume = true;
        resumeTimeout.start();
    }

    AudioFocusState getAudioFocusState() {
        return audioFocusStateMachine.getCurrentState();
    }


    /**
     * Package-level accessors let code in this package inspect the focus state and the resume
     * timer.
     */
    CountDownTimer getResumeTimeout() {
        return resumeTimeout;
    }

    private static String getFocusChangeName(int focusChange) {
        return Optional.fromNullable(focusNames.get(focusChange)).or("unknown");
    }
}
