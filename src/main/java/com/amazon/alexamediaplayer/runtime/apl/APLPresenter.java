/*
 * Drives one on-screen APL document for the media player activity. renderAPLDocument records the
 * session id, token, sequence id and data source, finishes any earlier document and builds a new
 * controller over the activity's layout, with the audio-player and music-alarm extensions
 * registered on its root config. When the document reports itself displayed, onDocumentDisplayed
 * adopts the new token, records metrics, replays any playback state seen during rendering and
 * drains queued command and data-source updates that arrived too early or under another token.
 * Playback, progress and alarm events reach the document only once a controller exists and
 * extensions are registered, while EventBus events supply the show-document sequence id,
 * foreground flags and WHA track state.
 */
package com.amazon.alexamediaplayer.runtime.apl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.amazon.alexaext.DiscoveryExtensionsProvider;
import com.amazon.alexaext.ExtensionRegistrar;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.TrackState;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioPlaybackDelegate;
import com.amazon.alexamediaplayer.runtime.NPSSingleton;
import com.amazon.alexamediaplayer.runtime.apl.extension.AudioPlayerExtension;
import com.amazon.alexamediaplayer.runtime.apl.extension.ExtensionFlagsProvider;
import com.amazon.alexamediaplayer.runtime.apl.extension.MusicAlarmExtension;
import com.amazon.alexamediaplayer.runtime.apl.util.ITrackInfoResultCallback;
import com.amazon.alexamediaplayer.runtime.apl.util.TrackInfoDataSubscribeUtil;
import com.amazon.alexamediaplayer.runtime.events.APLActivityCameToForegroundFromBackgroundEvent;
import com.amazon.alexamediaplayer.runtime.events.SetShowDocumentSequenceIdEvent;
import com.amazon.alexamediaplayer.runtime.metrics.NPSMetricReporter;
import com.amazon.alexamediaplayer.runtime.metrics.VUPLMinervaMetricReporter;
import com.amazon.alexamediaplayer.runtime.metrics.VisualMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.util.BuildModelUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.APLController;
import com.amazon.apl.android.APLLayout;
import com.amazon.apl.android.APLOptions;
import com.amazon.apl.android.IAPLController;
import com.amazon.apl.android.IDocumentLifecycleListener;
import com.amazon.apl.android.LegacyLocalExtensionProxy;
import com.amazon.apl.android.RootConfig;
import com.amazon.apl.android.configuration.ConfigurationChange;
import com.amazon.apl.android.dependencies.IOnAplFinishCallback;
import com.amazon.apl.enums.RootProperty;
import com.amazon.libretto.event.TrackStateChangedEvent;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backing data (MVP P) for {@link APLActivity}.
 *
 * Main attributes are:
 * - APLActivity for the View (MVP "V")
 * - AudioPlayerExtension for Model (MVP "M")
 * - aplController for the rendered APL document
 */
public class APLPresenter implements ITrackInfoResultCallback,
        IDocumentLifecycleListener,
        IOnAplFinishCallback {

    private static final NiceLogger LOGGER = Logger.forClass(APLPresenter.class);

    /**
     * TYPE and FINISH let executeCommand spot any command whose "type" is "Finish", which triggers
     * an NPS dismissal report before the commands are run.
     */
    public static final String TYPE = "type";
    public static final String FINISH = "Finish";
    /**
     * Initial value of both the session id and the token; a token sent with a command before the
     * first display only matches if it is also empty.
     */
    private static final String DEFAULT_EMPTY_PRESENTATION = "";
    private static final String EMPTY_STRING = "";
    /**
     * Compared with mDataSource.toString(); a JSONObject with no keys serializes to exactly this
     * text, so it detects a decoupled document that came without data.
     */
    public static final String EMPTY_DATASOURCE = "{}";
    /**
     * Agent name and version are passed to RootConfig.create for every rendered document.
     */
    public static final String AGENT_NAME = "AlexaMediaPlayer";
    public static final String AGENT_VERSION = "1.0";
    private static final String NOW_PLAYING_DATA_KEY = "nowPlayingData";
    /**
     * Any document whose raw text contains this string is treated as decoupled, which on isFireTV
     * devices switches the media-length lookup from the data source to an NPS subscription.
     */
    public static final String NPS_DATASTORE_REGION = "DomainApplicationMusic_music.content";
    /**
     * Run by enableMenuButtonDisplay; it is one SetValue command that sets the display property of
     * the AudioSyncContent component to normal.
     */
    public static final String DISPLAY_MENU_BUTTON_COMMAND = "[{\"type\":\"SetValue\"," +
            "\"componentId\":\"AudioSyncContent\",\"property\":\"display\",\"value\":\"normal\"}]";
    /**
     * These keys are read by both media-length parsers, which expect progress.mediaLength as a
     * long and progress.allowScrubbing as a boolean.
     */
    private static final String ITEMS = "items";
    private static final String PROGRESS = "progress";
    private static final String MEDIA_LENGTH = "mediaLength";
    private static final String ALLOW_SCRUBBING = "allowScrubbing";
    /**
     * Actor and instance names for time-sequence entries; every entry uses presentationSessionId
     * as its segment id.
     */
    static final String TSB_ACTOR_NAME = "AMP.APLPresenter";
    static final String TSB_INSTANCE_APL_DOCUMENT_SENT_TO_VIEWHOST  = "APLDocumentSentToViewhost";
    static final String TSB_INSTANCE_DISPLAY_DOCUMENT  = "DisplayedDocument";
    static final String TSB_INSTANCE_UPDATE_SCREEN  = "UpdatedScreen";
    static final String TSB_INSTANCE_DISPLAY_LYRICS  = "DisplayedLyrics";
    static final String TSB_METADATA_KEY_ISDISPLAY_LYRICS  = "isDisplayLyrics";
    /**
     * Counter metric recorded, keyed by the set-document sequence id, when display metrics are
     * skipped after returning from background.
     */
    private static final String IGNORE_METRICREPORTING = "IgnoreUPLMetricReport";
    /**
     * Tags for queued updates; processPendingDocumentUpdate dispatches on exactly these two names
     * and silently drops any other.
     */
    static final String EXECUTE_COMMAND_DOC_UPDATE = "executeCommandDocUpdate";
    static final String LAZY_LOADING_DOC_UPDATE = "lazyLoadingDocUpdate";
    /**
     * The same type string is registered on the root config and passed to updateDataSource, so
     * both must stay equal for data-source updates to apply.
     */
    private static final String UPDATE_DATA_SOURCE_TYPE = "dynamicIndexList";
    /**
     * Matched as literal substrings of the raw commands JSON, so only text written exactly like
     * this counts; the same JSON with spaces around the colon would not match.
     */
    static final String HANDLE_LYRICS_PRESS = "\"type\":\"handleLyricsPress\"";
    static final String ISDISPLAY_LYRICS = "\"displayLyrics\":true";
    /**
     * List of service names belong to packages that should show the wha sync slider on FTV when there
     * is music playing.
     */
    private static final List<ComponentName>
            WHASyncSliderEnabledServices =
            new ArrayList<ComponentName>() {{
                // The initializer fills the list once when the class loads; membership is tested
                // with ComponentName equality, so package and class name must both match an entry.
                add(
                        new ComponentName("com.amazon.alexamediaplayer.runtime.ftv",
                                "com.amazon.wha.mediabrowserservice.MRMMediaBrowserService"));
                add(new ComponentName("com.amazon.alexamediaplayer.runtime.ftv",
                        "com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService"));
            }};
    /**
     * Not final so tests can replace it through setEventBus; onDestroy unregisters from whichever
     * bus is held at that moment.
     */
    private EventBus eventBus;
    /**
     * The weak reference to the APLActivity.
     */
    private final WeakReference<APLActivity> aplActivityWeakReference;
    /** Speed of scrolling between indices in the gallery */
    private static final Integer SCROLL_SPEED = 250;

    /**
     * Set true by createRootConfigAndRegisterExtensions and reset only through the test setter;
     * together with a non-null controller it gates playback, progress and snooze forwarding.
     */
    private boolean registrationCompleted = false;

    private final APLSendEventCallback aplSendEventCallback;
    private final AudioPlayerExtension audioPlayerExtension;
    private final MusicAlarmExtension musicAlarmExtension;
    /**
     * Added as a provider to every root config this presenter builds and finished once in
     * onDestroy.
     */
    private final DiscoveryExtensionsProvider discoveryExtensionProvider;

    /**
     * Token of the document currently displayed; it changes only in onDocumentDisplayed, and
     * executeCommand and updateDataSource queue any work whose token differs from it.
     */
    private String presentationSessionToken;
    /**
     * Null until the first doRender and again after onDestroy; destroyAplView finishes the
     * document but keeps this reference, so later calls on it may throw IllegalStateException,
     * which the command and data-source paths catch.
     */
    private IAPLController aplController;
    private final APLMediaControllerCallback aplMediaControllerCallback;
    /**
     * Set through setPlayerServiceComponentName; when it matches a list entry the slider is
     * enabled on display and on each PLAYING update.
     */
    private ComponentName currentPlayerServiceName;

    /**
     * flag to keep track when the activity comes to foreground from background.
     */
    private boolean isActivityCameToForegroundFromBackground = false;

    /**
     * Flag to keep track of the fact that the APL Activity was launched via the NPS Notification.
     */
    private boolean isActivityLaunchedFromNotification = false;
    /**
     * The sequence Id of SetDocument API
     */
    private String setDocSequenceId;
    /**
     * The sequence Id of ShowDocument API
     */
    private String showDocSequenceId;

    /**
     * Flag to check if current WHA track is in playing state
     */
    private boolean isWHATrack;

    /** Document update queued until the document is ready to handle it. */
    static final class PendingDocumentUpdate {
        private final String updateName;
        private final String updatePayload;
        private final String updateToken;

        /**
         * The annotations do not enforce anything at run time, so each argument is checked here
         * and a null one raises IllegalArgumentException before any field is set.
         */
        public PendingDocumentUpdate(@NonNull final String updateName, @NonNull final String updatePayload,
                @NonNull final String updateToken) {
            if (updateName == null) {
                throw new IllegalArgumentException("updateName is marked non-null but is null");
            }
            if (updatePayload == null) {
                throw new IllegalArgumentException("updatePayload is marked non-null but is null");
            }
            if (updateToken == null) {
                throw new IllegalArgumentException("updateToken is marked non-null but is null");
            }
            this.updateName = updateName;
            this.updatePayload = updatePayload;
            this.updateToken = updateToken;
        }

        /**
         * Value equality over all three fields; two identical queued updates compare equal, though
         * the deque itself keeps duplicates.
         */
        @Override
        public boolean equals(final java.lang.Object o) {
            if (o == this) return true;
            if (!(o instanceof APLPresenter.PendingDocumentUpdate)) return false;
            final APLPresenter.PendingDocumentUpdate other = (APLPresenter.PendingDocumentUpdate) o;
            final java.lang.Object this$updateName = this.getUpdateName();
            final java.lang.Object other$updateName = other.getUpdateName();
            // The null branches below can never be taken for real instances, because the
            // constructor rejects null and the fields are final.
            if (this$updateName == null ? other$updateName != null :
                    !this$updateName.equals(other$updateName)) return false;
            final java.lang.Object this$updatePayload = this.getUpdatePayload();
            final java.lang.Object other$updatePayload = other.getUpdatePayload();
            if (this$updatePayload == null ? other$updatePayload != null :
                    !this$updatePayload.equals(other$updatePayload)) return false;
            final java.lang.Object this$updateToken = this.getUpdateToken();
            final java.lang.Object other$updateToken = other.getUpdateToken();
            if (this$updateToken == null ? other$updateToken != null :
                    !this$updateToken.equals(other$updateToken)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the three string hashes as ((1*59 + h(name))*59 + h(payload))*59 +
            // h(token); the 43 used for null cannot occur, since no field is ever null.
            final int PRIME = 59;
            int result = 1;
            final java.lang.Object $updateName = this.getUpdateName();
            result = result * PRIME + ($updateName == null ? 43 : $updateName.hashCode());
            final java.lang.Object $updatePayload = this.getUpdatePayload();
            result = result * PRIME + ($updatePayload == null ? 43 :
                    $updatePayload.hashCode());
            final java.lang.Object $updateToken = this.getUpdateToken();
            result = result * PRIME + ($updateToken == null ? 43 :
                    $updateToken.hashCode());
            return result;
        }

        public java.lang.String toString() {
            return "APLPresenter.PendingDocumentUpdate(updateName=" + this.getUpdateName() +
                    ", updatePayload=" + this.getUpdatePayload() + ", updateToken=" +
                    this.getUpdateToken() + ")";
        }

        @NonNull
        public String getUpdateName() {
            return this.updateName;
        }

        @NonNull
        public String getUpdatePayload() {
            return this.updatePayload;
        }

        @NonNull
        public String getUpdateToken() {
            return this.updateToken;
        }
    }

    /**
     * Set on every render and used as the key for metrics and the segment id for time-sequence
     * entries; it is also pushed to the send-event callback and the audio-player extension.
     */
    private String presentationSessionId;
    private PresentationSession presentationSession;
    /**
     * Assigned in onCreate; stays null before that, which is why unsubscribeTrackInfoDataChanges
     * checks it.
     */
    private TrackInfoDataSubscribeUtil trackInfoDataSubscribeUtil;
    /**
     * Token of the document being rendered; it is promoted to presentationSessionToken only when
     * that document reports itself displayed, so updates carrying it wait in the queue until then.
     */
    private String newPresentationSessionToken;
    private JSONObject mDataSource;
    /** Used to lazily load/update data on fly */
    private final Deque<PendingDocumentUpdate> aplDocumentUpdaterQueue;
    /** Ref to track last playback state when render document is in progress */
    private String lastUpdatedPlaybackState;
    /*
     * Whether or not the presented document is a decoupled document.
     */
    private boolean isDecoupledDocument;
    private final boolean isFireTV;
    protected final TimeSequenceBuilderClient timeSequenceBuilderClient;
    /**
     * Runs the deferred media-length lookup and the delayed activity finish; the default
     * constructor creates it on the calling thread, so those runnables run on that thread's
     * looper.
     */
    private final Handler handler;
    private APLOptionsCreator aplOptionsCreator;
    private final NPSMetricReporter npsMetricReporter;
    /**
     * Inflation error callback that records a render error metric.
     */
    class APLInflationErrorCallback implements IAPLController.InflationErrorCallback {
        @Override
        public void onError(Exception e) {
            npsMetricReporter
                    .recordErrorMetric("setDocumentRendered", presentationSessionId);
            LOGGER.e("Failed to render APL document", e);
        }
    }

    /**
     * Callback invoked when an executed command action is terminated.
     */
    final Runnable errorRunnableCallback = new Runnable() {
        // Attached to each executed command action as its terminate callback, so a terminated
        // action records an executeCommand error for the current session.
        @Override
        public void run() {
            npsMetricReporter
                    .recordErrorMetric("executeCommand", presentationSessionId);
            LOGGER.e("ExecuteCommand action has been terminated");
        }
    };

    /**
     * Callback invoked when an executed command action is resolved.
     */
    final Runnable successRunnableCallback = new Runnable() {
        // Chained with then on each executed command action; it only logs.
        @Override
        public void run() {
            LOGGER.i("ExecuteCommand action has been resolved ");
        }
    };

    /**
     * Posted by finishAPLActivity; it finishes the document before the activity, and both steps
     * are no-ops once onDestroy has cleared the controller and the activity reference.
     */
    final Runnable finishAPLActivityRunnable = new Runnable() {
        @Override
        public void run() {
            destroyAplView();
            tryFinishingAPLActivity();
        }
    };

    /**
     * Constructor.
     * @param activity the activity
     * @param audioPlayerExtension the audioPlayerExtension
     */
    APLPresenter(APLActivity activity, AudioPlayerExtension audioPlayerExtension,
            DiscoveryExtensionsProvider discoveryExtensionProvider,
            APLSendEventCallback aplSendEventCallback,
            MusicAlarmExtension musicAlarmExtension,
            Deque<PendingDocumentUpdate> aplDocumentUpdaterQueue,
            APLMediaControllerCallback aplMediaControllerCallback,
            boolean isFireTV,
            TimeSequenceBuilderClient timeSequenceBuilderClient,
            Handler handler,
            APLOptionsCreator aplOptionsCreator,
            NPSMetricReporter npsMetricReporter) {
        // Held weakly so this presenter does not keep the activity alive; getActivity returns null
        // once the reference is collected or cleared.
        aplActivityWeakReference = new WeakReference<>(activity);
        this.discoveryExtensionProvider = discoveryExtensionProvider;
        this.audioPlayerExtension = audioPlayerExtension;
        this.musicAlarmExtension = musicAlarmExtension;
        this.aplSendEventCallback = aplSendEventCallback;
        this.aplDocumentUpdaterQueue = aplDocumentUpdaterQueue;
        // Both start empty and the empty id is handed to the send-event callback, so events sent
        // before the first render carry an empty session id.
        this.presentationSessionId = DEFAULT_EMPTY_PRESENTATION;
        this.presentationSessionToken = DEFAULT_EMPTY_PRESENTATION;
        this.aplSendEventCallback.setPresentationSessionId(presentationSessionId);
        this.aplMediaControllerCallback = aplMediaControllerCallback;
        // Register this presenter to the event bus
        this.eventBus = EventBus.getDefault();
        // Registration delivers the last posted sticky TrackStateChangedEvent right away, so
        // isWHATrack reflects the current track as soon as the presenter is built.
        eventBus.register(this);
        this.isFireTV = isFireTV;
        this.timeSequenceBuilderClient = timeSequenceBuilderClient;
        this.handler = handler;
        this.aplOptionsCreator = aplOptionsCreator;
        this.npsMetricReporter = npsMetricReporter;
        currentPlayerServiceName = null;
    }

    /**
     * Production wiring: each collaborator is created from the activity, and the Handler is bound
     * to the looper of the thread that constructs the presenter.
     */
    public APLPresenter(APLActivity activity, AudioPlayerExtension audioPlayerExtension) {
        this(
            activity,
            audioPlayerExtension,
            new DiscoveryExtensionsProvider(activity.getApplicationContext()),
            new APLSendEventCallback(activity),
            new MusicAlarmExtension(),
            new ArrayDeque<>(),
            new APLMediaControllerCallback("ftv"),
            BuildModelUtil.getInstance().isFTV(),
            new TimeSequenceBuilderClient(activity.getApplicationContext()),
            new Handler(),
            new APLOptionsCreator(),
            NPSMetricReporter.getNPSMetricReporterInstance(activity.getApplicationContext()));
    }

    public void onCreate() {
        LOGGER.i("onCreate");
        aplSendEventCallback.onCreate();
        audioPlayerExtension.onCreate();
        // The util is obtained with this presenter as its callback, so NPS results arrive in
        // onResult; it must be set before subscribeTrackInfoDataStoreObject runs.
        trackInfoDataSubscribeUtil = TrackInfoDataSubscribeUtil.getInstance(this);
    }

    public void onPause() {
        LOGGER.i("onPause");
        aplSendEventCallback.onPause();
    }

    public void onStop() {
        LOGGER.i("onStop");
        aplSendEventCallback.onStop();
    }

    /**
     * Releases the APL document, the extensions and the subscriptions.
     */
    public void onDestroy() {
        LOGGER.i("onDestroy");
        // The document is finished while the controller reference is still held, and only then is
        // the reference dropped further down.
        destroyAplView();
        discoveryExtensionProvider.finish();
        // The isRegistered check keeps a repeated onDestroy from unregistering twice.
        if (eventBus != null && eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
        aplSendEventCallback.onDestroy();
        audioPlayerExtension.onDestroy();
        aplController = null;
        // Clearing the reference makes getActivity return null from here on, so callbacks already
        // posted to the handler skip the activity.
        aplActivityWeakReference.clear();
        unsubscribeTrackInfoDataChanges();
    }

    private void unsubscribeTrackInfoDataChanges() {
        if (trackInfoDataSubscribeUtil != null) {
            trackInfoDataSubscribeUtil.unsubscribeTrackInfoDataChanges();
        }
    }

    /**
     * Render APL document based on the payloads received in the directive
     * @param token the new token
     * @param document the document
     * @param dataSource the datasource
     * @param sequenceId the sequenceId that was received for setDocument.
     * @param presentationSession a presentationSession instance
     */
    public void renderAPLDocument(String token, String sessionId, String document, JSONObject dataSource,
            final String sequenceId, PresentationSession presentationSession) {
        LOGGER.i("renderAPLDocument");
        // Dropping the previous playback state keeps a state from an earlier document from being
        // replayed onto this one.
        this.lastUpdatedPlaybackState = null;
        this.newPresentationSessionToken = token;
        this.presentationSessionId = sessionId;
        this.setDocSequenceId = sequenceId;
        this.mDataSource = dataSource;
        // The check runs over the whole document text, so the region string appearing anywhere
        // marks the document as decoupled.
        this.isDecoupledDocument = document.contains(NPS_DATASTORE_REGION);
        this.aplSendEventCallback.setPresentationSessionId(presentationSessionId);
        this.audioPlayerExtension.setAPLPresentationSessionId(presentationSessionId);
        this.presentationSession = presentationSession;
        doRender(document, dataSource);
    }

    /**
     * On getting result from NPS, stores the mediaLength and the seek allowed status.
     * @param result from NPS.
     */
    @Override
    public void onResult(String result) {
        // The NPS result goes straight to the parser, which always writes both the length and the
        // seek flag to the extension.
        setMediaLengthAndIsSeekAllowed(result);
    }

    /**
     * Method to get the mediaLength of the content from either datasource object
     * of document or from NPS API.
     * @param isDecoupled true if it is decoupled document.
     */
    public void getMediaLengthAndSeekInfo(boolean isDecoupled) {
        // All three must hold: an isFireTV device, a decoupled document and a data source
        // serializing to "{}"; in every other case the length comes from the data source.
        if (isFireTV && isDecoupled && EMPTY_DATASOURCE.equals(mDataSource.toString())) {
            LOGGER.i("Decoupled document received on FireTV");
            subscribeTrackInfoDataStoreObject();
        } else {
            // getMediaLength yields -1 when the data lacks a usable progress entry; unsubscribing
            // stops later NPS results from overwriting this value.
            audioPlayerExtension.setMediaLength(getMediaLength(mDataSource));
            unsubscribeTrackInfoDataChanges();
        }
    }

    void setDataSource(JSONObject datasource) {
        mDataSource = datasource;
    }

    /**
     * {@link SetShowDocumentSequenceIdEvent} to store the sequenceId of the ShowDocument.
     * @param event : show document event
     */
    @Subscribe
    public void setSequenceIdForShowDocument(SetShowDocumentSequenceIdEvent event) {
        // Stored whenever the event is posted; onDocumentDisplayed compares it with the
        // set-document sequence id.
        showDocSequenceId = event.getSequenceId();
    }

    /**
     * Get data store object to retrieve mediaLength and seeking status from NPS.
     */
    public void subscribeTrackInfoDataStoreObject() {
        // Skipped when the activity is gone; the application context is used for the subscription
        // rather than the activity itself.
        final APLActivity activity = aplActivityWeakReference.get();
        if (activity != null) {
            Context context = activity.getApplicationContext();
            LOGGER.i("Subscribe track info data store object");
            trackInfoDataSubscribeUtil.subscribeTrackInfoData(context);
        }
    }

    /**
     * Parses the string from NPS getTrackInfo API
     * and sets mediaLength and isSeekAllowed in the audio player extension.
     * @param jsonString
     *          mediaLength and seeking status as a string from NPS.
     */
    private void setMediaLengthAndIsSeekAllowed(String jsonString) {
        // Example: {"progress":{"mediaLength":180000,"allowScrubbing":true}} gives 180000 and
        // true, and {} leaves the defaults -1 and false.
        long mediaLength = -1;
        boolean isSeekAllowed = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has(PROGRESS)) {
                JSONObject progressObj = jsonObject.getJSONObject(PROGRESS);
                mediaLength = progressObj.getLong(MEDIA_LENGTH);
                // If allowScrubbing is missing, getBoolean throws after mediaLength was read, so
                // the extension receives 180000 but a seek flag of false.
                isSeekAllowed = progressObj.getBoolean(ALLOW_SCRUBBING);
            }
            LOGGER.d("mediaLength:" + mediaLength + " isSeekAllowed:" + isSeekAllowed);
        } catch (JSONException e) {
            LOGGER.e("Error parsing json string", e);
        } finally {
            // The finally block always pushes both values, so a parse failure resets the extension
            // to -1 and false instead of leaving earlier values in place.
            audioPlayerExtension.setMediaLength(mediaLength);
            audioPlayerExtension.setIsSeekAllowed(isSeekAllowed);
        }

    }

    /**
     * Gets the mediaLength from the jsonObject
     * @param jsonObject
     *      the data source object of the document.
     * @return
     *      value of mediaLength in milliseconds. Returns -1 if error in parsing.
     */
    private long getMediaLength(JSONObject jsonObject) {
        // Walks nowPlayingData.items[0].progress; with items present the seek flag is set as a
        // side effect, while on any failure the flag is left untouched and -1 is returned.
        try {
            if (jsonObject != null && jsonObject.has(NOW_PLAYING_DATA_KEY)) {
                JSONObject nowPlayingData = jsonObject.getJSONObject(NOW_PLAYING_DATA_KEY);
                // isNull is true both for a missing items key and for an explicit JSON null, so
                // either case falls through to -1.
                if (nowPlayingData != null && !nowPlayingData.isNull(ITEMS)) {
                    JSONArray items = nowPlayingData.getJSONArray(ITEMS);

                    if (items != null && items.length() > 0) {
                        // Extracting from the first object from the data source as this is the initial playback
                        JSONObject trackDataSource = items.getJSONObject(0);
                        JSONObject progressObj = trackDataSource.getJSONObject(PROGRESS);
                        long mediaLength = progressObj.getLong(MEDIA_LENGTH);
                        boolean isSeekAllowed = progressObj.getBoolean(ALLOW_SCRUBBING);

                        LOGGER.d("isSeekAllowed: [%s]", isSeekAllowed);
                        audioPlayerExtension.setIsSeekAllowed(isSeekAllowed);

                        return mediaLength;
                    }
                }
            }
        } catch (JSONException e) {
            LOGGER.e(e, "Error getting mediaLength");
        }
        return -1;
    }

    private void doRender(String document, JSONObject dataSource) {
        // If the previous document has not been destroyed, destroy it.
        destroyAplView();

        APLActivity activity = aplActivityWeakReference.get();
        // Same liveness test as getActivity; it also ensures getAPLLayout below finds a live
        // activity.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LOGGER.w("doRender called but activity is destroyed. skipping");
            return;
        }

        APLLayout aplLayout = getAPLLayout();
        // Registers this presenter for lifecycle callbacks, which is how onDocumentDisplayed gets
        // called for the new document.
        aplLayout.getPresenter().addDocumentLifecycleListener(this);

        // The creator must hold the callback, extension and flags for the current presentation
        // session before createAPLOptions reads them.
        aplOptionsCreator.setAPLSendEventCallback(aplSendEventCallback);
        aplOptionsCreator.setAudioPlayerExtension(audioPlayerExtension);
        aplOptionsCreator.setExtensionFlagsProvider(new ExtensionFlagsProvider(presentationSession));

        final APLOptions options = aplOptionsCreator.createAPLOptions(dataSource, activity, this);
        // This sets registrationCompleted before the controller exists, so forwarding still waits
        // until render returns a controller.
        final RootConfig rootConfig = createRootConfigAndRegisterExtensions();
        LOGGER.i("Passing APL document to viewhost to render.");
        try {
            // Dispatch metrics are recorded before render, so the measured span includes inflating
            // the document.
            VUPLMinervaMetricReporter.recordNpsDispatchToVisualMetric(presentationSessionId);
            timeSequenceBuilderClient.submitEntry(new TimeSequenceInstanceEntry.Builder()
                    .segmentId(presentationSessionId)
                    .actor(TSB_ACTOR_NAME)
                    .name(TSB_INSTANCE_APL_DOCUMENT_SENT_TO_VIEWHOST)
                    .build());
            audioPlayerExtension.setLastDisplayedTimestamp();
            // render returns the new controller, which is stored here and then shared with the
            // audio-player extension.
            aplController = APLController.builder()
                    .aplOptions(options)
                    .rootConfig(rootConfig)
                    .aplDocument(document)
                    .startTime(System.currentTimeMillis())
                    .aplLayout(aplLayout)
                    .errorCallback(new APLInflationErrorCallback())
                    .disableAsyncInflate(true)
                    .render();
            audioPlayerExtension.setAplController(aplController);
        } catch (UnsatisfiedLinkError | NullPointerException e) {
            // Outside Robolectric the error is rethrown; under it the failure is only logged and
            // aplController keeps its earlier value.
            if (!isRobolectric()) {
                throw e;
            }
            // UnsatisfiedLinkError or NPE exceptions should rise if code is running in an actual Android device.
            // Just log an exception if the code is being tested under Robolectric unit testing.
            LOGGER.d("UnsatisfiedLinkError or NPE encountered during Robolectric unit testing, ignoring.");
        }
    }

    /**
     * Returns the APLLayout of the activity.
     * @return the APLLayout associated with the activity.
     */
    @VisibleForTesting
    APLLayout getAPLLayout() {
        // Goes through getActivity, which returns null for a finishing or destroyed activity;
        // doRender has already checked those same conditions.
        return getActivity().getAplLayout();
    }

    /**
     * Creates the root config associated with the current APL Activity and registers
     * the extensions on it.
     * @return a populated APL root config.
     */
    @VisibleForTesting
    RootConfig createRootConfigAndRegisterExtensions() {
        RootConfig rootConfig = RootConfig.create(AGENT_NAME, AGENT_VERSION);
        // The scroll command duration uses the value 250 from SCROLL_SPEED.
        rootConfig.set(RootProperty.kScrollCommandDuration, SCROLL_SPEED);
        rootConfig.registerDataSource(UPDATE_DATA_SOURCE_TYPE);
        // The discovery provider supplies extensions found at run time, while the audio-player and
        // music-alarm extensions are wrapped in legacy proxies and registered directly.
        rootConfig.extensionProvider(
            new ExtensionRegistrar()
                .addProvider(discoveryExtensionProvider)
                .registerExtension(new LegacyLocalExtensionProxy(audioPlayerExtension))
                .registerExtension(new LegacyLocalExtensionProxy(musicAlarmExtension))
        );
        // Set on every call, whether or not the later render succeeds.
        registrationCompleted = true;
        return rootConfig;
    }

    @Override
    public void onDocumentDisplayed() {
        LOGGER.i("APL Document displayed to the user.");
        // Promoting the token here lets queued updates carrying it run when the queue is drained
        // below.
        presentationSessionToken = newPresentationSessionToken;
        if (isActivityCameToForegroundFromBackground) {
            isActivityCameToForegroundFromBackground = false;
            // for audio cards, document is rendered and we still need to report the metrics if "ShowDocument" and
            // "SetDocument" has the same id
            if (isActivityLaunchedFromNotification || !isShowDocAndSetDocHaveSameSequenceId()) {
                LOGGER.w(
                        "Not reporting metrics [isActivityLaunchedFromNotification: %s, isShowAndSetDocHasSameSequenceId: %s]",
                        isActivityLaunchedFromNotification, isShowDocAndSetDocHaveSameSequenceId());
                isActivityLaunchedFromNotification = false;
                npsMetricReporter.recordCounterMetric(IGNORE_METRICREPORTING, setDocSequenceId);
                // This return also skips the media-length lookup, the playback replay and the
                // queue drain below, so queued updates stay queued until a later display.
                return;
            }
        }
        VisualMetricsRecorderUtil.recordVisualUPL(presentationSessionId);
        timeSequenceBuilderClient.submitEntry(new TimeSequenceInstanceEntry.Builder()
                .segmentId(presentationSessionId)
                .actor(TSB_ACTOR_NAME)
                .name(TSB_INSTANCE_DISPLAY_DOCUMENT)
                .build());
        VUPLMinervaMetricReporter.recordDispatchToVisualMetric(presentationSessionId);

        final APLPresenter aplPresenter = this;
        // Deferred to the handler; the lambda reads the isDecoupledDocument field when it runs,
        // not the value at the time of posting.
        handler.post(() -> {
            aplPresenter.getMediaLengthAndSeekInfo(isDecoupledDocument);
        });

        // Replaying goes through sendPlaybackUpdatedEvent, which now forwards because the
        // controller and registration are both in place.
        if (lastUpdatedPlaybackState != null) {
            LOGGER.i("Playback state changed during rendering updating state");
            sendPlaybackUpdatedEvent(lastUpdatedPlaybackState);
        }
        // Runs after the token promotion, so updates for this document execute while those for any
        // other token are queued again.
        processAplDocumentUpdaterQueue();
        audioPlayerExtension.sendCustomActionOnDocumentDisplayed();
        audioPlayerExtension.updateCurrentTrackInfoInLiveMap();
        // The session id is passed as the track id, so its contains check holds for any non-null
        // id and the outcome depends on isFireTV and isWHATrack.
        enableWHASyncSliderFragment(presentationSessionId);

        /*
         * Only enables WHA sync slider for services specified in the list on FTV.
         */
        if (currentPlayerServiceName != null &&
                WHASyncSliderEnabledServices.contains(currentPlayerServiceName)) {
            enableWHASyncSliderFragment();
        }
        npsMetricReporter.recordCounterMetric("setDocumentRendered", presentationSessionId);
        NPSSingleton.getsInstance().getClientWrapper().refreshCache();
    }

    /**
     * Checks whether setDoc and showDoc have the same sequenceId.
     * @return true if the sequence ids of both documents match.
     */
    private boolean isShowDocAndSetDocHaveSameSequenceId() {
        LOGGER.i("setDocSequenceId: %s, showDocSequenceId:%s", setDocSequenceId, showDocSequenceId);
        // A null set-document id always compares unequal; otherwise the two ids must be equal
        // strings.
        return setDocSequenceId != null && setDocSequenceId.equals(showDocSequenceId);
    }

    /**
     * If there is a configuration change event, we need to propagate the change to APL.
     * @param config Configuration object
     * @param aplLayout AplLayout object representing the underlying DOM
     */
    public void onConfigurationChanged(@NonNull Configuration config, @NonNull APLLayout aplLayout) {
        // Without a controller there is no document to resize, so the change is ignored.
        if (aplController != null) {
            LOGGER.i("onConfig Changed, applying new values to APLLayout");
            // Width and height come from the activity's current display metrics in pixels, while
            // the font scale comes from the new configuration.
            DisplayMetrics metrics = aplActivityWeakReference.get().getResources().getDisplayMetrics();
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;

            LOGGER.i("new width: " + width + ", new height: " + height);

            final ConfigurationChange configurationChange = aplLayout.createConfigurationChange()
                    .width(width)
                    .height(height)
                    .fontScale(config.fontScale)
                    .build();
            try {
                aplLayout.handleConfigurationChange(configurationChange);
            } catch (APLController.APLException e) {
                LOGGER.wtf("Cannot handle configuration change.", e);
            }
        }
    }

    public void sendLoadListDataEvent(String token, Map<String, Object> args) {
        // The token argument is not used; only the arguments are forwarded.
        aplSendEventCallback.sendLoadListDataEvent(args);
    }

    public void executeCommand(String commands, String token) {
        // Before any render there is no controller, so the commands wait in the queue with their
        // token.
        if (aplController == null) {
            LOGGER.i("Got execute commands but the document is not ready to handle it, add it to update queue");
            aplDocumentUpdaterQueue.add(new PendingDocumentUpdate(EXECUTE_COMMAND_DOC_UPDATE,
                    commands, token));
            return;
        }
        // A null token never equals the stored token, so such commands are always queued.
        if (!presentationSessionToken.equals(token)) {
            LOGGER.i(
                    "Got execute commands but the presentation token doesn't match the current "
                            + "document, add it to update queue");
            aplDocumentUpdaterQueue
                    .add(new PendingDocumentUpdate(EXECUTE_COMMAND_DOC_UPDATE, commands, token));
            return;
        }
        LOGGER.d("Document is rendered, aplController not null, calling execute command with: " + commands);
        try {
            JSONArray array = new JSONArray(commands);
            // Only the first Finish command triggers the dismissal report; parse errors are logged
            // and the commands are still passed to the controller below.
            for (int i = 0; i < array.length(); i++) {
                JSONObject command = array.getJSONObject(i);
                if (command.has(TYPE)) {
                    String controlMediaType = command.getString(TYPE);
                    if (controlMediaType != null && controlMediaType.equals(FINISH)) {
                        audioPlayerExtension.reportDismissNPS();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.d(e, "Error parsing command " + commands);
        }
        try {
            final APLPresenter aplPresenter = this;
            // Each resulting action gets the error runnable as its terminate callback and the
            // success runnable as its continuation.
            aplController.executeCommands(commands, action -> {
                action.addTerminateCallback(aplPresenter.errorRunnableCallback);
                action.then(aplPresenter.successRunnableCallback);
            });
            // Lyrics presses are logged to the time sequence with a flag telling whether the
            // command text also asks to display lyrics.
            if (commands.contains(HANDLE_LYRICS_PRESS)) {
                timeSequenceBuilderClient.submitEntry(new TimeSequenceInstanceEntry.Builder()
                        .segmentId(presentationSessionId)
                        .actor(TSB_ACTOR_NAME)
                        .name(TSB_INSTANCE_DISPLAY_LYRICS)
                        .withMetadata(TSB_METADATA_KEY_ISDISPLAY_LYRICS, commands.contains(ISDISPLAY_LYRICS))
                        .build());
            }
        } catch (IllegalStateException e) {
            LOGGER.w("Cannot execute commands because document is finished.", e);
            npsMetricReporter.recordErrorMetric("executeCommand", presentationSessionId);
        }
    }

    public void updateDataSource(final String commands, final String token) {
        // Same gating as executeCommand: no controller or a token mismatch means the payload is
        // queued as a lazy-loading update.
        if (aplController == null) {
            LOGGER.d("Got updatedDataSource but the document is not ready to handle it, add it to update queue");
            aplDocumentUpdaterQueue.add(new PendingDocumentUpdate(LAZY_LOADING_DOC_UPDATE, commands, token));
            return;
        }
        if (!presentationSessionToken.equals(token)) {
            LOGGER.d(
                    "Got updatedDataSource but the presentation token doesn't match the current "
                            + "document, add it to update queue");
            aplDocumentUpdaterQueue
                    .add(new PendingDocumentUpdate(LAZY_LOADING_DOC_UPDATE, commands, token));
            return;
        }
        try {
            LOGGER.d("Document is rendered, aplController not null, calling updateDataSource with: " + commands);
            final APLPresenter presenter = this;
            // The reply comes back asynchronously through updateDataSourceCallback.
            aplController.updateDataSource(UPDATE_DATA_SOURCE_TYPE, commands,
                    success -> presenter.updateDataSourceCallback(success));
        } catch (IllegalStateException e) {
            LOGGER.w("Cannot update data source because document is finished.", e);
            npsMetricReporter.recordErrorMetric("updateDataSource", presentationSessionId);
        }
    }

    void updateDataSourceCallback(boolean success) {
        if (success) {
            LOGGER.d("Successfully updated APL data source");
            // Only a successful update records an UpdatedScreen entry; a failure records an
            // updateDataSource error metric instead.
            timeSequenceBuilderClient.submitEntry(new TimeSequenceInstanceEntry.Builder()
                    .segmentId(presentationSessionId)
                    .actor(TSB_ACTOR_NAME)
                    .name(TSB_INSTANCE_UPDATE_SCREEN)
                    .build());
        } else {
            npsMetricReporter.recordErrorMetric("updateDataSource", presentationSessionId);
            LOGGER.e("APL updateDataSource unsuccessful");
        }
    }

    public void sendPlaybackUpdatedEvent(final String playbackState) {
        LOGGER.d("sendPlaybackUpdatedEvent, new playback state: " + playbackState);
        // Stored before any checks so that a state received during rendering is replayed by
        // onDocumentDisplayed.
        this.lastUpdatedPlaybackState = playbackState;

        // On PLAYING from a listed service the slider is enabled even if the document is not yet
        // ready.
        if (lastUpdatedPlaybackState.equals("PLAYING") && currentPlayerServiceName != null &&
                WHASyncSliderEnabledServices.contains(currentPlayerServiceName)) {
            enableWHASyncSliderFragment();
        }
        if (aplController != null && registrationCompleted) {
            APLActivity activity = getActivity();
            // An empty state is stored but never forwarded, so a replayed empty state also stops
            // here.
            if (activity == null || EMPTY_STRING.equals(playbackState)) {
                return;
            }
            LOGGER.i("call audio player extension playback state updated");
            // The activity's current slider flag is passed along with the state.
            audioPlayerExtension.playbackStateUpdated(playbackState, activity.isWHASyncSliderEnabled());
        } else {
            LOGGER.w("controller is null or registration is not completed, not updating to playback state: "
                    + playbackState);
        }
    }

    public void sendMusicAlarmSnoozedEvent() {
        // Snooze and progress updates are dropped, not queued, while no controller exists or
        // registration is incomplete.
        if (aplController == null || !registrationCompleted) {
            return;
        }
        musicAlarmExtension.onSnoozed(aplController);
    }

    public void updateProgress(long timeInMilliSeconds) {
        if (aplController == null || !registrationCompleted) {
            return;
        }
        audioPlayerExtension.updateProgress(timeInMilliSeconds);
    }

    /**
     * This is used only for unit testing.
     */
    @VisibleForTesting
    void setAplController(IAPLController aplController) {
        this.aplController = aplController;
    }

    /**
     * This is used only for unit testing.
     */
    @VisibleForTesting
    void setNewPresentationSessionToken(String newPresentationSessionToken) {
        this.newPresentationSessionToken = newPresentationSessionToken;
    }

    /**
     * This is used only for unit testing.
     */
    @VisibleForTesting
    void setPresentationSessionId(String presentationSessionId) {
        this.presentationSessionId = presentationSessionId;
    }

    /**
     * This is used only for unit testing.
     *
     * @param registrationCompleted the Aplextensions registration status.
     */
    @VisibleForTesting
    void setRegistrationCompleted(boolean registrationCompleted) {
        this.registrationCompleted = registrationCompleted;
    }

    /**
     * This is used only for unit testing.
     * @param setDocSequenceId
     *            the sequenceIf of the set document command.
     */
    @VisibleForTesting
    void setSetDocSequenceId(String setDocSequenceId) {
        this.setDocSequenceId = setDocSequenceId;
    }


    @VisibleForTesting
    IAPLController getAplController() {
        return aplController;
    }

    @VisibleForTesting
    public APLSendEventCallback getAplSendEventCallback() {
        return aplSendEventCallback;
    }

    @VisibleForTesting
    public AudioPlayerExtension getAudioPlayerExtension() {
        return audioPlayerExtension;
    }

    @VisibleForTesting
    public MusicAlarmExtension getMusicAlarmExtension() {
        return musicAlarmExtension;
    }

    /**
     * Called when the APL Document is displayed, and processes any pending updates to the
     * APL Document.
     */
    private synchronized void processAplDocumentUpdaterQueue() {
        APLPresenter.PendingDocumentUpdate pendingDocumentUpdate;
        // The count is taken up front because mismatched updates are added back to the tail while
        // processing; for queue [A with the current token, B with another], A runs, B is re-queued
        // and the loop stops after two polls.
        int pendingCount = aplDocumentUpdaterQueue.size();
        while (pendingCount-- > 0 && (pendingDocumentUpdate = aplDocumentUpdaterQueue.poll()) != null) {
            processPendingDocumentUpdate(pendingDocumentUpdate);
        }
    }

    private synchronized void processPendingDocumentUpdate(APLPresenter.PendingDocumentUpdate pendingDocumentUpdate) {
        final String updatePayload = pendingDocumentUpdate.getUpdatePayload();
        final String updateToken = pendingDocumentUpdate.getUpdateToken();
        final String updateName = pendingDocumentUpdate.getUpdateName();
        LOGGER.d("Processing a [%s] from the document update queue with presentation token %s and "
                + "payload: %s", updateName, updateToken, updatePayload);
        // executeCommand and updateDataSource apply the same gating again, so an update still not
        // matching is queued for the next display.
        if (EXECUTE_COMMAND_DOC_UPDATE.equals(updateName)) {
            executeCommand(updatePayload, updateToken);
        } else if (LAZY_LOADING_DOC_UPDATE.equals(updateName)) {
            updateDataSource(updatePayload, updateToken);
        }
    }

    /**
     * Returns the listener's APL activity
     * @return the current APLActivity, or log if the current activity is finished/destroyed.
     */
    private APLActivity getActivity() {
        APLActivity activity = aplActivityWeakReference.get();
        // Null is returned for a collected, finishing or destroyed activity, and every caller
        // checks for it.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LOGGER.i("Activity is either destroyed or finished");
            return null;
        }
        return activity;
    }

    /**
     * Shows the WHA audio adjust slider.
     */
    public void showWHASyncSlider() {
        LOGGER.i("Show WHA audio adjust slider");
        APLActivity activity = getActivity();
        if (activity != null) {
            activity.showWHASyncSliderFragment();
        }
    }

    /**
     * Enable WHA audio adjust slider if the track id for the document being rendered matches with the
     * WHA media track id.
     * Disable this otherwise.
     * @param trackId : Track Id for the document being rendered
     */
    public void enableWHASyncSliderFragment(final String trackId) {
        APLActivity activity = getActivity();
        if (activity != null) {
            // Enabled only when all hold: an isFireTV device, a non-null track id containing the
            // session id, and a playing WHA track; otherwise the slider is disabled.
            if (isFireTV && trackId != null && trackId.contains(presentationSessionId) && isWHATrack) {
                LOGGER.i("enable WHA Sync Slider Fragment");
                activity.enableWHASyncSliderFragment();
                enableMenuButtonDisplay();
            } else {
                activity.disableWHASyncSliderFragment();
            }
        } else {
            LOGGER.e("Activity is null");
        }
    }

    /**
     * Enable WHA audio adjust slider on FireTV
     */
    public void enableWHASyncSliderFragment() {
        APLActivity activity = getActivity();
        if (activity != null) {
            // Unlike the overload above, only isFireTV decides; enabling also shows the menu
            // button through enableMenuButtonDisplay.
            if (isFireTV) {
                LOGGER.i("enable WHA Sync Slider Fragment");
                activity.enableWHASyncSliderFragment();
                enableMenuButtonDisplay();
            } else {
                LOGGER.d("disable WHA Sync Slider Fragment");
                activity.disableWHASyncSliderFragment();
            }
        } else {
            LOGGER.e("Activity is null");
        }
    }

    /**
     * Stores the component name of the media browser service that owns the current NPS state.
     */
    public void setPlayerServiceComponentName(ComponentName playerComponentName) {
        currentPlayerServiceName = playerComponentName;
    }

    @VisibleForTesting
    public APLMediaControllerCallback getAplMediaControllerCallback() {
        return aplMediaControllerCallback;
    }

    /**
     * This is used only for unit testing.
     */
    @VisibleForTesting
    void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    void enableMenuButtonDisplay() {
        // Skipped until a controller is rendered; the command JSON only sets the display property of
        // AudioSyncContent to normal.
        if (aplController != null) {
            // Runs without a callback, so its result is neither logged nor measured.
            aplController.executeCommands(DISPLAY_MENU_BUTTON_COMMAND, null);
        }
    }

    /**
     * Finishes the current APL document, if there is one.
     */
    private void destroyAplView() {
        // The reference is kept after finishing; exceptions from an already finished document are
        // logged and ignored.
        try {
            if (aplController != null) {
                LOGGER.d("Finishing the APL document");
                aplController.finishDocument();
            }
        } catch (IllegalStateException | IndexOutOfBoundsException e) {
            LOGGER.w("Document is already finished.", e);
        }
    }

    /**
     * Handles aplAcitiviy finish event after 4 seconds.
     */
    public void finishAPLActivity() {
        LOGGER.d("Finish APL activity with 4000 delay");
        // Each call posts another runnable after 4000 ms, and none of the code here removes
        // earlier ones.
        handler.postDelayed(finishAPLActivityRunnable, 4000);
    }

    /**
     * Tries to finish the APL Activity, if it hasn't been done already
     */
    private void tryFinishingAPLActivity() {
        APLActivity aplActivity = getActivity();
        if (aplActivity != null) {
            LOGGER.d("Finishing the APLActivity (not for real yet, just a log)");
            // getActivity has already excluded finishing or destroyed activities, so finish runs
            // at most once per live activity here.
            aplActivity.finish();
        } else {
            LOGGER.i("APLActivity already finished or destroyed");
        }
    }

    /**
     * Handler for TrackStateChangedEvent from Libretto
     * Sets the flag isWHATrack to true if there is a WHA track in playing state
     */
    @Subscribe(sticky = true)
    public void onTrackStateChange(TrackStateChangedEvent trackStateChangedEvent) {
        LOGGER.i("onTrackStateChange");
        TrackInfo mTrackInfo = trackStateChangedEvent.getStateBag().getTrackInfo();
        LOGGER.d("info : " + mTrackInfo);
        // A playing WHA track sets the flag and may enable the slider; a paused WHA track leaves
        // the flag unchanged; a non-WHA track or a null track info clears it.
        if (mTrackInfo != null) {
            if (WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(mTrackInfo)
                    && TrackState.PLAYING.equals(mTrackInfo.getTrackState())) {
                isWHATrack = true;
                LOGGER.i("WHA Track in Playing state");
                String trackId = mTrackInfo.getTrackId();
                if (trackId != null) {
                    enableWHASyncSliderFragment(trackId);
                }
            } else if (!WholeHomeAudioPlaybackDelegate.isWholeHomeAudioTrack(mTrackInfo)) {
                isWHATrack = false;
            }
        } else {
            LOGGER.i("TrackInfo is null");
            isWHATrack = false;
        }
    }

    /**
     * Event handler for APLActivityCameToForegroundFromBackground event from APLActivity.
     */
    @Subscribe
    public void onActivityCommingtoForegroundEvent(APLActivityCameToForegroundFromBackgroundEvent event) {
        LOGGER.i("APLActivityCameToForegroundFromBackground: %s, isActivityLaunchedFromNotification: %s",
                event.isActivityCameToForegroundFromBackground(), event.isActivityLaunchedFromNotification());
        // Both flags are consumed in onDocumentDisplayed, which clears the foreground flag on the
        // next display.
        this.isActivityCameToForegroundFromBackground = event.isActivityCameToForegroundFromBackground();
        this.isActivityLaunchedFromNotification = event.isActivityLaunchedFromNotification();
    }

    /**
     * Checks the build fingerprint to determine if the test is running in Robolectric.
     * @return if the build fingerprint is to determine if the test is running in Robolectric.
     */
    private boolean isRobolectric() {
        // Robolectric reports this fingerprint, so doRender can tell a test run from a device.
        return "robolectric".equals(Build.FINGERPRINT);
    }

    /**
     * This is used only for unit testing.
     * @param trackInfoDataSubscribeUtil set the trackInfoDataSubsribeUtil
     */
    @VisibleForTesting
    void setTrackInfoDataSubscribeUtil(TrackInfoDataSubscribeUtil trackInfoDataSubscribeUtil) {
        this.trackInfoDataSubscribeUtil = trackInfoDataSubscribeUtil;
    }

    /**
     * Callback method invoked by the client library when the backend requests finishing APL Activity
     */
    @Override
    public void onAplFinish() {
        final Activity activity = aplActivityWeakReference.get();
        // Finishes right away instead of after the delay used by finishAPLActivity, and leaves the
        // document itself alone.
        if(activity != null && !(activity.isDestroyed() || activity.isFinishing())) {
            activity.finish();
        }
    }

}
