/*
 * Connects an APL document to an Android media session through one extension URI. Commands from
 * the document (play, pause, skip, seek, toggle, lyric tracking, sync slider) become
 * transport-control calls, latency metrics, time-sequence entries or lyric-handler calls. In the
 * other direction, playback state goes to the document through a throttled, retried event-handler
 * call on the main looper, while progress, track id and clock data go into a shared LiveMap.
 * Callers must inject the APL controller, media controller, controller callback, presenter and
 * session provider through the setters before the matching paths can do their work, and
 * onCreate/onDestroy bracket the EventBus subscription. Several fields are static, so the command
 * list, the seek flags and the displayed timestamp are shared by every instance.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;

import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.alexamediaplayer.runtime.apl.APLMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.apl.APLPresenter;
import com.amazon.alexamediaplayer.runtime.apl.IAPLPresentationSessionInfoProvider;
import com.amazon.alexamediaplayer.runtime.events.CurrentTrackInfoChangedEvent;
import com.amazon.alexamediaplayer.runtime.metrics.NPSMetricReporter;
import com.amazon.alexamediaplayer.runtime.timeout.AbstractTimeoutController;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayergui.ButtonClickedEvent;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.Action;
import com.amazon.apl.android.ExtensionCommandDefinition;
import com.amazon.apl.android.ExtensionEventHandler;
import com.amazon.apl.android.IAPLController;
import com.amazon.apl.android.LiveMap;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.providers.IExtension;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Audioplayer extension which can handle events/commands from/to cards
 */
@SuppressLint("WrongConstant")
public class AudioPlayerExtension implements IExtensionEventCallback, IExtension {
    private static final NiceLogger LOGGER = Logger.forClass(AudioPlayerExtension.class);
    /**
     * Actor, entry name and metadata keys for the time-sequence entries built in
     * handleEventFromAPLDocument.
     */
    private static final String TSB_ACTOR_NAME = "AMP.AudioPlayerExtension";
    private static final String TSB_INSTANCE_RECEIVE_COMMAND = "ReceiveCommand";
    private static final String TSB_METADATA_KEY_COMMAND_STRING = "command";
    private static final String TSB_KEY_BUTTON_NAME = "buttonName";
    private static final String TSB_KEY_BUTTON_EVENT = "buttonEvent";

    /**
     * Default for the TOKEN property in the lyric command definitions, and the fallback when a
     * lyric command arrives without a token.
     */
    static final String DEFAULT_LYRICS_TOKEN = "";
    /**
     * Static flag set by a SeekToPosition command; the next PLAYING or PAUSED send in invokeApl
     * records its latency under the seek metric name instead, then clears the flag.
     */
    private static boolean isSeekCommandRecording = false;
    /**
     * Static and filled only once by initCommands, so every instance hands APL the same list.
     */
    private static final  List<ExtensionCommandDefinition> COMMANDS = new ArrayList<>();


    /**
     * Supplies the PresentationSession for lyric commands; handleEventFromAPLDocument dereferences
     * it before any other check, so it must be set first.
     */
    private IAPLPresentationSessionInfoProvider aplPresentationSessionInfoProvider;

    /**
     * Single URI under which every command and both event handlers are registered and invoked.
     */
    public static final String URI = "aplext:audioplayer:10";

    // Commands recognized by extension
    public static final String COMMAND_PLAY = "Play";
    public static final String COMMAND_PAUSE = "Pause";
    public static final String COMMAND_NEXT = "Next";
    public static final String COMMAND_PREVIOUS = "Previous";
    public static final String COMMAND_SEEK_TO_POS = "SeekToPosition";
    public static final String COMMAND_ADD_LYRICS_VIEWED = "AddLyricsViewed";
    public static final String COMMAND_ADD_DURATION_IN_MILLISECONDS = "AddLyricsDurationInMilliseconds";
    public static final String COMMAND_FLUSH_LYRIC_DATA = "FlushLyricData";
    public static final String COMMAND_TOGGLE = "Toggle";
    /**
     * Private, but still registered in initCommands, so documents can send it.
     */
    private static final String COMMAND_SYNC_SLIDER = "SyncSlider";

    // Property keys recognized by extension
    public static final String PLAYBACK_STATE_NAME = "playbackStateName";
    /**
     * Used both as the SeekToPosition parameter name and as the LiveMap key for the current play
     * position.
     */
    public static final String PROPERTY_OFFSET = "offset";

    //adjust audio sync flag for whole house audio
    private static final String ADJUST_AUDIO_SYNC = "adjustAudioSync";

    // Properties sent to and from cards
    public static final String LINES = "lines";
    public static final String TOKEN = "token";
    public static final String DURATION_IN_MILLISECONDS = "durationInMilliseconds";
    private static final String AUDIO_ITEM_ID_KEY = "audioItemId";
    public static final String NAME = "name";
    public static final String CHECKED = "checked";
    /**
     * Document handler that receives playback-state payloads; the track-changed handler below
     * receives only the audio item id.
     */
    public static final String PLAYER_HANDLER = "OnPlayerActivityUpdated";
    public static final String PLAYER_ACTIVITY = "playerActivity";
    public static final String EVENT_HANDLER_ON_TRACK_CHANGED = "OnTrackChanged";

    // Playback States
    public static final String PLAYING_PLAYBACKSTATE = "PLAYING";
    public static final String PAUSED_PLAYBACKSTATE = "PAUSED";
    public static final String STOPPED_PLAYBACKSTATE = "STOPPED";
    public static final String NONE_PLAYBACKSTATE = "NONE";
    public static final String BUFFER_UNDERRUN_PLAYBACKSTATE = "BUFFER_UNDERRUN";

    // WHA constants
    private static final String IS_SEEK_ALLOWED_KEY = "seekAllowed";
    /**
     * Custom-action name paired with IS_SEEK_ALLOWED_KEY; the next four constants build the
     * foreground-state bundle used by updateForegroundState.
     */
    private static final String IS_SEEK_ALLOWED_ACTION  = "seekAllowedAction";
    private static final String UPDATE_METADATA = "com.amazon.alexa.metadata.UPDATE_METADATA";
    private static final String PRESENTER_NAME = "com.amazon.alexa.metadata.PRESENTER_NAME";
    private static final String PRESENTER_STATE_FOREGROUND = "com.amazon.alexa.metadata.PRESENTER_STATE_FOREGROUND";
    private static final String PRESENTER_BISHOP = "BISHOP";
    /**
     * The static initializer sets the formatter to UTC, so the literal 'Z' suffix matches the
     * zone.
     */
    private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    // Playback state handling
    private static final int SEND_EVENT_TO_DOC_RETRY_COUNT = 5;
    /**
     * Milliseconds the throttled runnable waits before invoking the document; the public
     * constructor passes 100.
     */
    private int currentDelayForStateThrottling;
    private static final int DELAY_EVENT_UPDATE = 100;
    private static final String DOMAIN_TIMEZONE = "UTC";

    /**
     * Static, so a value set through one instance's setIsSeekAllowed gates seeks on every
     * instance.
     */
    private static boolean isSeekAllowed = false;
    private static SimpleDateFormat mSimpleDateFormat= new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.ROOT);
    /**
     * Once set by reportDismissNPS, invokeApl drops every later send; no method here sets it back
     * to false.
     */
    private boolean dismissNPSInProgress;
    /**
     * Static, so the static getter returns the time recorded by whichever instance called the
     * setter last.
     */
    private static String lastDisplayedTimestamp = "";
    private final LyricsViewedExtensionCommandHandler lyricsViewedExtensionCommandHandler;
    private final TimeSequenceBuilderClient timeSequenceBuilderClient;
    private final NPSMetricReporter npsMetricReporter;
    private final AudioPlayerClockFormatUpdater audioPlayerClockFormatUpdater;
    private final Handler handler;
    /**
     * Null until setMediaController; most paths that use it check it, then log and return.
     */
    private MediaControllerCompat mediaController;
    private APLMediaControllerCallback mediaControllerCallback = null;
    private APLPresenter aplPresenter = null;
    /**
     * Zero until set; -1 marks the length as unusable, so onUserSeekEvent ignores seeks and
     * updateProgress skips clamping.
     */
    private long mediaLength;
    /**
     * Segment id for time-sequence entries, key for NPS metrics, and compared with
     * prevPresentationSessionId to decide whether the seek-allowed action is resent.
     */
    private String presentationSessionId = "";
    private String audioItemId = "";
    /**
     * Last accepted player activity; invokeApl reads it at run time, not the value it had when the
     * send was queued.
     */
    private String playbackState;
    /**
     * Key under which the state map is placed in each payload, and the value exposed through
     * getEnvironment.
     */
    public String playbackStateName = "";
    private String prevPresentationSessionId = "";
    // Event handler map for async invokeApl
    private Map<String, Map<String, Object>> aplDocEventData;
    /**
     * Retry count per transaction id, kept in step with aplDocEventData.
     */
    private Map<String, Integer> sendEventToDocRetryCount;
    /**
     * Last state sent for each audio item id; used to drop repeated identical states and cleared
     * on every track change.
     */
    private Map<String, String> audioItemIdToState;
    private AbstractTimeoutController timeoutController;
    private IAPLController aplController;
    private List<ExtensionEventHandler> eventHandlers;
    /**
     * Live data bound to the document: the play offset, the audio item id and the values written
     * by the clock format updater.
     */
    public LiveMap playbackStateLiveMap;

    static {
        // Runs once per class load, before any instance formats a timestamp.
        mSimpleDateFormat.setTimeZone(TimeZone.getTimeZone(DOMAIN_TIMEZONE));
    }

    /**
     * Wires real dependencies and the default 100 ms throttle delay into the package constructor.
     */
    public AudioPlayerExtension(Context context, Application application) {
        this(new LyricsViewedExtensionCommandHandler(context), application, new TimeSequenceBuilderClient(context), EventBus.getDefault(), NPSMetricReporter.getNPSMetricReporterInstance(context), new AudioPlayerClockFormatUpdater(context), DELAY_EVENT_UPDATE);
    }

    /**
     * The commands and handlers are built before the LiveMap, and the LiveMap is created before
     * the clock updater writes into it; the main-looper handler makes throttled sends and retries
     * run on the UI thread.
     */
    AudioPlayerExtension(LyricsViewedExtensionCommandHandler lyricsViewedExtensionCommandHandler, Application application, TimeSequenceBuilderClient timeSequenceBuilderClient, EventBus eventBus, NPSMetricReporter npsMetricReporter, AudioPlayerClockFormatUpdater audioPlayerClockFormatUpdater, int currentDelayForStateThrottling) {
        initCommands();
        initEventHandlers();
        playbackStateLiveMap = LiveMap.create();
        this.lyricsViewedExtensionCommandHandler = lyricsViewedExtensionCommandHandler;
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
        this.npsMetricReporter = npsMetricReporter;
        this.audioPlayerClockFormatUpdater = audioPlayerClockFormatUpdater;
        this.audioPlayerClockFormatUpdater.updateLiveMap(playbackStateLiveMap);
        this.sendEventToDocRetryCount = new HashMap<>();
        this.aplDocEventData = new HashMap<>();
        this.audioItemIdToState = new HashMap<>();
        this.handler = new Handler(Looper.getMainLooper());
        this.currentDelayForStateThrottling = currentDelayForStateThrottling;
        this.dismissNPSInProgress = false;
    }

    /**
     * Send update metadata to Bishop with NPS activity state
     *
     * @param isNPSActivityStarted true on NPS activity start, false otherwise
     */
    public void updateForegroundState(boolean isNPSActivityStarted) {
        // Without a controller the foreground state is dropped, not queued for later.
        if(mediaController == null) {
            LOGGER.i("MediaController is null or not ready");
            return;
        }

        // Names the presenter and its foreground flag for the media session's metadata-update
        // custom action.
        Bundle extras = new Bundle();
        extras.putString(PRESENTER_NAME, PRESENTER_BISHOP);
        extras.putBoolean(PRESENTER_STATE_FOREGROUND, isNPSActivityStarted);
        mediaController.getTransportControls()
                .sendCustomAction(UPDATE_METADATA, extras);
    }

    /**
     * Registers this Extension implementor as EventBus subscriber.
     */
    public void onCreate() {
        // Registers for the @Subscribe methods below; call onDestroy to unregister, or EventBus
        // keeps a reference to this instance.
        this.lyricsViewedExtensionCommandHandler.onCreate();
        EventBus.getDefault().register((Object) this);
    }

    /**
     * Unregisters this Extension implementor from EventBus subscription.
     */
    public void onDestroy() {
        LOGGER.i("onDestroy");
        this.lyricsViewedExtensionCommandHandler.onDestroy();
        EventBus.getDefault().unregister((Object) this);
    }

    /**
     * Receive seek position changed by user and send seeking callback with updated offset.
     *
     * @param seekProgress position of the seek bar
     */
    @Subscribe
    public void onUserSeekEvent(Long seekProgress) {
        LOGGER.i("onUserSeekEvent");
        // Seeks from the seek bar are dropped while seeking is disallowed; isSeekAllowed is the
        // static flag shared by all instances.
        if(!isSeekAllowed) {
            LOGGER.e("Seek is not allowed.");
            return;
        }
        // Unboxes the posted Long; EventBus delivers any Long event posted on the default bus
        // here.
        long seekPosition = Long.valueOf(seekProgress);
        // After a seek past the end has triggered a skip, length is -1 and further seeks are
        // ignored until setMediaLength supplies a new length.
        if(mediaLength == -1) {
            LOGGER.i("mediaLength is -1");
            return;
        } else if(seekPosition >= mediaLength) {
            LOGGER.i("seek position is greater than media length");
            if (mediaController != null) {
                mediaLength = -1;
                mediaController.getTransportControls().skipToNext();
            } else {
                LOGGER.e("MediaController is null");
            }
            return;
        } else {
            // Negative positions clamp to the start, so -500 becomes 0.
            if(seekPosition <= 0){
                seekPosition = 0;
            }
            // Requires setAPLMediaControllerCallback to have been called, since this call has no
            // null check.
            mediaControllerCallback.onUserSeek(seekPosition);
        }
    }

    /**
     * Handles new track info and sends it to APL as an event.
     */
    @Subscribe
    public void onCurrentTrackInfoChangedEvent(final CurrentTrackInfoChangedEvent currentTrackInfoChangedEvent) {
        LOGGER.i("CurrentTrackInfoChangedEvent received [presentationSessionId: %s, audioItemId: %s]", currentTrackInfoChangedEvent.getPresentationSessionId(), currentTrackInfoChangedEvent.getAudioItemId());

        String audioItemId = currentTrackInfoChangedEvent.getAudioItemId();
        // Forget the last known states so the new track's states are always sent
        audioItemIdToState = new HashMap<>();
        updateCurrentTrackInfoInLiveMap(audioItemId);
    }

    /**
     * Both handlers share the extension URI; PLAYER_HANDLER carries playback state and the second
     * carries track changes.
     */
    private void initEventHandlers() {
        eventHandlers = new ArrayList<>();
        final ExtensionEventHandler eventHandler = new ExtensionEventHandler(URI, PLAYER_HANDLER);
        final ExtensionEventHandler trackChangedEventHandler = new ExtensionEventHandler(URI, EVENT_HANDLER_ON_TRACK_CHANGED);
        eventHandlers.add(eventHandler);
        eventHandlers.add(trackChangedEventHandler);
    }

    /**
     * COMMANDS is static, so later instances skip the rebuild; without this guard each
     * construction would append duplicate definitions.
     */
    private void initCommands() {
        if (!COMMANDS.isEmpty()) {
            return;
        }
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_PLAY).allowFastMode(true));
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_PAUSE).allowFastMode(true));
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_NEXT).allowFastMode(true));
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_PREVIOUS).allowFastMode(true));
        // Offset is declared optional with no default; handleEventFromAPLDocument ignores the seek
        // if it isn't a Number.
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_SEEK_TO_POS)
                .property(PROPERTY_OFFSET, null, false)
                .allowFastMode(true));
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_ADD_LYRICS_VIEWED)
                .property(LINES, null, true)
                .property(TOKEN, DEFAULT_LYRICS_TOKEN, true)
                .allowFastMode(true));
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_ADD_DURATION_IN_MILLISECONDS)
                .property(DURATION_IN_MILLISECONDS, null, true)
                .property(TOKEN, DEFAULT_LYRICS_TOKEN, true)
                .allowFastMode(true));
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_FLUSH_LYRIC_DATA).allowFastMode(true));
        // Both Toggle properties are required, and CHECKED defaults to false.
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_TOGGLE)
                .property(NAME, null, true)
                .property(CHECKED, false, true)
                .allowFastMode(true));
        COMMANDS.add(new ExtensionCommandDefinition(URI, COMMAND_SYNC_SLIDER).allowFastMode(true));
    }

    /**
     * Refreshes the clock data first, then sends the state only if it differs from the last one
     * stored for the current audioItemId; for example, PLAYING twice for one item sends once, but
     * PLAYING after a track change is sent again because the map was cleared.
     */
    public void playbackStateUpdated(String playerActivity, boolean adjustAudioSync) {
        audioPlayerClockFormatUpdater.updateLiveMap(playbackStateLiveMap);

        // A null activity skips the duplicate check and is stored, but sendPlaybackStateUpdated
        // sends nothing while playbackState is null.
        if (playerActivity != null && audioItemIdToState.size() > 0) {
            String lastState = audioItemIdToState.get(audioItemId);
            if (playerActivity.equals(lastState)) {
                LOGGER.i("Current playback state [%s] is same as last update [%s] returning", playerActivity, lastState);
                return;
            }
        }
        LOGGER.i("playbackStateUpdated, playerActivity: "+playerActivity);
        playbackState = playerActivity;
        audioItemIdToState.put(this.audioItemId, playbackState);

        sendPlaybackStateUpdated(adjustAudioSync);

        // Fires only when the session id changed since the last successful seek-allowed send.
        sendIsSeekAllowedCustomAction(isSeekAllowed, prevPresentationSessionId);

    }

    /**
     * Stores the id, so later state updates are filed and deduplicated under it, then updates the
     * LiveMap and notifies the document.
     */
    private void updateCurrentTrackInfoInLiveMap(String audioItemId) {
        this.audioItemId = audioItemId;

        playbackStateLiveMap.put(AUDIO_ITEM_ID_KEY, audioItemId);

        Map<String, Object> map = new HashMap<>();
        map.put(AUDIO_ITEM_ID_KEY, audioItemId);
        LOGGER.i("Send updated track info");
        sendCurrentlyPlayingTrackInfoEventToDoc(map);
    }

    /**
     * Track-change events are sent once, without throttling or retry; a finished document raises
     * IllegalStateException, which is logged.
     */
    private void sendCurrentlyPlayingTrackInfoEventToDoc(Map<String, Object> eventData) {
        if(aplController != null) {
            try {
                aplController.invokeExtensionEventHandler(URI, EVENT_HANDLER_ON_TRACK_CHANGED, eventData, false, null);
            } catch (final IllegalStateException illegalStateException) {
                LOGGER.e("Document is already finished.", illegalStateException);
            }
        } else {
            LOGGER.w("Failed to send CurrentlyPlayingTrackInfo event, aplController is null");
        }
    }

    /**
     * Updates the state of the audio player within the APL document
     */
    public void sendPlaybackStateUpdated(boolean adjustAudioSync) {

        // Nothing is queued until both a state and a controller exist; an update arriving earlier
        // is lost, not deferred.
        if (playbackState != null && aplController != null) {
            Map<String, String> stateMap = new HashMap<>();
            stateMap.put(PLAYER_ACTIVITY, playbackState);
            stateMap.put(ADJUST_AUDIO_SYNC, String.valueOf(adjustAudioSync));

            Map<String, Object> eventPayload = new HashMap<>();
            // state: <STATE>
            eventPayload.put(playbackStateName, stateMap);
            LOGGER.i("sendPlaybackStateUpdated [%s]", playbackState);
            // A fresh id per update lets callbacks from older sends be told apart from the current
            // one.
            String transactionId = UUID.randomUUID().toString();
            sendEventToDoc(eventPayload, transactionId);
        }
    }

    /**
     * Triggers a refresh of the IS_SEEK_ALLOWED & IS_SEEK_ALLOWED_ACTION custom commands.
     */
    public void sendCustomActionOnDocumentDisplayed() {
        // Has no effect when the session id equals the one last sent successfully.
        sendIsSeekAllowedCustomAction(isSeekAllowed, prevPresentationSessionId);
    }

    /**
     * Updates the latest timestamp for which a display card was rendered
     */
    public void setLastDisplayedTimestamp() {
        // Uses the shared static UTC formatter, so the stored string is UTC regardless of device
        // zone.
        lastDisplayedTimestamp = mSimpleDateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Returns the latest timestamp for which a display card was rendered
     * @return lastDisplayedTimestamp
     */
    public static String getLastDisplayedTimestamp() {
        return lastDisplayedTimestamp;
    }

    /**
     * Send the whether seek is allowed to WHA.
     *
     * @param isSeekAllowed whether or not seek is allowed.
     * @param prevSessionId previous session id.
     */
    void sendIsSeekAllowedCustomAction(boolean isSeekAllowed, String prevSessionId) {
        // Sends once per session change: with prev "A" and current "B" it sends and stores "B",
        // and later calls send nothing for session B even if the seek flag changed. When the
        // controller is null, prev is left unchanged, so the next call tries again.
        if(!prevSessionId.equals(presentationSessionId)) {
            Bundle extras = new Bundle();
            extras.putBoolean(IS_SEEK_ALLOWED_KEY, isSeekAllowed);
            if (mediaController != null) {
                LOGGER.i("sendIsSeekAllowedCustomAction [isSeekAllowed: %s, prevSessionId: %s, currSessionId: %s ]", isSeekAllowed, prevSessionId, presentationSessionId);
                mediaController.getTransportControls().sendCustomAction(IS_SEEK_ALLOWED_ACTION, extras);
                prevPresentationSessionId = presentationSessionId;
            } else {
                LOGGER.e("Failed to send IS_SEEK_ALLOWED_ACTION as mediaController is null");
            }
        }
    }

    /**
     * Updates the progress for APL document
     *
     * @param offset current play position of an item in milliseconds
     */
    public void updateProgress(long offset) {
        // Clamps only when a positive length is known; with length 180000 and offset 181000 the
        // LiveMap gets 180000 and the callback is told about the bad offset.
        if(mediaLength > 0 && offset > mediaLength) {
            LOGGER.w("mediaLength " + mediaLength+ " offset "+offset);
            offset = mediaLength;
            if(mediaControllerCallback != null) {
                mediaControllerCallback.handleProgressForIncorrectOffset("Offset is greater than mediaLength");
            }
        }

        playbackStateLiveMap.put(PROPERTY_OFFSET, offset);
    }

    /**
     * Silently drops the payload when no controller is set.
     */
    private void sendEventToDoc(Map<String, Object> eventData, String transactionId) {
        if (aplController != null) {
            LOGGER.i("event sent to document, Transaction id [%s]", transactionId);
            // Replacing both maps leaves only the newest transaction pending; callbacks for the
            // dropped ids then find no entry and do nothing.
            if(aplDocEventData.size() > 0) {
                //clearing the eventMap if stateUpdate transaction is already running
                LOGGER.i("Clearing earlier state update as we got new one");
                sendEventToDocRetryCount = new HashMap<>();
                aplDocEventData = new HashMap<>();
            }
            aplDocEventData.put(transactionId, eventData);
            sendEventToDocRetryCount.put(transactionId, 0);
            throttledSendEventToDoc();
        }
    }

    /**
     * Cancels any pending send and schedules a fresh one, so a burst of updates collapses into one
     * call; PAUSED then PLAYING within the delay invokes the document once, with PLAYING.
     * removeCallbacksAndMessages(null) clears everything on this handler, which is used only here.
     */
    void throttledSendEventToDoc() {
            // cancel the runnable already scheduled if there is
            // some latest playback update, ignore earlier playback state
            // and call latest state after fixed duration afterwards
            LOGGER.d("Removing all the callabcks on playback state update throttler");
            handler.removeCallbacksAndMessages(null);
            Runnable invokeApl = new Runnable() {
                @Override
                public void run() {
                    // The map is read when the runnable runs, not when it was queued, so it sends
                    // whatever transaction is current at that moment.
                    if(aplDocEventData.size() > 0) {
                        Map.Entry<String, Map<String, Object>> state = aplDocEventData.entrySet().iterator().next();
                        String transactionId = state.getKey();
                        Map<String, Object> eventData = state.getValue();
                        if (transactionId != null && eventData != null) {
                            LOGGER.d("invoking apl for playback state update");
                            invokeApl(eventData, transactionId);
                        } else {
                            LOGGER.e("Transaction id and event data in event map is null");
                        }
                    } else {
                        LOGGER.e("No event data for updating APL Doc in throttledSendEventToDoc");
                    }
                }
            };
            handler.postDelayed(invokeApl, currentDelayForStateThrottling);
    }

    /**
     * Stops all further playback-state sends from invokeApl for this instance.
     */
    public void reportDismissNPS() {
        LOGGER.d("NPS will be dismissed");
        this.dismissNPSInProgress = true;
    }

    /**
     * Sends one payload to the document handler, attaching retry-on-terminate and clear-on-success
     * callbacks, then records PLAY/PAUSE latency. It runs on the main looper through the
     * throttler, and also when called directly.
     */
    void invokeApl(Map<String, Object> eventData, String transactionId) {

        if(dismissNPSInProgress){
            LOGGER.i("invokeApl: skipping state[%s] as dismiss is in progress", playbackState);
            return;
        }

        try {
            final AudioPlayerExtension that = this;
            // The action callbacks receive the playbackState field as it is when process runs;
            // they use it only for logging and the buffer-underrun check.
            aplController.invokeExtensionEventHandler(URI, PLAYER_HANDLER, eventData, false, new Action.ActionStateCallback() {
                @Override
                public void process(Action action) {
                    LOGGER.d("invoke extension event handler for playbackstate: %s", that.playbackState);
                    action.addTerminateCallback(new ErrorRunnableCallback(playbackState, transactionId));
                    action.then(new SuccessRunnableCallback(playbackState, transactionId));
                }
            });

            // Only PLAYING and PAUSED close a latency measurement; getMetricName returns the same
            // names that the Play and Pause commands opened.
            if (playbackState.equals(PLAYING_PLAYBACKSTATE) || playbackState.equals(PAUSED_PLAYBACKSTATE)) {
                String metricName = getMetricName(playbackState);
                // After a SeekToPosition command, the next PLAYING or PAUSED closes the seek
                // metric instead; for example, Seek then PLAYING records "SeekToPosition" and
                // clears the flag.
                if (isSeekCommandRecording) {
                    isSeekCommandRecording = false;
                    metricName = COMMAND_SEEK_TO_POS;
                }
                npsMetricReporter.recordLatencyMetric(metricName, presentationSessionId);
            }
        } catch (final IllegalStateException illegalStateException) {
            LOGGER.e("Document is already finished.", illegalStateException);
        }
    }

    /**
     * Removes the transaction from both maps so later error callbacks for it see no data and stop
     * retrying.
     */
    private void clearTransactionsForStateUpdate(String transactionId) {
        if(aplDocEventData.containsKey(transactionId)) {
            aplDocEventData.remove(transactionId);
        }
        if(sendEventToDocRetryCount.containsKey(transactionId)) {
            sendEventToDocRetryCount.remove(transactionId);
        }
    }

    /**
     * Updates event data map
     */
    void setAplDocEventData(Map<String, Map<String, Object>> map) {
        this.aplDocEventData = map;
    }

    /**
     * Updates send event retry map
     */
    void setSendEventRetryMap(Map<String, Integer> map) {
        this.sendEventToDocRetryCount = map;
    }

    /**
     * Runs when the document resolves the handler action; it only clears the transaction's
     * bookkeeping.
     */
    public class SuccessRunnableCallback implements Runnable {
        private String playbackState;
        private String transactionId;
        SuccessRunnableCallback(String state, String transactionId) {
            this.playbackState = state;
            this.transactionId = transactionId;
        }

        @Override
        public void run() {
            LOGGER.i("Invoke Extension event action has been resolved for playbackstate: [%s] transactionId: [%s]", playbackState, transactionId);
            clearTransactionsForStateUpdate(transactionId);
        }
    }

    /**
     * Runs when the document terminates the action: it resends the same transaction through the
     * throttler while its count is below 5, otherwise gives up and records an error metric. The
     * first send plus five retries gives six attempts at most.
     */
    public class ErrorRunnableCallback implements Runnable {
        private String playbackState;
        private String transactionId;
        ErrorRunnableCallback(String state, String transactionId) {
            this.playbackState = state;
            this.transactionId = transactionId;
        }

        @Override
        public void run() {
            LOGGER.w("Invoke Extension event action has been terminated for playbackstate: %s, retrying for transaction id [%s]", playbackState, transactionId);
            // A missing entry means a newer update replaced this transaction, so the old one is
            // not retried.
            if(aplDocEventData != null) {
                Map<String, Object> eventData = aplDocEventData.get(transactionId);
                Integer retryCount = sendEventToDocRetryCount.get(transactionId);
                if(eventData != null && retryCount != null) {
                    LOGGER.i("Current retry count is [%s]", retryCount);
                    if(retryCount < SEND_EVENT_TO_DOC_RETRY_COUNT) {
                        LOGGER.d("Retrying state update");
                        // sendEventToDoc resets the count to 0 for this id, so the incremented
                        // value must be written afterwards or the retry limit would never be
                        // reached.
                        sendEventToDoc(eventData, transactionId);
                        //increment retry count
                        sendEventToDocRetryCount.put(transactionId, retryCount + 1);
                    } else {
                        LOGGER.w("Retry for playback state update failed 5 times ignoring update of %s ", playbackState);
                        clearTransactionsForStateUpdate(transactionId);
                        // Giving up on a BUFFER_UNDERRUN state is not counted as an error.
                        if (!BUFFER_UNDERRUN_PLAYBACKSTATE.equals(playbackState)) {
                            npsMetricReporter.recordErrorMetric("invokeExtensionEvent", presentationSessionId);
                        }
                    }
                } else {
                    LOGGER.d("Transaction [%s] for state [%s] overwriten by latest state update. Ignoring...", transactionId, playbackState);
                }
            }
        }
    }


    @Override
    public Object getEnvironment() {
        // Reads playbackStateName at call time, so the name must be set before APL asks for the
        // environment for the document to see it.
        Map<String, Object> environment = new HashMap<>();
        environment.put(PLAYBACK_STATE_NAME, playbackStateName);
        return environment;
    }

    @Override
    public List<ExtensionCommandDefinition> getCommandDefinitions() {
        // Returns the shared static list itself.
        return COMMANDS;
    }

    @Override
    public List<ExtensionEventHandler> getEventHandlers() {
        return eventHandlers;
    }

    @Override
    public void onExtensionEvent(final String name, final String uri, final Map<String, Object> source, final Map<String, Object> params, final IExtensionEventCallbackResult result) {
        LOGGER.i("onExtensionEvent");
        handleEventFromAPLDocument(name, params);
        // Reports success whenever handling returns without throwing, including for unknown names
        // and for commands dropped because the media controller is missing.
        result.onResult(true);
    }

    /**
     * Handle event from APL document for playback control with internal API calls
     * @param event type of event from document
     * @param params additional parameters if provided by card
     */
    public void handleEventFromAPLDocument(final String event, final Map<String, Object> params) {
        try {
            LOGGER.d("handle event " + event + " from APL document");
            // The session is fetched before the media-controller check, so the provider is needed
            // even when the command is then dropped.
            final PresentationSession presentationSession = aplPresentationSessionInfoProvider.getPresentationSession();
            // Send event entry to tsb.
            TimeSequenceInstanceEntry.Builder builder = new TimeSequenceInstanceEntry.Builder()
                    .segmentId(presentationSessionId)
                    .actor(TSB_ACTOR_NAME)
                    .name(TSB_INSTANCE_RECEIVE_COMMAND)
                    .withMetadata(TSB_METADATA_KEY_COMMAND_STRING, event);

            // When this guard returns, no time-sequence entry is submitted for the command.
            if (mediaController == null || mediaController.getTransportControls() == null) {
                LOGGER.e("MediaController is null!");
                return;
            }

            switch (event) {
                case COMMAND_PLAY:
                    npsMetricReporter.initLatencyMetric("trackPlayed", presentationSessionId);
                    mediaController.getTransportControls().play();
                    if (timeoutController != null) {
                        // Only Play resets the inactivity timeout; the other commands leave it
                        // running.
                        timeoutController.reset(TimeoutResetReason.TOUCH_INTERACTION);
                    }
                    break;
                case COMMAND_PAUSE:
                    npsMetricReporter.initLatencyMetric("trackPaused", presentationSessionId);
                    mediaController.getTransportControls().pause();
                    break;
                case COMMAND_PREVIOUS:
                    npsMetricReporter.initLatencyMetric("PreviousButtonToDocumentDisplayed", presentationSessionId);
                    mediaController.getTransportControls().skipToPrevious();
                    break;
                case COMMAND_NEXT:
                    npsMetricReporter.initLatencyMetric("NextButtonToDocumentDisplayed", presentationSessionId);
                    mediaController.getTransportControls().skipToNext();
                    break;
                case COMMAND_SEEK_TO_POS:
                    npsMetricReporter.initLatencyMetric(COMMAND_SEEK_TO_POS, presentationSessionId);
                    // The flag is set even if the offset is missing, so the next PLAYING or PAUSED
                    // still reports under the seek metric.
                    isSeekCommandRecording = true;
                    if (params.get(PROPERTY_OFFSET) instanceof Number) {
                        final long progress = ((Number) params.get(PROPERTY_OFFSET)).longValue();
                        mediaController.getTransportControls().seekTo(progress);
                        if (mediaControllerCallback != null) {
                            // The callback's seek position is set before onUserSeek, so onUserSeek
                            // already sees the new value.
                            mediaControllerCallback.userSeekPosition = progress;
                            mediaControllerCallback.onUserSeek(progress);
                        }
                        builder.withMetadata(PROPERTY_OFFSET, progress);
                    }
                    break;
                case COMMAND_TOGGLE:
                    // Casts the raw params; a ClassCastException from a wrong type is caught below
                    // and the command is dropped.
                    final ButtonClickedEvent buttonClickedEvent = new ButtonClickedEvent(
                            null,
                            (String) params.get(NAME),
                            ((boolean) params.get(CHECKED) ?
                                    ButtonClickedEvent.ButtonEvent.SELECTED :
                                    ButtonClickedEvent.ButtonEvent.DESELECTED)
                    );
                    builder.withMetadata(TSB_KEY_BUTTON_NAME, buttonClickedEvent.getButtonName())
                            .withMetadata(TSB_KEY_BUTTON_EVENT, buttonClickedEvent.getEvent().toString());

                    Bundle extras = new Bundle();
                    extras.putParcelable("eventKey", buttonClickedEvent);
                    if (mediaController != null) {
                        mediaController.getTransportControls().sendCustomAction("buttonClicked", extras);
                    }
                    break;
                case COMMAND_ADD_LYRICS_VIEWED:
                    // A LINES value that is not a JSONArray throws ClassCastException, which is
                    // caught below.
                    final JSONArray lineJsonArray = ((JSONArray) params.get(LINES));
                    if (lineJsonArray == null) {
                        LOGGER.wtf("Lyric lines are null, can't handle adding lyrics viewed");
                        break;
                    }
                    final String token = (params.get(TOKEN) != null) ? (String) params.get(TOKEN) : DEFAULT_LYRICS_TOKEN;

                    lyricsViewedExtensionCommandHandler.addLyricsViewed(presentationSession, lineJsonArray, token);
                    break;
                case COMMAND_ADD_DURATION_IN_MILLISECONDS:
                    final long duration = ((Number) params.get(DURATION_IN_MILLISECONDS)).longValue();
                    final String tokenForDuration = (params.get(TOKEN) != null) ? (String) params.get(TOKEN) : DEFAULT_LYRICS_TOKEN;

                    lyricsViewedExtensionCommandHandler.addDurationInMilliseconds(presentationSession, duration, tokenForDuration);
                    break;
                case COMMAND_FLUSH_LYRIC_DATA:
                    lyricsViewedExtensionCommandHandler.flushLyricData(presentationSession);
                    break;
                case COMMAND_SYNC_SLIDER:
                    // Requires setAPLPresenter to have been called, since this call has no null
                    // check.
                    aplPresenter.showWHASyncSlider();
                    break;
                default:
                    LOGGER.w("Unknown extension event received: " + event);
            }
            // Every command except AddLyricsViewed is logged to the time-sequence client,
            // including unknown names.
            if (!event.equals(COMMAND_ADD_LYRICS_VIEWED)) {
                timeSequenceBuilderClient.submitEntry(builder.build());
            }
        } catch (JSONException | ClassCastException e) {
            LOGGER.e(e, "Exception trying to handle extension command");
        }
    }

    /**
     * Maps a playback state to the latency metric name that the Play and Pause commands opened;
     * invokeApl calls it only with those two states.
     */
    static String getMetricName(final String playbackState) {
        switch (playbackState) {
            case PLAYING_PLAYBACKSTATE:
                return "trackPlayed";
            case PAUSED_PLAYBACKSTATE:
                return "trackPaused";
            default:
                LOGGER.w("Unknown identifier: "+  playbackState);
                return "";
        }
    }

    /**
     * Until this is set, playback-state and track-change events are dropped or logged, not queued.
     */
    public void setAplController(IAPLController aplController) {
        this.aplController = aplController;
    }

    @Override
    public IExtensionEventCallback getCallback() {
        return this;
    }

    @Override
    public String getUri() {
        return URI;
    }

    public void setAPLMediaControllerCallback(final APLMediaControllerCallback mediaControllerCallback) {
        this.mediaControllerCallback = mediaControllerCallback;
    }

    public void setAPLPresentationSessionInfoProvider(final IAPLPresentationSessionInfoProvider aplPresentationSessionInfoProvider) {
        this.aplPresentationSessionInfoProvider = aplPresentationSessionInfoProvider;
    }

    /**
     * Reset only on the Play command, with TOUCH_INTERACTION as the reason.
     */
    public void setTimeoutController(final AbstractTimeoutController timeoutController) {
        this.timeoutController = timeoutController;
    }

    /**
     * Sets presentation session identifier which used for metric report.
     *
     * @param presentationSessionId tracker identifier.
     */
    public void setAPLPresentationSessionId(final String presentationSessionId) {
        // Also decides whether the seek-allowed custom action is resent, since it is compared with
        // the last session id that was sent.
        this.presentationSessionId = presentationSessionId;
    }

    /**
     * Sets an instance of APLPresenter.
     *
     * @param aplPresenter An instance of APLPresenter
     */
    public void setAPLPresenter(final APLPresenter aplPresenter) {
        this.aplPresenter = aplPresenter;
    }
    /**
     * Sets an instance of  MediaControllerCompat with mediasession token.
     *
     * @param mediaController An instance of MediaControllerCompat.
     */
    public void setMediaController(final MediaControllerCompat mediaController) {
        // May be called again with a new controller; later commands and custom actions go to
        // whichever is current.
        this.mediaController = mediaController;
    }

    /**
     * Sets name field for APL document to know what events we are listening to
     * @param name key under which playback state updates are sent to the document
     */
    public void setPlaybackStateName(final String name) {
        // Also changes the payload key used by later sendPlaybackStateUpdated calls.
        this.playbackStateName = name;
    }

    /**
     * Sets mediaLength.
     * @param mediaLength length of the media
     */
    public void setMediaLength(final long mediaLength) {
        // Pass -1 to mark the length unusable, which makes onUserSeekEvent ignore seeks and
        // updateProgress skip clamping.
        this.mediaLength = mediaLength;
    }

    /**
     * Sets isSeekAllowed.
     * @param isSeekAllowed whether seeking is allowed or not
     */
    public void setIsSeekAllowed(final boolean isSeekAllowed) {
        // Writes the static flag through this, so every instance sees it; the custom action is
        // sent only if the session id changed since the last send.
        this.isSeekAllowed = isSeekAllowed;
        sendIsSeekAllowedCustomAction(this.isSeekAllowed, this.prevPresentationSessionId);
    }

    /**
     * Sends the updated track info.
     */
    public void updateCurrentTrackInfoInLiveMap() {
        // Resends the stored audio item id to the LiveMap and the track-changed handler without
        // clearing the per-track state map.
        updateCurrentTrackInfoInLiveMap(

                this.audioItemId
        );
    }
}
