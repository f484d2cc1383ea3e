/*
 * Maps the SDK's channel focus requests onto Android audio focus and tracks the result in a state
 * machine over AudioFocusState. acquireChannel requests platform focus with a per-channel listener
 * and parks it as pending. A runnable posted to the main-looper handler then moves it to the
 * active map and runs the gain handling. Later platform callbacks come through
 * ActivityAudioFocusChangeListener into onAudioFocusChange, which dispatches to the gain, pause,
 * duck or abandon handler. Each handler moves the state machine, tells the activity and observers
 * the new FocusState and MixingBehavior, then passes the raw focus code to
 * AudioFocusChangeListeners. Playback state reported through onPlaybackStateChanged decides
 * whether a paused channel resumes, and a countdown timer started on transient loss ends that
 * chance once it expires.
 */
package com.amazon.alexa.mediabrowserservice.focusmanager;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.amazon.alexa.avssdk.FocusManagerObserverInterface;
import com.amazon.alexa.mediabrowserservice.PlaybackStateObserver;
import com.amazon.alexa.mediabrowserservice.audiofocus.AudioFocusState;
import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.FSM;
import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.StateMatcher;
import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.StateTransitionCallback;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.avs.ContentType;
import com.amazon.alexaclientsdk.avscommon.avs.FocusState;
import com.amazon.alexaclientsdk.avscommon.avs.MixingBehavior;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerActivity;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.FocusManagerInterface;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class FocusManager extends FocusManagerInterface implements PlaybackStateObserver.Listener {


    private static final StateMatcher<AudioFocusState> FOCUSED_STATES =
            StateMatcher.EnumStateMatcher.of(AudioFocusState.ACTIVE, AudioFocusState.DUCKED);


    private static final NiceLogger LOGGER = Logger.forClass(FocusManager.class);

    /**
     * Time limit for audio focus loss before we abandon our attempt to resume audio
     */
    private static final long TIMEOUT_LENGTH = TimeUnit.MINUTES.toMillis(5);

    /**
     * Used only for log text; any code missing from this map is printed as "unknown" by
     * getFocusChangeName.
     */
    private static final Map<Integer, String> focusNames = ImmutableMap.<Integer, String>builder()
            .put(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, "loss_transient_can_duck")
            .put(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, "loss_transient")
            .put(AudioManager.AUDIOFOCUS_LOSS, "loss")
            .put(AudioManager.AUDIOFOCUS_GAIN, "gain")
            .put(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, "gain_trainsient")
            .put(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, "transient_may_duck")
            .put(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE, "transient_exclusive")
            .build();

    private final AudioManager audioManager;
    protected FSM<AudioFocusState> audioFocusStateMachine;
    protected Handler callbackHandler;
    /**
     * Starts at -1, which equals neither STATE_PLAYING nor STATE_BUFFERING, so isPlaying and
     * isBuffering are false until the first playback update arrives.
     */
    protected AtomicInteger currentPlaybackState = new AtomicInteger(-1);

    /**
     * A single slot: each registration replaces the previous callback, and when it is null, timer
     * expiry only clears canResume.
     */
    private ResumeTimeoutCallback resumeTimeoutCallback;

    /**
     * Guarded by its own lock so notifyAudioFocusChangeListeners can take a consistent snapshot;
     * adding the same listener twice keeps one entry.
     */
    private final Set<AudioFocusChangeListener> audioFocusChangeListeners =
            Collections.synchronizedSet(new HashSet<AudioFocusChangeListener>());

    /**
     * Each observer receives the channel name and new FocusState after the activity itself has
     * been told.
     */
    private final Set<FocusManagerObserverInterface> observers = new HashSet<>();

    // Whether the player should automatically resume
    private boolean wasPlayingWhenTransientLoss;

    // Map of channel name to the ActivityAudioFocusChangeListener holding focus
    private Map<String, ActivityAudioFocusChangeListener> activeInterfaces = new HashMap<>();

    // Map of channel name to the ActivityAudioFocusChangeListener awaiting the focus callback
    private Map<String, ActivityAudioFocusChangeListener> pendingTransition = new HashMap<>();

    /**
     * Controls whether we can resume after a focus loss, used for timeouts
     */
    protected boolean canResume = true;

    /**
     * Countdown timer used for timing out resumes
     */
    protected final CountDownTimer resumeTimeout = new CountDownTimer(TIMEOUT_LENGTH, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Empty
        }

        // Runs 300000 ms after start unless cancelled. Clearing canResume makes the next gain from
        // a paused state settle in PAUSED with MUST_PAUSE instead of resuming.
        @Override
        public void onFinish() {
            LOGGER.i("ResumeTimeout!!!!");
            canResume = false;
            if (resumeTimeoutCallback != null) {
                resumeTimeoutCallback.onResumeTimeout();
            }
        }
    };

    /**
     * The machine starts in ABANDONED, so the first granted acquisition takes the ABANDONED branch
     * of onAudioFocusGain and becomes ACTIVE. The handler is bound to the main looper, so every
     * posted map update and gain handling runs there in posting order.
     */
    public FocusManager(final Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioFocusStateMachine = new FSM<>(AudioFocusState.ABANDONED);
        final Looper looper = context.getMainLooper();
        callbackHandler = new Handler(looper);
    }

    public void initializeWakeLock(final String wakeLockString) {
        //no-op
    }

    /**
     * Returns false for a null activity or a denied request, and true when the request is granted
     * or already pending. Example: re-acquiring an active "Content" channel first posts the
     * release cleanup, which removes the entry, moves to ABANDONED and sends MUST_STOP. It then
     * posts the gain runnable, which stores the new listener and moves ABANDONED to ACTIVE.
     */
    @Override
    public boolean acquireChannel(final String channelName,
                                  final FocusManagerActivity channelActivity) {
        if (channelActivity == null) {
            LOGGER.e("acquireChannel : null channel activity");
            return false;
        }

        final String interfaceName = channelActivity.getInterface();
        final ContentType activityContentType = channelActivity.getContentType();

        LOGGER.i("acquireChannel : channelName = " + channelName + " interface = " + interfaceName +
                 " contentType = " + activityContentType);

        // if focus transition is already pending, don't try again
        if (pendingTransition.containsKey(channelName)) {
            // The gain runnable below is still posted. The earlier runnable has already consumed
            // the pending entry, so this one stores nothing, hits the ACTIVE no-op branch and only
            // repeats the GAIN notice to listeners.
            LOGGER.i("Focus Acquisition is already pending, not requesting again.");
        } else {
            // If there is already focus, release it before requesting it again
            if (activeInterfaces.containsKey(channelName)) {
                LOGGER.i("Releasing focus first before re-acquiring it");
                // The release cleanup is posted ahead of this request's gain runnable, so the old
                // listener leaves the active map before the new one enters it.
                releaseChannel(channelName, channelActivity);
            }

            final ActivityAudioFocusChangeListener listener =
                    new ActivityAudioFocusChangeListener(this, channelActivity, channelName);

            int requestFocusResult;
            // On API 26 and later the request object is used. setWillPauseWhenDucked(true) makes
            // the system deliver LOSS_TRANSIENT_CAN_DUCK to the listener instead of ducking on its
            // own, so onAudioFocusChange can choose between ducking and pausing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final AudioAttributes playbackAttributes =
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build();
                final AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(channelToDuration(channelName))
                                .setWillPauseWhenDucked(true)
                                .setOnAudioFocusChangeListener(listener)
                                .setAudioAttributes(playbackAttributes)
                                .build();
                requestFocusResult =
                        audioManager.requestAudioFocus(focusRequest);
            } else {
                // Before API 26 the stream and duration both come from the channel name; for
                // example "Alert" requests STREAM_NOTIFICATION with GAIN_TRANSIENT_MAY_DUCK.
                requestFocusResult = audioManager.requestAudioFocus(listener,
                        channelToStream(channelName),
                        channelToDuration(channelName));
            }

            // On failure neither map is touched and the new listener is dropped, so the channel
            // keeps no record of the attempt.
            if (requestFocusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LOGGER.wtf("failed to acquire audio focus");
                return false;
            }

            // Put focus listener in pending transition, and active interfaces only when we get a callback
            pendingTransition.put(channelName, listener);
        }
        // The granted request itself is treated as the gain, so the gain handling is queued here
        // rather than waiting for a platform GAIN callback.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                // get the listener (could have changed since last request)
                final ActivityAudioFocusChangeListener listener = pendingTransition.get(channelName);
                // The lookup is null when an earlier queued runnable for the same channel has
                // already moved and removed the pending entry.
                if (listener != null) {
                    // put listener in active interfaces map, AFTER getting focus callback
                    activeInterfaces.put(channelName, listener);
                }

                onAudioFocusGain(channelActivity, channelName);
                // also remove pending transition
                pendingTransition.remove(channelName);
            }
        });

        return true;
    }

    @Override
    public boolean releaseChannel(final String channelName,
                                  final FocusManagerActivity releaseActivity) {
        LOGGER.i("releaseChannel: channelName = " + channelName);
        // Returns false while the acquisition is still pending, because the channel only enters
        // the active map inside the posted gain runnable.
        return abandonAudioFocus(releaseActivity, channelName);
    }

    /**
     * Only an active channel's activity is changed; pending channels are left alone. The new type
     * matters on a later LOSS_TRANSIENT_CAN_DUCK, where MIXABLE leads to ducking and any other
     * type leads to pausing.
     */
    @Override
    public void modifyContentType(final String channelName,
                                  final String interfaceName,
                                  final ContentType contentType) {
        LOGGER.
                i("modifyContentTye : channelName = " + channelName + " interface = " + interfaceName +
                  " contentType = " + contentType);
        if (pendingTransition.containsKey(channelName)) {
            LOGGER.i("Focus Acquisition is already pending, not updating.");
        } else {
            final ActivityAudioFocusChangeListener
                    listener = activeInterfaces.get(channelName);
            if (listener != null) {
                // Changes the activity held by the channel's listener.
                if (listener.activity.getContentType() != contentType) {
                    listener.activity.setContentType(contentType);
                } else {
                    LOGGER.w("no contentType to modify it is already identical: " + contentType);
                }
            } else {
                LOGGER.w("No active focus for " + interfaceName);
            }
        }
    }

    public void addAudioFocusChangeListener(final AudioFocusChangeListener audioFocusChangeListener) {
        audioFocusChangeListeners.add(audioFocusChangeListener);
    }

    public void registerResumeTimeoutCallback(final ResumeTimeoutCallback callback) {
        resumeTimeoutCallback = callback;
    }

    public void registerTransitionCallback(final StateTransitionCallback callback) {
        // Transition callbacks live on the state machine, so they see every transitionTo made by
        // the handlers below.
        audioFocusStateMachine.registerTransitionCallback(callback);
    }

    public void removeTransitionCallback(final StateTransitionCallback callback) {
        audioFocusStateMachine.removeTransitionCallback(callback);
    }

    /**
     * Called when an audio focus event occurs for a channel's listener.
     *
     * @param focusChange The type of focus change (see AudioManager.AUDIOFOCUS_* constants)
     */
    public void onAudioFocusChange(final int focusChange,
                                   final FocusManagerActivity activity,
                                   final String channelName) {
        // Only MIXABLE content may keep playing ducked. Example: on LOSS_TRANSIENT_CAN_DUCK a
        // MIXABLE activity goes to DUCKED with MAY_DUCK, while any other type goes to
        // PAUSED_FOR_UNMIXABLE with MUST_PAUSE.
        final boolean mixable = activity.getContentType() == ContentType.MIXABLE;
        LOGGER.    i(String.format("onAudioFocusChange [ focusChange = %s, focusState = %s  mixable = %s, activity = %s channel = %s]",
                getFocusChangeName(focusChange), String.valueOf(audioFocusStateMachine.getCurrentState()),
                mixable, activity.getInterface(), channelName));

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                onAudioFocusGain(activity, channelName);
                break;

            // A permanent loss takes the same path as an explicit release, followed by a LOSS
            // notice to listeners.
            case AudioManager.AUDIOFOCUS_LOSS:
                audioFocusLossAbandon(activity, channelName);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                audioFocusLossPause(activity, channelName, false);
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mixable) {
                    audioFocusLossDuck(activity, channelName);
                } else {
                    audioFocusLossPause(activity, channelName, true);
                }
                break;

            // Gain-type codes other than AUDIOFOCUS_GAIN are logged here and leave the state
            // unchanged.
            default:
                LOGGER.e("focus change was not handled - " + focusChange);
                break;
        }
    }

    @Override
    public void onPlaybackStateChanged(final int playbackState) {
        currentPlaybackState.set(playbackState);
        // Only STATE_PLAYING sets the flag here, not buffering. The flag then stays true until the
        // next transient loss samples isPlaying again.
        if (audioFocusStateMachine.getCurrentState() == AudioFocusState.PAUSED_FOR_UNMIXABLE && currentPlaybackState
                .get() == PlaybackState.STATE_PLAYING) {
            // Playback started while paused for an unmixable interruption, so resume once focus is regained
            LOGGER.i("special case: PLAYING state when FocusManager is in PAUSED_FOR_UNMIXABLE state");
            wasPlayingWhenTransientLoss = true;
        }
    }

    /**
     * Buffering counts as playing, so a player that is still loading is not restarted on regain.
     */
    private boolean isPlaying() {
        final int playbackState = currentPlaybackState.get();
        return playbackState == PlaybackState.STATE_PLAYING || playbackState == PlaybackState.STATE_BUFFERING;
    }

    private boolean isBuffering() {
        return currentPlaybackState.get() == PlaybackState.STATE_BUFFERING;
    }

    /**
     * Handle when audio focus is regained.
     */
    protected void onAudioFocusGain(final FocusManagerActivity activity, final String channelName) {
        final AudioFocusState focusState = audioFocusStateMachine.getCurrentState();
        switch (focusState) {
            case PAUSED_FOR_UNMIXABLE:
            case PAUSED:
                // canResume starts true, is set back to true whenever the loss timer starts, and
                // is cleared only by timer expiry.
                if (canResume) {
                    // We can still resume!
                    resumeTimeout.cancel();
                    // cancel the focus loss timer because we regained focus
                    final boolean shouldResume = wasPlayingWhenTransientLoss;
                    // After an unmixable pause, the player may be buffering on its own. That case
                    // is still treated as not yet resumed, so focus is handed back to it.
                    boolean bufferingWhenPausedForUnmixable = isBuffering() && focusState == AudioFocusState.PAUSED_FOR_UNMIXABLE;
                    LOGGER.i("Regained audio focus within time limit. should resume: %b, buffering when paused for unmixable: %b",
                            shouldResume, bufferingWhenPausedForUnmixable);

                    // Example: the player was playing at the loss (flag true) and is now paused,
                    // so the channel becomes ACTIVE and is told FOREGROUND with PRIMARY. If the
                    // flag is false, or the player is already playing, the state stays paused and
                    // only listeners hear of the gain.
                    if (shouldResume && (!isPlaying() || bufferingWhenPausedForUnmixable)) {
                        // playback was running before the loss and has not resumed yet
                        audioFocusStateMachine.transitionTo(AudioFocusState.ACTIVE);
                        notifyObservers(activity, channelName, FocusState.FOREGROUND, MixingBehavior.PRIMARY);
                    }
                } else {
                    LOGGER.i("Lost audio focus for too long. Will not resume.");
                    // This also turns PAUSED_FOR_UNMIXABLE into plain PAUSED, so the playback
                    // special case in onPlaybackStateChanged no longer applies.
                    audioFocusStateMachine.transitionTo(AudioFocusState.PAUSED);
                    notifyObservers(activity, channelName, FocusState.BACKGROUND, MixingBehavior.MUST_PAUSE);
                }
                break;

            case DUCKED:
                // Ducking starts no timer and records no playback flag, so leaving it only
                // restores foreground playback.
                audioFocusStateMachine.transitionTo(AudioFocusState.ACTIVE);
                notifyObservers(activity, channelName, FocusState.FOREGROUND, MixingBehavior.PRIMARY);
                break;

            case ACTIVE:
                LOGGER.w("tried to gain focus when already active. no-op.");
                break;

            case ABANDONED:
                LOGGER.w("tried to gain focus when previously abandoned.");
                // This is also the normal path for a first acquisition and after any release,
                // since both leave the machine in ABANDONED. Cancelling the timer stops a pending
                // expiry from clearing canResume later.
                audioFocusStateMachine.transitionTo(AudioFocusState.ACTIVE);
                notifyObservers(activity, channelName, FocusState.FOREGROUND, MixingBehavior.PRIMARY);
                resumeTimeout.cancel();
                break;

            default:
                LOGGER.w("gained focus from unknown previous focus loss action: " + audioFocusStateMachine.getCurrentState());
                break;
        }

        // Listeners hear GAIN on every call, including the no-op and non-resuming branches.
        notifyAudioFocusChangeListeners(AudioManager.AUDIOFOCUS_GAIN, activity, channelName);
    }

    protected void audioFocusLossAbandon(final FocusManagerActivity activity,
                                         final String channelName) {
        // The abandon cleanup is posted, so listeners hear LOSS before the active entry is removed
        // and the state becomes ABANDONED. If the channel had no active listener, nothing is
        // abandoned but listeners are still told.
        abandonAudioFocus(activity, channelName);
        notifyAudioFocusChangeListeners(AudioManager.AUDIOFOCUS_LOSS, activity, channelName);
    }

    protected void audioFocusLossPause(final FocusManagerActivity activity,
                                       final String channelName,
                                       final boolean mixingBehaviorDoesNotAllowTransientInterruption) {
        // True only for a duck-able loss on non-mixable content, which marks the pause for the
        // playback special case in onPlaybackStateChanged.
        final AudioFocusState nextState = (mixingBehaviorDoesNotAllowTransientInterruption ? AudioFocusState.PAUSED_FOR_UNMIXABLE : AudioFocusState.PAUSED);
        audioFocusStateMachine.transitionTo(nextState);
        notifyObservers(activity, channelName, FocusState.BACKGROUND, MixingBehavior.MUST_PAUSE);

        // after the observers are notified, record whether playback was running,
        // and then start the timer.
        wasPlayingWhenTransientLoss = isPlaying();

        // Restarts the five-minute window with canResume true, so each new transient loss gets a
        // fresh chance to resume.
        beginFocusLostTimer();
        notifyAudioFocusChangeListeners(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, activity, channelName);
    }

    protected void audioFocusLossDuck(final FocusManagerActivity activity,
                                      final String channelName) {
        audioFocusStateMachine.transitionTo(AudioFocusState.DUCKED);
        notifyObservers(activity, channelName, FocusState.BACKGROUND, MixingBehavior.MAY_DUCK);
        notifyAudioFocusChangeListeners(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK, activity, channelName);
    }

    /**
     * Releases audio focus if an active interface is holding it
     *
     * @param activity    Activity releasing the focus
     * @param channelName Name of the channel
     * @return true if focus was abandoned
     */
    protected boolean abandonAudioFocus(final FocusManagerActivity activity,
                                        final String channelName) {
        final String interfaceName = activity.getInterface();
        LOGGER.i("abandonAudioFocus: interfaceName =  " + interfaceName + " channelName = " + channelName);
        final ActivityAudioFocusChangeListener listener = activeInterfaces.get(channelName);

        if (listener == null) {
            LOGGER.w("No active focus for " + interfaceName);
            return false;
        }

        // The same listener object passed to the request is needed here, which is why the active
        // map keeps the listener and not just the activity.
        if (audioManager.abandonAudioFocus(listener) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    // remove from active interfaces
                    activeInterfaces.remove(channelName);

                    audioFocusStateMachine.transitionTo(AudioFocusState.ABANDONED);
                    notifyObservers(activity, channelName, FocusState.NONE, MixingBehavior.MUST_STOP);
                }
            });
            LOGGER.d("successfully released audio focus");
            return true;
        } else {
            LOGGER.wtf("failed to release audio focus");
            return false;
        }
    }

    protected void notifyObservers(final FocusManagerActivity activity, final String channelName,
                                   final FocusState newFocus, final MixingBehavior behavior) {
        LOGGER.i("notifyObservers: " + channelName + ", " + newFocus.toString() + "," + behavior.toString());
        // The activity itself is told first; observers only get the channel name and focus state,
        // not the mixing behavior.
        activity.notifyObserver(newFocus, behavior);

        for (final FocusManagerObserverInterface observer : observers) {
            observer.onFocusChanged(channelName, newFocus);
        }
    }

    protected void notifyAudioFocusChangeListeners(final int focusChange,
                                                   final FocusManagerActivity activity,
                                                   final String channelName) {
        // grab a snapshot of the current listeners to notify
        final Set<AudioFocusChangeListener> copy;

        // Only the copy is made under the lock, and callbacks run outside it, so a listener may
        // register another listener during its callback.
        synchronized (audioFocusChangeListeners) {
            copy = new HashSet<>(audioFocusChangeListeners);
        }

        for (final AudioFocusChangeListener listener : copy) {
            listener.onAudioFocusChange(focusChange, activity, channelName);
        }
    }

    private void beginFocusLostTimer() {
        canResume = true;
        resumeTimeout.start();
    }

    /**
     * Helper method to get the required stream constant for an interface
     *
     * @param channelName Name of the channel
     */
    protected static int channelToStream(final String channelName) {
        // Only used on the pre-API-26 request path; any unrecognized channel name gets
        // USE_DEFAULT_STREAM_TYPE.
        switch (channelName) {
            case "Dialog":
                return AudioManager.STREAM_SYSTEM;
            case "Content":
                return AudioManager.STREAM_MUSIC;
            case "Alert":
                return AudioManager.STREAM_NOTIFICATION;
            case "Communications":
                return AudioManager.STREAM_VOICE_CALL;
            default:
                return AudioManager.USE_DEFAULT_STREAM_TYPE;
        }
    }

    /**
     * Helper method to convert a channel into a focus duration
     *
     * @param channelName Name of the channel
     */
    protected static int channelToDuration(final String channelName) {
        // Used on both request paths. "Dialog" asks for exclusive transient focus, and
        // unrecognized names fall back to a permanent AUDIOFOCUS_GAIN like "Content".
        switch (channelName) {
            case "Dialog":
                return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
            case "Communications":
                return AudioManager.AUDIOFOCUS_GAIN;
            case "Content":
                return AudioManager.AUDIOFOCUS_GAIN;
            case "Alert":
                return AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
            default:
                return AudioManager.AUDIOFOCUS_GAIN;
        }
    }

    /**
     * Helper method to print names of the focus changes
     */
    private static String getFocusChangeName(final int focusChange) {
        // Maps a focus code to its log name, for example AUDIOFOCUS_LOSS to "loss"; any code
        // missing from focusNames gives "unknown".
        return Optional.fromNullable(focusNames.get(focusChange)).or("unknown");
    }

    /**
     * Wrapper for a FocusManagerActivity that receives audio focus change callbacks
     */
    public static class ActivityAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        /**
         * modifyContentType changes this activity's content type through this reference, so later
         * callbacks see the updated type.
         */
        private FocusManagerActivity activity;

        private String channelName;

        private FocusManager focusManager;

        public ActivityAudioFocusChangeListener(final FocusManager focusManager,
                                                final FocusManagerActivity activity,
                                                final String channelName) {
            this.activity = activity;
            this.channelName = channelName;
            this.focusManager = focusManager;
        }

        /**
         * Called by the Android audio system when an audio focus event occurs for
         * this listener. Calls the FocusManager's corresponding {@link FocusManager#onAudioFocusChange(int,
         * FocusManagerActivity,
         * String) callback}.
         *
         * @param focusChange The type of focus change.
         */
        @Override
        public void onAudioFocusChange(final int focusChange) {
            // Binds the platform's single-argument callback to this channel's activity and name,
            // so the manager can tell apart focus changes for several channels at once.
            focusManager.onAudioFocusChange(focusChange, activity, channelName);
        }
    }
}
