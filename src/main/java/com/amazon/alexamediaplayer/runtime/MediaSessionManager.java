/*
 * Bridges an Android MediaSessionCompat to an AlexaMediaPlayer. Session callbacks such as play,
 * pause, skip and seek go to the player, while directives, playback states and audio focus
 * transitions go back into the session's metadata, playback state and extras. Media button intents
 * are either redirected to a media browser service chosen by the current player name, or handled
 * here, where a held fast forward or rewind button drives a repeating seek on a dedicated handler
 * thread. Custom actions can carry events to send through the sim client, toggle seek permission,
 * start local playback or reach the music alarm util. Callers run initialize and inject the player
 * and sim client through setters before callbacks arrive; playbackStateExtras is shared state
 * merged into every state published through setPlaybackStateCompat.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.model.Event;
import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import androidx.media.session.MediaButtonReceiver;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.commands.oasis.OasisPlayCommand;
import com.amazon.alexamediaplayer.mediasession.MediaSessionHandler;
import com.amazon.alexamediaplayer.musicalarms.IMusicAlarmStateListener;
import com.amazon.alexamediaplayer.musicalarms.MusicAlarmMediaSessionUtil;
import com.amazon.alexamediaplayer.runtime.audiofocus.AudioFocusState;
import com.amazon.alexamediaplayer.runtime.fsm.FSM;
import com.amazon.alexamediaplayer.runtime.fsm.StateTransitionCallback;
import com.amazon.alexamediaplayer.runtime.mediasession.MediaMetadataPopulator;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.SetAudioItemMetadataDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.wha.event.WHAInfo;
import com.amazon.wha.event.WHAWrappedEvent;
import com.google.common.collect.ImmutableSet;

import java.lang.ref.WeakReference;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the session's callback once initialize registers it, as the handler other code uses to
 * push metadata, extras and playback state, as a music alarm listener that turns alarm events into
 * playback state extras, and as an audio focus FSM callback.
 */
public class MediaSessionManager
        extends MediaSessionCompat.Callback
        implements MediaSessionHandler, IMusicAlarmStateListener, StateTransitionCallback<AudioFocusState> {

    private static final NiceLogger LOGGER = Logger.forClass(MediaSessionManager.class);

    /**
     * Actions broadcast by sendCaptionsBroadcastToSettings; only receivers holding
     * SETTINGS_BROADCAST_PERMISSION get the broadcast.
     */
    private static final String CAPTIONS_ON_ACTION =
        "com.amazon.settings.accessibility.action.SET_CLOSED_CAPTIONING_MODE_ON";
    private static final String CAPTIONS_OFF_ACTION =
        "com.amazon.settings.accessibility.action.SET_CLOSED_CAPTIONING_MODE_OFF";
    private static final String SETTINGS_BROADCAST_PERMISSION =
        "com.amazon.settings.permission.UPDATE_CLOSED_CAPTIONING_SETTING_SENDER";

    /**
     * Class names that onMediaButtonEvent redirects button intents to, resolved inside the current
     * context's package by ComponentName.
     */
    static final String SMBS_SERVICE_NAME = "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService";
    static final String RAMBS_SERVICE_NAME = "com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService";

    /**
     * Tag given to the MediaSessionCompat built by the public constructor.
     */
    private static final String MEDIA_SESSION_TAG = "AlexaMediaPlayerRuntime";

    // APL custom actions and the extra key holding the event to send
    public static final String BUTTON_CLICKED_ACTION = "buttonClicked";
    public static final String APL_USEREVENT_ACTION = "aplUserEvent";
    public static final String APL_LOADLISTEVENT_ACTION = "aplLoadListEvent";
    /**
     * Extras key whose value is the parcelable Event that onCustomAction reads for the button and
     * APL actions.
     */
    public static final String EVENT_KEY = "eventKey";

    // Alarm Configuration keys, used for sending alarm events
    public static final String ALARM_START_EVENT = "ALARM_START";
    public static final String ALARM_SNOOZE_EVENT = "ALARM_SNOOZE";
    public static final String ALARM_DISMISS_EVENT = "ALARM_DISMISS";
    /**
     * Written by sendAlarmEvent only when the dismissal carries an interaction type.
     */
    public static final String ALARM_INTERACTION_TYPE_KEY = "ALARM_INTERACTION_TYPE_KEY";
    public static final String ALARM_EVENT_KEY = "ALARM_EVENT_KEY";
    public static final String ALARM_ID_KEY = "ALARM_ID_KEY";

    // Audio Focus keys
    public static final String AUDIO_FOCUS_STATE_KEY = "AUDIO_FOCUS_STATE";

    // APL command and player info keys
    public static final String EXECUTE_COMMAND_KEY = "APL_ExecuteCommand";
    public static final String APL_COMMAND = "APLCommand";
    public static final String IS_MEDIA_PLAYER_INFO = "isMediaPlayerInfo";
    public static final String PLAYER_INFO_DIRECTIVE_KEY = "playerInfoDirective";

    /**
     * Custom action name that makes onCustomAction ask the media service callback to remove
     * presentation session data.
     */
    public static final String NO_APL_DOCUMENT_DATA_EVENT = "NoAPLDocumentDataEvent";

    /** Custom Action sent to handler to enable seek on the device */
    private static final String IS_SEEK_ALLOWED_ACTION = "seekAllowedAction";
    /** Boolean true or false, key as a part of the extra bundle in the custom action event */
    private static final String IS_SEEK_ALLOWED_KEY = "seekAllowed";

    /** Custom Action sent to handler to execute a local media player stream */
    private static final String OASIS_LOCAL_PLAYBACK = "oasisLocalPlayback";
    /** FilePath of media item, key as a part of the extra bundle in the custom action event */
    private static final String OASIS_FILEPATH = "oasisFilePath";
    /** TrackId of new local PlayCommand to be executed, key as a part of the extra bundle in the custom action event */
    private static final String OASIS_TRACKID = "oasisTrackId";

    // Seek offsets in milliseconds applied while a fast forward or rewind button is held
    private static long FAST_FORWARD_OFFSET = 5000L;
    /**
     * Each 100 ms tick of a held button requests one relative seek of this size, so a hold moves
     * about 5000 ms per 100 ms, roughly fifty times playback speed.
     */
    private static long REWIND_OFFSET = -5000L;

    /**
     * Repeat count of the last ACTION_DOWN seen by handleFFRewindButtonClick, -1 when no hold is
     * being tracked. ACTION_UP reads it to tell a short press (0) from the end of a hold (above
     * 0). Being static, it is shared by every instance.
     */
    private static int repeatCount = -1;


    /**
     * Keys whose auto-repeated down events are dropped by shouldIgnore, so holding play or next
     * acts only once. Fast forward and rewind are left out because their holds start seeking.
     */
    private static final Set<Integer> KEYCODE_SET_WITHOUT_LONG_PRESS =
            ImmutableSet.of(KeyEvent.KEYCODE_MEDIA_PLAY,
                    KeyEvent.KEYCODE_MEDIA_PAUSE,
                    KeyEvent.KEYCODE_MEDIA_NEXT,
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                    KeyEvent.KEYCODE_MEDIA_STOP,
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

    /**
     * Also used as the lock around session updates, so calls from different threads don't
     * interleave.
     */
    private final MediaSessionCompat mMediaSession;
    private final MediaMetadataPopulator mediaMetadataPopulator;
    /**
     * Last state published with the shared extras. onTransition republishes it and sendAlarmEvent
     * copies it, so it must be set first; initialize does so.
     */
    private PlaybackStateCompat lastPlaybackStateCompat;
    private AlexaMediaPlayer mAlexaMediaPlayer;
    private ISynchronizedSimClient mSynchronizedSimClient;
    /**
     * One builder is reused by every metadata update, so each build carries forward all keys set
     * earlier unless they are overwritten.
     */
    private final MediaMetadataCompat.Builder mMetadataBuilder;
    private IMediaServiceCallback mediaServiceCallback;

    /**
     * Held weakly, so get() returns null once the context is collected; onSetCaptioningEnabled
     * checks for that.
     */
    private WeakReference<Context> mContext;

    /**
     * Set by the seek allowed custom action. It decides whether holding fast forward or rewind
     * starts the seek loop, and whether releasing it sends a final seek.
     */
    private boolean isSeekAllowed = false;

    /**
     * Each run seeks back by REWIND_OFFSET and posts a fresh instance 100 ms later on the same
     * handler. The loop ends only when the handler's queue is cleared, on button release or skip
     * to next.
     */
    private final class ContinueRewindUpdater implements Runnable {
        @Override
        public void run() {
            onSeekFromCurrentPosition(REWIND_OFFSET, false);
            transportControlUpdateHandler.postDelayed(new ContinueRewindUpdater(), 100);
        }
    }

    /**
     * Same loop as ContinueRewindUpdater, seeking forward by FAST_FORWARD_OFFSET every 100 ms
     * until the handler queue is cleared.
     */
    private final class ContinueFastForwardUpdater implements Runnable {
        @Override
        public void run() {
            onSeekFromCurrentPosition(FAST_FORWARD_OFFSET, false);
            transportControlUpdateHandler.postDelayed(new ContinueFastForwardUpdater(), 100);
        }
    }

    // handler thread to process seek requests triggered by the hard transport controls.
    HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
    /**
     * Bound to handlerThread's looper in the constructor. removeCallbacksAndMessages(null) on it
     * cancels any running seek loop.
     */
    private Handler transportControlUpdateHandler;
    private final EventBus eventBus;
    /**
     * Build a state of what operations the user can current do. In the lib, only showing actions
     * that are already supported.
     */
    private final PlaybackStateCompat.Builder mStateBuilder = new PlaybackStateCompat.Builder();
    /**
     * Extras shared by every state published through setPlaybackStateCompat. onTransition writes
     * the audio focus state here. Alarm keys go only into a copy in sendAlarmEvent, so they don't
     * carry into later states.
     */
    private Bundle playbackStateExtras = new Bundle();
    /**
     * Optional. When set, onCustomAction passes it every action except the seek allowed one.
     */
    private MusicAlarmMediaSessionUtil musicAlarmUtil;

    /**
     * Takes its collaborators as arguments so they can be supplied from outside. Each instance
     * starts its own handler thread here.
     */
    MediaSessionManager(Context context, MediaSessionCompat mediaSession, MediaMetadataCompat.Builder metadataBuilder,
                        MediaMetadataPopulator mediaMetadataPopulator) {
        mContext = new WeakReference<>(context);
        mMediaSession = mediaSession;
        mMetadataBuilder = metadataBuilder;
        this.mediaMetadataPopulator = mediaMetadataPopulator;

        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive.
        handlerThread.start();
        transportControlUpdateHandler = new Handler(handlerThread.getLooper());
        eventBus = EventBus.getDefault();
    }

    /**
     * Builds a new session tagged MEDIA_SESSION_TAG, plus a fresh metadata builder and populator.
     */
    public MediaSessionManager(Context context) {
        this(context, new MediaSessionCompat(context, MEDIA_SESSION_TAG), new MediaMetadataCompat.Builder(),
                new MediaMetadataPopulator());
    }

    /**
     * Publishes an initial state offering only play and pause, registers this object as the
     * session callback and claims media button and transport control handling. This state is set
     * directly, not through setPlaybackStateCompat, so it carries no shared extras and does not
     * activate the session.
     */
    public void initialize() {
        lastPlaybackStateCompat = mStateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY
                | PlaybackStateCompat.ACTION_PAUSE).build();

        synchronized (mMediaSession) {
            mMediaSession.setPlaybackState(lastPlaybackStateCompat);
            mMediaSession.setCallback(this);
            mMediaSession.setFlags(
                    MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            // addExtras locks the same session monitor again. Java monitors are reentrant, so this
            // nested lock does not deadlock.
            setWHAProperty("com.amazon.whad.IS_WHA_SUPPORTED", true);
        }
    }

    /**
     * Stores the new focus state's enum name in the shared extras under AUDIO_FOCUS_STATE_KEY,
     * then republishes the last state so controllers see the change without waiting for a new
     * playback state.
     */
    @Override
    public void onTransition(FSM.Transition<AudioFocusState> transition){
        LOGGER.i(String.format("On AudioFocusState transition: %s -> %s", transition.getFrom(), transition.getTo()));
        AudioFocusState newAudioFocusState = transition.getTo();
        playbackStateExtras.putCharSequence(AUDIO_FOCUS_STATE_KEY, newAudioFocusState.name());
        setPlaybackStateCompat(lastPlaybackStateCompat);
    }

    /**
     * Helper method to set a boolean property in the media session extras
     * @param propertyKey - key of the intended property
     * @param enabled  - boolean value to set property to
     */
    private void setWHAProperty(String propertyKey, boolean enabled) {
        Bundle propertyExtraBundle = new Bundle();
        propertyExtraBundle.putBoolean(propertyKey, enabled);
        // Merged through addExtras, so extras already on the session are kept.
        addExtras(propertyExtraBundle);
    }

    /**
     * Deactivates the session and detaches this callback before releasing it. Returns early if the
     * constructor was given a null session.
     */
    public void release() {
        if(mMediaSession == null) {
            return;
        }
        synchronized(mMediaSession) {
            setActive(false);
            mMediaSession.setCallback(null);
            mMediaSession.release();
        }
    }

    @Override
    public void onPause() {
        LOGGER.i("onPause");
        // Uses the player without a null check, so setAlexaMediaPlayer must have run first.
        mAlexaMediaPlayer.pause();
    }

    @Override
    public void onStop() {
        LOGGER.i("onStop");
        // A stop request pauses the player, the same as onPause.
        mAlexaMediaPlayer.pause();
    }

    @Override
    public void onPlay() {
        LOGGER.i("onPlay");
        if (mAlexaMediaPlayer != null) {
            // Resumes only from IDLE or STOPPED; in any other player state the play request is
            // ignored.
            switch (mAlexaMediaPlayer.getPlayerState()) {
                case IDLE:
                case STOPPED:
                    mAlexaMediaPlayer.resume(true);
                    break;
                default:
                    break;
            }
        } else {
            LOGGER.w("AlexaMediaPlayer is null");
        }
    }

    @Override
    public void onSkipToNext() {
        // stop any ongoing fast forward or rewind seeking.
        transportControlUpdateHandler.removeCallbacksAndMessages(null);
        LOGGER.i("onSkipToNext");
        mAlexaMediaPlayer.next();
    }

    @Override
    public void onSkipToPrevious() {
        LOGGER.i("onSkipToPrevious");
        mAlexaMediaPlayer.previous();
    }

    @Override
    public void onSeekTo(long position) {
        LOGGER.i("onSeekTo position: ", position);
        mAlexaMediaPlayer.seekTo(position);
    }

    /**
     * Relative seek by offset in ms, where a negative offset seeks back. The updater loops call it
     * with showProgress false; the end of a hold calls it with offset 0 and showProgress true.
     * Does nothing when no player is set.
     */
    public void onSeekFromCurrentPosition(long offset, boolean showProgress) {
        LOGGER.i("onSeekFromCurrentPosition");
        if (mAlexaMediaPlayer != null) {
            mAlexaMediaPlayer.onSeekFromCurrentPosition(offset, showProgress);
        }
    }

    /**
     * Maps a fast forward request to the next track. handleFFRewindButtonClick calls it on a short
     * press.
     */
    @Override
    public void onFastForward() {
        LOGGER.i("onFastForward");
        mAlexaMediaPlayer.next();
    }

    /**
     * Maps a rewind request to the previous track. handleFFRewindButtonClick calls it on a short
     * press.
     */
    @Override
    public void onRewind() {
        LOGGER.i("onRewind");
        mAlexaMediaPlayer.previous();
    }

    /**
     * Relays the captions toggle to settings by broadcast. If the weak context is gone, it logs an
     * error and drops the request.
     */
    @Override
    public void onSetCaptioningEnabled(boolean enabled) {
        if(mContext.get() == null){
            LOGGER.e("Context unavailable, cant broadcast Captions Setting");
            return;
        }

        sendCaptionsBroadcastToSettings(mContext.get(), enabled);
    }

    /**
     * Checks actions in sequence. The seek allowed action returns at once. Any other action, even
     * after the button and APL event handling, still falls through to the music alarm util and to
     * the later checks.
     */
    @Override
    public void onCustomAction(String action, Bundle extras) {
        LOGGER.d("onCustomAction, action: " + action);

        if (IS_SEEK_ALLOWED_ACTION.equals(action)) {
            // Bundle.getBoolean returns false for a missing key, so an action without the key
            // turns seeking off.
            isSeekAllowed = extras.getBoolean(IS_SEEK_ALLOWED_KEY);
            return;
        } else if (BUTTON_CLICKED_ACTION.equals(action) ||
                APL_USEREVENT_ACTION.equals(action) ||
                APL_LOADLISTEVENT_ACTION.equals(action)) {
            //Must set ClassLoader to allow the Event to be unmarshalled
            extras.setClassLoader(getClass().getClassLoader());
            // The event may be null if the key is absent; sendCustomEvent then drops it.
            Event event = extras.getParcelable(EVENT_KEY);
            // Only button click events are offered cluster info wrapping; APL user and load list
            // events are sent unwrapped.
            boolean addWhaInfo = BUTTON_CLICKED_ACTION.equals(action);
            sendCustomEvent(event, addWhaInfo);
        }

        if (musicAlarmUtil != null) {
            musicAlarmUtil.tryHandleCustomAction(action, extras);
        }

        if(OASIS_LOCAL_PLAYBACK.equals(action)) {
            LOGGER.i("[OASIS] custom local play back action invoked");
            // Starts local playback through the player's command handler, which requires a player
            // to be set.
            OasisPlayCommand command = buildOasisPlayCommand(extras);
            mAlexaMediaPlayer.handleCommand(command);
        }

        if (NO_APL_DOCUMENT_DATA_EVENT.equals(action)) {
            LOGGER.i("NoAPLDocumentDataEvent custom action invoked");
            // Without a media service callback this action has no effect.
            if (mediaServiceCallback != null) {
                mediaServiceCallback.removePresentationSessionData();
           }
        }
    }

    /**
     * Builds {@link OasisPlayCommand} which starts playback of local content
     * @param extras - custom action extras {@link Bundle} containing the file path and track id
     * @return OasisPlayCommand - built via OasisPlayCommand Builder with appropriate information
     */
    private OasisPlayCommand buildOasisPlayCommand(Bundle extras) {
        // Both OASIS_FILEPATH and OASIS_TRACKID must be present; a missing key makes toString
        // throw a NullPointerException.
        String filePath = extras.getCharSequence(OASIS_FILEPATH).toString();
        String trackId = extras.getCharSequence(OASIS_TRACKID).toString();

        // REPLACE_ALL with offset 0 means the local file plays from its start, in place of
        // whatever was queued.
        return OasisPlayCommand.builder()
                .filePath(filePath)
                .trackId(trackId)
                .playBehavior(PlayBehavior.REPLACE_ALL)
                .offsetInMs(0L)
                .build();
    }

    /**
     * Helper method which encapsulates logic needed to send an event to Alexa.
     * @param event - The Event object to be sent
     * @param addWhaInfo - Determines whether clusterInfo should get added to the event.
     *                   For events sent to APL document, we should include whaInfo in the header.
     */
    void sendCustomEvent(Event event, boolean addWhaInfo) {
        // TrackInfo comes from the current player when one is set; without a player or track info
        // the event is sent unwrapped.
        TrackInfo trackInfo = (null != mAlexaMediaPlayer) ? mAlexaMediaPlayer.getTrackInfo() : null;
        if (null != trackInfo) {
            ClusterInfo clusterInfo = trackInfo.getClusterInfo();
            // Wraps only when the track has cluster info and the caller asked for it. For example,
            // a BUTTON_CLICKED event during a track with cluster info becomes a WHAWrappedEvent
            // carrying that cluster's id, role and type.
            if(null != clusterInfo && addWhaInfo) {
                event = new WHAWrappedEvent(event, new WHAInfo(clusterInfo.getClusterId(),
                        clusterInfo.getClusterRole(), clusterInfo.getClusterType()));
            }
        } else {
            LOGGER.w("TrackInfo was null, can't add WHA clusterInfo to event.");
        }

        // Drops an event that is null at this point, so the sim client is never called with one.
        if (null == event) {
            LOGGER.w("Event is null, do not send event.");
            return;
        }

        // Requires setSimClient to have been called. The header is built from the event's
        // namespace and name, and the payload is passed as is.
        mSynchronizedSimClient.sendEvent(new Header(event.getNamespace(), event.getName()), event.getPayload(),
                false, false);
    }

    /**
     * Handles media button events, forwarding them to the active media browser service when needed.
     */
    @Override
    public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
        LOGGER.i("onMediaButtonEvent");

        // Stays empty when no service callback is set, so the button is then handled locally.
        String activePlayer = "";
        if (mediaServiceCallback != null) {
            activePlayer = mediaServiceCallback.getNowPlayingLauncherPlayerName();
        }
        LOGGER.i("onMediaButtonEvent, active player: " + activePlayer);

        // If the active player is RAL or SMBS, forward the intent to that service
        if (activePlayer != null && (activePlayer.contains("MRMMediaBrowserService") || activePlayer.contains("RalphAdaptedMediaBrowserService"))) {
            // Returning true marks the event as consumed, so the default superclass handling does
            // not also act on it.
            redirectMediaButtonEvent(mediaButtonEvent, RAMBS_SERVICE_NAME);
            return true;
        } else if (activePlayer != null && activePlayer.contains("SpotifyMediaBrowserService")) {
            // Names matching the second check go to SMBS_SERVICE_NAME, also consumed.
            redirectMediaButtonEvent(mediaButtonEvent, SMBS_SERVICE_NAME);
            return true;
        } else {
            KeyEvent keyEvent = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

            //Ignore button holding
            if (shouldIgnore(keyEvent)) {
                LOGGER.d("onMediaButtonEvent: button still down, skipping event");
                return true;
            }
            LOGGER.i("keyEvent: " + keyEvent);
            // Only fast forward and rewind are handled here, for both down and up events. Every
            // other key falls through to the superclass, which dispatches it to callbacks such as
            // onPlay and onSkipToNext.
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    handleFastForwardButtonClick(keyEvent);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    handleRewindButtonClick(keyEvent);
                    return true;
            }

        }
        return super.onMediaButtonEvent(mediaButtonEvent);
    }

    /**
     * True only for auto-repeat events (repeat count 1 or more) of keys in
     * KEYCODE_SET_WITHOUT_LONG_PRESS. For example, a held next key's first down (count 0) passes
     * and its second (count 1) is ignored. Fast forward and rewind repeats always pass, so their
     * holds can start seeking.
     */
    boolean shouldIgnore(KeyEvent keyEvent) {
        return keyEvent.getRepeatCount() > 0 && KEYCODE_SET_WITHOUT_LONG_PRESS.contains(keyEvent.getKeyCode());
    }

    /**
     * Both this and handleRewindButtonClick delegate to the same method, which tells fast forward
     * and rewind apart by key code.
     */
    public void handleFastForwardButtonClick(KeyEvent keyEvent) {
        LOGGER.i("handleFastForwardButtonClick");
        handleFFRewindButtonClick(keyEvent);
    }

    public void handleRewindButtonClick(KeyEvent keyEvent) {
        LOGGER.i("handleRewindButtonClick");
        handleFFRewindButtonClick(keyEvent);
    }

    /**
     * Tracks one press across its down and up events through repeatCount. On a hold with seek
     * allowed: down count 0 stores 0, down count 1 stores 1 and posts the seek loop, later downs
     * only update the count, and the up event stops the loop, sends a final zero seek and resets
     * the count to -1. On a tap: down count 0, then up calls onFastForward or onRewind.
     */
    void handleFFRewindButtonClick(KeyEvent keyEvent) {

        int keyCode = keyEvent.getKeyCode();
        LOGGER.i("handleFFRewindClick: ", keyCode);
        switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_DOWN:
                // if seek is allowed, start seeking once the button is held down.
                repeatCount = keyEvent.getRepeatCount();
                // Posting only at count exactly 1 starts one loop per hold; later repeats (2, 3,
                // ...) would otherwise each add another loop.
                if(isSeekAllowed && repeatCount == 1) {
                    // Any key code other than fast forward is treated as rewind, in both this
                    // branch and the ACTION_UP branch.
                    if(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
                        transportControlUpdateHandler.post(new ContinueFastForwardUpdater());
                    } else {
                        transportControlUpdateHandler.post(new ContinueRewindUpdater());
                    }
                }
                break;
            case KeyEvent.ACTION_UP:
                // a short press applies ff or rewind; releasing after a long press stops seeking.
                if (repeatCount == 0) {
                    if(KeyEvent. KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
                        onFastForward();
                    } else {
                        onRewind();
                    }
                } else if (repeatCount > 0) {
                    // Removes every pending runnable on the handler, ending whichever seek loop is
                    // running.
                    transportControlUpdateHandler.removeCallbacksAndMessages(null);
                    if(isSeekAllowed) {
                        // A zero offset seek with showProgress true, sent once after the loop
                        // stops; the loop ticks themselves use false.
                        onSeekFromCurrentPosition(0, true);
                    }
                    repeatCount = -1; // reset to default value
                }
                break;
            // Reached for key actions other than down and up, which are only logged.
            default:
                LOGGER.e("Incorrect button action");
        }
    }

    /**
     * Copies the intent, targets the named service inside the current context's package and starts
     * that service; the original intent is not modified.
     */
    private void redirectMediaButtonEvent(Intent intent, String serviceName) {
        // redirect the media buttons intent to RAL or SMBS
        Intent redirectedIntent = new Intent(intent);
        Context mContext_current = mContext.get();
        redirectedIntent.setComponent(new ComponentName(mContext_current, serviceName));
        LOGGER.i("Intent [%s] forwarded to [%s]", redirectedIntent.getAction(), serviceName);
        mContext_current.startService(redirectedIntent);
    }

    /**
     * Merges the new keys into the controller's current extras, with new values winning on
     * duplicate keys. For example, {a:1, b:2} plus {b:3} gives {a:1, b:3}. When no existing extras
     * can be read, the new bundle alone is set. A null argument is ignored.
     */
    @Override
    public void addExtras(Bundle extras) {
        if (extras == null) {
            return;
        }

        Bundle bundle = extras;

        // if there is an existing bundle, add to it!
        if (getController() != null && getController().getExtras() != null) {
            extras = getController().getExtras();
            extras.putAll(bundle);
            // the bundle now contains everything it already had and the new bundle
            bundle = extras;
        } else {
            LOGGER.i("Could not get existing bundle for the media session");
        }

        synchronized (mMediaSession) {
            mMediaSession.setExtras(bundle);
        }
    }

    /**
     * Fills the shared builder from the directive and publishes the result. Keys the populator
     * does not write keep their earlier values.
     */
    public void handlePlayerInfo(PlayerInfoDirective playerInfoDirective) {
        mediaMetadataPopulator.populateMediaMetadata(mMetadataBuilder, playerInfoDirective);
        MediaMetadataCompat smcMetadata = mMetadataBuilder.build();
        synchronized (mMediaSession) {
            mMediaSession.setMetadata(smcMetadata);
        }
    }

    /**
     * Same flow as handlePlayerInfo, filling the builder from an audio item metadata directive
     * instead.
     */
    public void handleSetAudioItemMetadata(SetAudioItemMetadataDirective setAudioItemMetadataDirective) {
        mediaMetadataPopulator.populateMediaMetadata(mMetadataBuilder, setAudioItemMetadataDirective);
        MediaMetadataCompat smcMetadata = mMetadataBuilder.build();
        synchronized (mMediaSession) {
            LOGGER.i("Adding AudioItemMetadata to media session metadata.");
            mMediaSession.setMetadata(smcMetadata);
        }
    }

    /**
     * Sends a named event with extras to the session's connected controllers, under the session
     * lock.
     */
    public void sendSessionEvent(String event, Bundle extras) {
        synchronized (mMediaSession) {
            mMediaSession.sendSessionEvent(event, extras);
        }
    }

    /**
     * Overwrites only the duration key. Because the builder is shared, the published metadata
     * keeps the values from earlier directives.
     */
    void updateTrackDuration(long durationInMs) {
        MediaMetadataCompat metadata = mMetadataBuilder
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationInMs).build();
        synchronized (mMediaSession) {
            mMediaSession.setMetadata(metadata);
        }
    }

    /**
     * Picks the on or off action from the flag, then sends the broadcast restricted to receivers
     * holding SETTINGS_BROADCAST_PERMISSION.
     */
    void sendCaptionsBroadcastToSettings(Context context, boolean isOn) {
        Intent intent = new Intent();
        if (isOn) {
            intent.setAction(CAPTIONS_ON_ACTION);
        } else {
            intent.setAction(CAPTIONS_OFF_ACTION);
        }

        LOGGER.d("Sending captions broadcast to Settings with action: " + intent.getAction());
        context.sendBroadcast(intent, SETTINGS_BROADCAST_PERMISSION);
    }

    @Override
    public void onAlarmStarted(String alarmId) {
        LOGGER.i("Sending ALARM_START_EVENT: " + alarmId);
        sendAlarmEvent(ALARM_START_EVENT, alarmId, null);
    }

    @Override
    public void onAlarmSnoozed(String alarmId) {
        LOGGER.i("Sending ALARM_SNOOZE_EVENT: " + alarmId);
        sendAlarmEvent(ALARM_SNOOZE_EVENT, alarmId, null);
    }

    @Override
    public void onAlarmDismissed(String alarmId, InteractionType interactionType) {
        LOGGER.i("Sending ALARM_DISMISS_EVENT: " + alarmId + ", Interaction Type = " + interactionType);
        sendAlarmEvent(ALARM_DISMISS_EVENT, alarmId, interactionType);
    }

    /**
     * Publishes the last state with a copy of the shared extras plus the alarm keys. For example,
     * a snooze of alarm "a1" gives extras with the audio focus state, ALARM_EVENT_KEY=ALARM_SNOOZE
     * and ALARM_ID_KEY=a1. It calls updatePlaybackStateCompat directly, so lastPlaybackStateCompat
     * is not replaced and the alarm keys are gone from the next published state.
     */
    private void sendAlarmEvent(String alarmEventType, String alarmId, InteractionType interactionType) {
        Bundle bundle = new Bundle(playbackStateExtras);
        bundle.putString(ALARM_EVENT_KEY, alarmEventType);
        bundle.putString(ALARM_ID_KEY, alarmId);
        if(interactionType != null) {
            bundle.putString(ALARM_INTERACTION_TYPE_KEY, interactionType.toString());
        }
        updatePlaybackStateCompat(new PlaybackStateCompat.Builder(lastPlaybackStateCompat)
                .setExtras(bundle).build());
    }

    /**
     * Converts a framework PlaybackState through the shared mStateBuilder, copying only state,
     * position, speed and actions. The lint suppression covers the framework PlaybackState class,
     * which requires API 21.
     */
    @Override
    @SuppressLint("NewApi")
    public void setPlaybackState(PlaybackState playbackState) {
        setPlaybackStateCompat(mStateBuilder.setState(playbackState.getState(), playbackState.getPosition(),
                playbackState.getPlaybackSpeed()).setActions(playbackState.getActions()).build());
    }

    /*
     * Update PlaybackStateCompat with audio focus state extra value Activate media session as per
     * PlaybackStateCompat value.
     *
     * @param playbackState - PlaybackStateCompat information to send to media session
     */
    public void setPlaybackStateCompat(PlaybackStateCompat playbackState) {
        // Rebuilds the state with the shared extras, replacing any extras the caller set, and
        // keeps the result as lastPlaybackStateCompat for later republishing.
        lastPlaybackStateCompat = new PlaybackStateCompat.Builder(playbackState).setExtras(playbackStateExtras).build();
        updatePlaybackStateCompat(lastPlaybackStateCompat);
    }

    private void updatePlaybackStateCompat(PlaybackStateCompat playbackStateCompat) {
        synchronized (mMediaSession) {
            LOGGER.i("setting playbackstate on mediasession compat to " + playbackStateCompat);
            mMediaSession.setPlaybackState(playbackStateCompat);
            int state = playbackStateCompat.getState();
            // Any state other than NONE and STOPPED keeps the session active. For example, PAUSED
            // and BUFFERING leave it active, while STOPPED deactivates it.
            if (state != PlaybackStateCompat.STATE_NONE && state != PlaybackStateCompat.STATE_STOPPED) {
                setActive(true);
            } else {
                setActive(false);
            }
        }
    }

    /**
     * Both shown callers, release and updatePlaybackStateCompat, already hold the session lock
     * when calling this.
     */
    private void setActive(boolean active) {
        LOGGER.i("Setting MediaSession active=%b", active);
        mMediaSession.setActive(active);
    }

    /**
     * Sets one text key on the shared builder and republishes the full metadata, including all
     * earlier keys.
     */
    @Override
    public void setMediaMetadataProperty(String key, String value) {
        MediaMetadataCompat metadata = mMetadataBuilder.putText(key, value).build();
        synchronized (mMediaSession) {
            mMediaSession.setMetadata(metadata);
        }
    }

    /**
     * Set Instance of AlexaMediaPlayer
     * 
     * @param player The instance.
     */
    public void setAlexaMediaPlayer(AlexaMediaPlayer player) {
        // Must be set before transport callbacks such as onPause or onSkipToNext arrive, since
        // they use the player without a null check.
        mAlexaMediaPlayer = player;
    }

    /**
     * Set the SimClient
     * 
     * @param simClient The SimClient instance
     */
    public void setSimClient(ISynchronizedSimClient simClient) {
        // Must be set before sendCustomEvent, which always sends through it.
        mSynchronizedSimClient = simClient;
    }

    /**
     * Set the pending intent that can be launched as content view.
     *
     * @param pendingIntent The pending intent
     */
    public void setSessionActivity(PendingIntent pendingIntent) {
        synchronized (mMediaSession) {
            mMediaSession.setSessionActivity(pendingIntent);
        }
    }

    /**
     * Set a {@link MusicAlarmMediaSessionUtil}.
     *
     * @param musicAlarmProcessor The music alarm media session util.
     */
    public void setMusicAlarmMediaSessionUtil(MusicAlarmMediaSessionUtil musicAlarmProcessor) {
        // May remain null; onCustomAction then skips alarm action handling.
        musicAlarmUtil = musicAlarmProcessor;
    }

    /**
     * Get the SessionToken
     * 
     * @return the token
     */
    public MediaSessionCompat.Token getSessionToken() {
        return mMediaSession.getSessionToken();
    }


    public MediaControllerCompat getController() {
        // addExtras reads the session's current extras through this controller before merging.
        return mMediaSession.getController();
    }


    public AlexaMediaPlayer getAlexaMediaPlayer() {
        return mAlexaMediaPlayer;
    }

    /**
     * Pass the intent to {@link MediaButtonReceiver#handleIntent(MediaSessionCompat, Intent)}.
     *
     * @param mediaButtonIntent the media button intent to handle
     */
    public void handleMediaIntent(Intent mediaButtonIntent) {
        // MediaButtonReceiver.handleIntent dispatches the intent's key event to the session, which
        // routes it back to onMediaButtonEvent here. It returns null for an intent that is not a
        // media button intent with a key event; the result is only logged.
        KeyEvent key;

        synchronized (mMediaSession) {
            key = MediaButtonReceiver.handleIntent(mMediaSession, mediaButtonIntent);
        }
        LOGGER.d(String.format("Handle key event = %s", key));
    }

    void setLastPlaybackStateCompat(PlaybackStateCompat lastPlaybackStateCompat) {
        // Replaces the stored state without publishing it; setPlaybackStateCompat is the
        // publishing path.
        this.lastPlaybackStateCompat = lastPlaybackStateCompat;
    }

    PlaybackStateCompat getLastPlaybackStateCompat() {
        return lastPlaybackStateCompat;
    }

    public void setMediaServiceCallback(IMediaServiceCallback callback) {
        // Supplies the current player name read by onMediaButtonEvent and the presentation data
        // cleanup for NO_APL_DOCUMENT_DATA_EVENT. While it is null, button events are handled
        // locally.
        this.mediaServiceCallback = callback;
    }
}
