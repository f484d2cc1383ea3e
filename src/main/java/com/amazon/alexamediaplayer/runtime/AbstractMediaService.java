/*
 * Runs an Android media browser service that takes directive intents, sorts them by action and
 * directive type, and passes playback work to a FocusManager backed by an AMPManager. onCreate
 * builds its collaborators in a fixed order: persistence, clients, SIM client, media session,
 * AMPManager, FocusManager, then the MAP client. Later steps read fields that earlier steps set.
 * onStartCommand sends system and control intents to small handlers and everything else to
 * processDirectivesIntent. That method parses the directive, forwards metadata or SMBS-bound
 * intents to other components, starts playback metrics, and records a time-sequence entry keyed by
 * a segment id that is kept across intents. Persistence flags and a delayed self-stop decide how
 * long the service lives, and subclasses supply focus, configuration and notification behavior.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.model.Directive;
import amazon.speech.simclient.Header;
import amazon.speech.simclient.common.InvocationStatus;
import amazon.speech.simclient.directive.DirectiveClient;
import amazon.speech.simclient.directive.DirectiveKeys;
import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.media.MediaBrowserServiceCompat;

import com.amazon.alexamediaplayer.PersistenceManager;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;
import com.amazon.alexamediaplayer.musicalarms.MusicAlarmCoordinator;
import com.amazon.alexamediaplayer.playback.AudioCapabilitiesProvider;
import com.amazon.alexamediaplayer.runtime.ampmanager.AMPManager;
import com.amazon.alexamediaplayer.runtime.ampmanager.IAMPConfigurationBuilderProvider;
import com.amazon.alexamediaplayer.runtime.broadcastreceiver.MediaReceivers;
import com.amazon.alexamediaplayer.runtime.metrics.MediaMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.notification.MediaNotificationManager;
import com.amazon.alexamediaplayer.runtime.notification.NotificationChannelCreator;
import com.amazon.alexamediaplayer.runtime.util.ContextHelper;
import com.amazon.alexamediaplayer.runtime.util.DirectiveIntentParser;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.runtime.util.MAPClient;
import com.amazon.alexamediaplayer.runtime.util.MAPClientCallback;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.ProviderInfo;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.SetAudioItemMetadataDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.StopDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.Provider;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerItem;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.StoreSequenceDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyDiscoverableDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyLoginOAuthDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyNextDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPauseDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayUriDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlaybackDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPreviousDirective;
import com.amazon.alexamediaplayer.speechmodel.util.DirectiveWrapper;
import com.amazon.alexamediaplayer.util.BuildModelUtil;
import com.amazon.alexamediaplayer.util.PackageUpdatedIntentHandler;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;
import com.amazon.whad.api.WholeHomeAudioServiceClient;
import com.google.common.base.Optional;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base media browser service that receives directive intents and hands them to AMP.
 */
public abstract class AbstractMediaService extends MediaBrowserServiceCompat {
    /**
     * Intent extras read by processDirectivesIntent. Directive and sequence ids found here take
     * priority over the ids inside the parsed directive, and EXTRA_EVENT_ID is both read and
     * rewritten by updateSegmentId.
     */
    protected static final String EXTRA_DIRECTIVE_ID = "directiveId";
    protected static final String EXTRA_SEQUENCE_ID = "sequenceId";
    protected static final String EXTRA_EVENT_ID = "event_id";

    protected static final String ACTION_USER_ACTIVE = "amazon.intent.action.USER_ACTIVE";

    /**
     * Action prefix that marks a prepare-phase directive. isPrepareIntent matches it with
     * startsWith, so any action beginning with this text takes the prepare path in
     * processDirectivesIntent.
     */
    protected static final String PREPARE_DIRECTIVE_PREFIX = "com.amazon.speech.prepare";
    /**
     * Suffix added to a trimmed sequence id when a next or previous command arrives in the
     * "Spotify" namespace; for example "abc.NextCommandIssued" becomes "abc" followed by this
     * suffix.
     */
    protected static final String SPOTIFY_NAMESPACE_CHECK = ".Spotify";
    protected static final String LOCALE_CHANGE_INTENT_ACTION = "android.intent.action.LOCALE_CHANGED";
    /**
     * Prefix checked by isLocalCommand; matching intents go to processLocalCommandIntent and on to
     * the MusicAlarmCoordinator.
     */
    protected static final String LOCAL_COMMAND_PREFIX = "com.amazon.speech.LocalCommand";
    protected static final String MAP_NAME_CHANGED_INTENT = "com.amazon.dcp.sso.action.AmazonAccountPropertyService.property.changed";
    protected static final String MEDIA_BUTTON_INTENT_ACTION = "android.intent.action.MEDIA_BUTTON";
    protected static final String ALERTS_ACTION = "amazon.alexa.alerts.ALERTS_ACTION";

    protected static final String TSB_ACTOR_NAME = "AMP.MediaService";

    /**
     * Class names that forwardMetadataIntent and forwardUpdateMetadataIntent resolve against this
     * app's own package to build the target ComponentNames.
     */
    static final String RAMBS_SERVICE_NAME = "com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService";
    static final String MRM_MEDIA_SERVICE_NAME = "com.amazon.wha.mediabrowserservice.MRMMediaBrowserService";
    /**
     * Packages whose presence PackageUpdatedIntentHandler reports. The SMBS ComponentNames below
     * are built against one or the other, and the AMPR variant is chosen when both are reported.
     */
    static final String SMBS_PACKAGE = "com.amazon.spotify.mediabrowserservice";
    static final String AMPR_PACKAGE = "com.amazon.alexamediaplayer.runtime.ftv";
    public static final String AUDIO_UPDATEMETADATA_ACTION = "com.amazon.speech.AudioPlayer_UpdateMetadata";

    /**
     * Markers searched for inside a sequence id to decide whether a "Spotify"-namespace directive
     * records its metrics under a rewritten sequence id.
     */
    private static String NEXT_COMMAND = "NextCommandIssued";
    private static String PREVIOUS_COMMAND = "PreviousCommandIssued";

    protected static int INTERACTION_ID_PREFIX_INDEX = 0;
    public static final String ENDPOINT_DETECTION_TIME = "end_of_speech_time";
    public static final String OOBE_COMPLETION_ACTION = "com.amazon.kindle.otter.oobe.OOBE_COMPLETE";

    /**
     * Id passed to ServiceStartTypeManager together with the foreground notification built in
     * initializeServiceStartTypeManager.
     */
    private static final int NOTIFICATION_ID = 2272;
    /**
     * Delay in milliseconds after the SMBS kill broadcast is sent, before onStartCommand ends the
     * whole process from a posted Runnable.
     */
    private static final int EXIT_DELAY_MS = 500;

    static final String ALERT_SNOOZE = "snooze";
    static final String ALERT_DISMISS = "dismiss";
    /**
     * Play requestor type that marks a musical alarm. For such PlayDirectives,
     * processPlayNotificationId receives the requestor id instead of the directive's notification
     * id.
     */
    static final String ALERT_MUSICAL_ALARM = "ALERT";
    static final String EXTRA_ALERT_ACTION = "alert_action";
    static final String EXTRA_TIMED_EVENT_ID = "timed_event_id";

    static final String MEDIA_BUTTON_INTENT_EXTRA = "android.intent.extra.KEY_EVENT";
    static final String STOP_SERVICE_ACTION = "com.amazon.alexaMediaPlayerRuntime.STOP_SERVICE";
    static final String SPOTIFY_DISCOVERABLE_ACTION = "com.amazon.spotify.discoverable";
    static final String SPOTIFY_PLAYERINFO_ACTION = "com.amazon.speech.CardRenderer_Spotify_PlayerInfo";
    static final String SPOTIFY_AUDIO_METADATA_ACTION =
        "com.amazon.speech.AudioPlayer.Presentation_Spotify_SetAudioItemMetadata";
    static final String SPOTIFY_KILL_ACTION = "com.amazon.spotify.kill";
    static final String SPOTIFY_SEND_DIRECTIVE_PERMISSION = "com.amazon.spotify.SEND_SPOTIFY_DIRECTIVE";
    static final String SPOTIFY_PROVIDER_NAME = "Spotify";
    /**
     * Captures the text between "segmentId:" and the next "}" using a lookbehind and a lookahead,
     * so group 1 contains neither marker. For an event id of "{seq:1,segmentId:ab-9}" the match is
     * "ab-9". The lazy quantifier stops at the first closing brace after the marker.
     */
    public static final Pattern SEGMENT_ID_PATTERN = Pattern.compile("(?<=segmentId:)(.*?)(?=\\})");

    /**
     * Metadata keys and entry names for the TimeSequenceBuilderClient entries submitted from
     * updateSegmentId and processDirectivesIntent.
     */
    private static final String TSB_METADATA_KEY_NAMESPACE_STRING = "namespace";
    private static final String TSB_METADATA_KEY_NAME_STRING = "name";
    private static final String TSB_METADATA_KEY_ISPREPARE_BOOL = "isPreparePhase";
    private static final String TSB_METADATA_KEY_GENERATED_SEGMENTID = "generatedId";

    private static final String TSB_INSTANCE_RECEIVE_DIRECTIVE = "ReceiveDirective";
    private static final String TSB_INSTANCE_GENERATED_SEGMENTID = "GeneratedSegmentId";

    /**
     * Category string set on the foreground notification built in
     * initializeServiceStartTypeManager.
     */
    private static final String SUPPRESS_NOTIFICATIONS = "suppress_notification";
    // Delay before the service stops itself.
    private static final long STOP_SELF_DELAY_MS = TimeUnit.MINUTES.toMillis(10);
    private static final NiceLogger LOGGER = Logger.forClass(AbstractMediaService.class);
    /**
     * Zero. It is also passed to System.exit as the exit status when the process ends after an
     * SMBS install.
     */
    private static final int START_INDEX = 0;
    /**
     * Queried only after an SMBS-bound SetAudioItemMetadata directive has been broadcast, to
     * decide whether local handling continues.
     */
    private BuildModelUtil buildModelUtil = BuildModelUtil.getInstance();

    // Media Browser Services
    private final ComponentName SMBSDiscoverableComponent = new ComponentName(
        SMBS_PACKAGE,
        "com.amazon.spotify.mediabrowserservice.broadcastreceiver.SpotifyReceivers$SpotifyDiscoverableDirectiveReceiver");
    /**
     * Receivers in the AMPR package. They are used instead of the SMBS-package receivers whenever
     * isSMBSInAMPRFound is true.
     */
    private final ComponentName SMBSInAMPRDiscoverableComponent = new ComponentName(
        AMPR_PACKAGE,
        "com.amazon.spotify.mediabrowserservice.broadcastreceiver.SpotifyReceivers$SpotifyDiscoverableDirectiveReceiver");
    /**
     * Built lazily from the application context on first use, then reused by both metadata
     * forwarding methods.
     */
    private ComponentName rambsAudioItemMetadataComponent;
    private ComponentName mrmAudioItemMetadataComponent;
    private ComponentName SMBSAudioItemMetadataComponent = new ComponentName(
        SMBS_PACKAGE,
        "com.amazon.spotify.mediabrowserservice.broadcastreceiver.SpotifyReceivers$AudioItemMetadataDirectiveReceiver");
    private ComponentName SMBSInAMPRAudioItemMetadataComponent = new ComponentName(
        AMPR_PACKAGE,
        "com.amazon.spotify.mediabrowserservice.broadcastreceiver.SpotifyReceivers$AudioItemMetadataDirectiveReceiver");
    /**
     * Only the SMBS package has a kill receiver here; broadcastSpotifyKillIntent targets it even
     * when the AMPR variant is reported.
     */
    private final ComponentName SMBSSpotifyKillComponent = new ComponentName(
        SMBS_PACKAGE,
        "com.amazon.spotify.mediabrowserservice.broadcastreceiver.SpotifyReceivers$SpotifyKillReceiver");

    // SyncSimClient to retrieve synchronous APIs that store data in UDE
    protected ISynchronizedSimClient synchronizedSimClient;
    /**
     * Routes the ResetUserInactivity directive that sendResetUserInActivityDirective builds.
     */
    protected DirectiveClient directiveClient;
    protected Context context;
    protected ServiceStartTypeManager serviceStartTypeManager;
    protected FocusManager focusManager;
    /**
     * Main-looper handler created in onCreate. It runs the delayed self-stop and the delayed
     * foreground start, so neither can be scheduled before onCreate.
     */
    protected Handler handler;

    protected WholeHomeAudioServiceClient whasClient;
    /**
     * Created in onCreate from this service, the subclass configuration provider and whasClient.
     * Most intent handlers call into it, so they expect onCreate to have completed.
     */
    protected AMPManager ampManager;
    // This could be an GMM, RAMM, or any other MediaNotificationManager.
    protected MediaNotificationManager mediaNotificationManager;

    protected MAPClient mapClient;
    /**
     * Set only through setMusicAlarmCoordinator. While it is null, local-command intents are
     * logged and dropped.
     */
    protected MusicAlarmCoordinator musicAlarmCoordinator;
    protected ContextHelper contextHelper;

    protected MediaSessionManager mediaSessionManager;
    protected PersistenceManager persistenceManager;
    protected TimeSequenceBuilderClient timeSequenceBuilderClient;

    protected DirectiveIntentParser directiveIntentParser;
    protected PresentationSession presentationSession;
    protected MAPClient.CustomerAttributeCallback mapClientCallback;
    /**
     * Set from application meta-data in onCreate. When true, the foreground start is posted 2000
     * ms after creation.
     */
    protected boolean isTabMode;

    /**
     * Singleton obtained in the constructor and initialized in onCreate. It reports whether SMBS
     * is installed, in its own package or in AMPR, and recognizes the SMBS install intent.
     */
    PackageUpdatedIntentHandler packageUpdatedIntentHandler;
    /**
     * Segment id shared across intents. updateSegmentId overwrites it only when an intent carries
     * a non-empty event id, so an intent without one inherits the last value.
     */
    private String currentSegmentId = "";

    /**
     * The parser may be null here; onCreate substitutes a default DirectiveIntentParser, and
     * setDirectiveParser can replace it later.
     */
    protected AbstractMediaService(DirectiveIntentParser directiveIntentParser){
        this.directiveIntentParser = directiveIntentParser;
        packageUpdatedIntentHandler = PackageUpdatedIntentHandler.getInstance();
    }

    protected AbstractMediaService() {
            this(null);
    }

    /**
     * Asks MAPClient for the device name using mapClientCallback, which wraps ampManager, so
     * initMAPClient must have run first.
     */
    protected void refreshDeviceName() {
        LOGGER.d("refreshing MAP device name");
        mapClient.getDeviceName(mapClientCallback);
    }

    /**
     * Subclass hooks called at set points. onPreCreate runs in onCreate before any field here is
     * set. getAMPConfigurationProvider runs when AMPManager is built, and initFocusManager right
     * after ampManager.onCreate. getNowPlayingLauncherPlayerName runs whenever metadata is
     * forwarded.
     */
    public abstract void onPreCreate();
    public abstract IAMPConfigurationBuilderProvider getAMPConfigurationProvider();
    public abstract FocusManager initFocusManager();
    public abstract String getNowPlayingLauncherPlayerName();

    @Override
    public void onCreate() {
        super.onCreate();
        //DO NOT USE CONTEXT BEFORE THIS, CONTEXT WILL NOT BE SET

        onPreCreate();
        LOGGER.i("onCreate");
        // The context field is first assigned here, after onPreCreate, so onPreCreate cannot rely
        // on it.
        context = getApplicationContext();

        persistenceManager = PersistenceManager.getInstance();
        // PersistenceManager is initialized before anything that reads persistence, such as
        // setRuntimePersistent and delayStopService.
        persistenceManager.init(context);

        packageUpdatedIntentHandler.initialize(context);

        timeSequenceBuilderClient = new TimeSequenceBuilderClient(context);

        directiveClient = new DirectiveClient(context);
        // Copies the SMBS flag into a static field of the receiver class; the copy is taken once,
        // at service creation.
        MediaReceivers.SpotifyDirectiveReceiver.smbsFound = packageUpdatedIntentHandler.isSMBSFound();

        // The handler must exist before initializeServiceStartTypeManager, which passes it to
        // ServiceStartTypeManager.
        handler = new Handler(Looper.getMainLooper());
        try {
            // Reads a boolean from this package's manifest meta-data, defaulting to false. If the
            // application has no meta-data bundle, metaData is null and the exception lands in the
            // catch below, leaving isTabMode false.
            boolean isTabModeInternal = getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getBoolean("com.amazon.alexa.multimodal.tab.mode",false);
            LOGGER.i("Is tab mode " + isTabModeInternal);
            if(isTabModeInternal) {
                isTabMode = true;
            }
        } catch (Exception e){
            LOGGER.e("Failed to load meta-data, Exception: " + e.getMessage());
        }

        // Must come after the context, handler and tab-mode steps, because it builds a
        // notification from context and passes on handler and isTabMode.
        initializeServiceStartTypeManager();

        // The SIM client must be obtained before clearRenderedDocumentState and ContextHelper,
        // which both use it.
        synchronizedSimClient = SimClientHelper.getInstance().getSynchronizedSimClient();
        // clear device context on startup

        clearRenderedDocumentState();

        contextHelper = new ContextHelper(synchronizedSimClient);
        // Marks the audio player idle through ContextHelper at startup, before any directive
        // arrives.
        setIdleAudioPlayerContext();

        whasClient = new WholeHomeAudioServiceClient();

        //Initialize and set media session manager callback
        mediaSessionManager = new MediaSessionManager(context);
        mediaSessionManager.initialize();
        // Gives the media session token to MediaBrowserServiceCompat so that connecting clients
        // are bound to this session.
        setSessionToken(mediaSessionManager.getSessionToken());
        mediaSessionManager.setSimClient(synchronizedSimClient);

        AudioCapabilitiesProvider.setAudioManager((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
        // AMPManager needs whasClient and the subclass configuration. Its onCreate must run before
        // the FocusManager is created and registered as a player state listener.
        ampManager = new AMPManager(this, getAMPConfigurationProvider(), whasClient);
        ampManager.onCreate();

        focusManager = initFocusManager();

        ampManager.registerPlayerStateChangeListener(focusManager);

        // Falls back to a default parser only when neither the constructor nor setDirectiveParser
        // supplied one.
        if(directiveIntentParser == null){
            directiveIntentParser = new DirectiveIntentParser();
        }

        // initMAPClient reads ampManager, so it must stay after AMPManager creation;
        // refreshDeviceName then needs the MAPClient it builds.
        initMAPClient();

        refreshDeviceName();

        // In tab mode the foreground start is deferred through delayedStartForeground rather than
        // done during creation.
        if(getTabMode()) {
            delayedStartForeground();
        }
    }

    /**
     * Posts serviceStartTypeManager.handleStartAction to the main looper after 2000 ms. It needs
     * handler and serviceStartTypeManager from onCreate.
     */
    void delayedStartForeground() {
        Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
                serviceStartTypeManager.handleStartAction();
            }
        };

        handler.postDelayed(startRunnable, 2000);
    }

    public boolean getTabMode() {
        return isTabMode;
    }

    /**
     * Removes the RenderedDocumentState entry under the AudioPlayer.Presentation.APL namespace
     * from the SIM client's device context. onCreate calls it on every creation, so no such entry
     * from an earlier run remains.
     */
    public void clearRenderedDocumentState() {
        LOGGER.i("Clear RenderedDocumentState");
        String nameString = "RenderedDocumentState";
        String namespaceString = "AudioPlayer.Presentation.APL";
        Header header = new Header(namespaceString, nameString);
        synchronizedSimClient.removeDeviceContext(header, false);
    }

    protected void setIdleAudioPlayerContext() {
        contextHelper.setAudioPlayerIdle();
    }

    /**
     * Builds the MAPClient from the application context and a callback that captures the current
     * ampManager reference, so ampManager must already be set when this runs.
     */
    protected void initMAPClient() {
        mapClient = new MAPClient(new MAPClient.StdMAPResourceProvider(getApplicationContext()));
        mapClientCallback = new MAPClientCallback(ampManager);
    }

    /**
     * Restarts the self-stop countdown. Any pending stop is removed first, so repeated calls never
     * stack. A new stop is then posted after STOP_SELF_DELAY_MS (10 minutes, 600000 ms), unless
     * default persistence is on, in which case nothing is scheduled.
     */
    public void delayStopService() {
        handler.removeCallbacks(delayStopSelfService);
        // the service is persistent, don't stop it
        if (persistenceManager.getDefaultPersistent()) {
            LOGGER.i("Persistent, not scheduling stop %s", getClass().getSimpleName());
            return;
        }
        LOGGER.i("Scheduling stop %s after a delay of [%d] ms.", getClass().getSimpleName(), STOP_SELF_DELAY_MS);
        handler.postDelayed(delayStopSelfService, STOP_SELF_DELAY_MS);
    }

    /**
     * Cancels a pending delayed stop without scheduling a new one.
     */
    public void cancelStopService() {
        LOGGER.i("Canceling stopping of service %s", getClass().getSimpleName());
        handler.removeCallbacks(delayStopSelfService);
    }

    /**
     * One shared Runnable, so removeCallbacks in delayStopService, cancelStopService and onDestroy
     * finds and cancels the exact instance that was posted.
     */
    final Runnable delayStopSelfService = new Runnable() {
        @Override
        public void run() {
            LOGGER.i("Stopping the service");
            stopSelf();
        }
    };

    /**
     * Sends each intent to the first matching branch below, so the order of the checks sets
     * priority; an intent that matches no system action is treated as a directive. Every path
     * returns START_NOT_STICKY, so the system is not asked to recreate the service after it is
     * killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent indicates the system is restarting us after a crash.
        if (intent == null) {
            LOGGER.d("Started with null Intent (restarted).");
            return START_NOT_STICKY;
        }
        LOGGER.i("Handling intent action = " + intent.getAction());

        if (isOOBECompletionIntent(intent)) {
            handleOOBECompletion(intent);
        } else if (isAlexaConnectivityIntent(intent)) {
            handleAlexaConnectivity(intent);
        } else if (isKickStartIntent(intent)) {
            LOGGER.d("Kick starting MediaService...");
            // this will create service and ensure all the modules are listening to events
        } else if (isShutdownIntent(intent)) {
            LOGGER.d("Shutdown intent...");
            processShutdownIntent();
        } else if (isMAPDeviceNameChangedIntent(intent)) {
            LOGGER.d("got device name change");
            refreshDeviceName();
        } else if (isWHAStopIntent(intent)) {
            LOGGER.d("got STOP intent from WholeHomeAudio Service");
            processWHAStopIntent(intent);
        } else if (isLocalCommand(intent)) {
            processLocalCommandIntent(intent);
        } else if (isSingletonSpotifyPolicyChangeIntent(intent)) {
            LOGGER.d("got SingletonSpotifyPolicyChangeIntent from WholeHomeAudio Service");
            processSingletonSpotifyPolicyChangeIntent(intent);
        } else if (isMediaButtonIntent(intent)) {
            mediaSessionManager.handleMediaIntent(intent);
        } else if (packageUpdatedIntentHandler.isSMBSPackageAdded(context, intent)) {
            LOGGER.i("SMBS APK Installed. Sending SMBS Kill intent & restarting Media Service.");
            broadcastSpotifyKillIntent();
            final Handler exitHandler = new Handler();
            exitHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LOGGER.i("Exiting...");
                    System.exit(START_INDEX);
                }
            }, EXIT_DELAY_MS);
        } else if(AUDIO_UPDATEMETADATA_ACTION.equals(intent.getAction())) {
            forwardUpdateMetadataIntent(intent);
        } else {
            // Every remaining action, including prepare-phase ones, is parsed as a directive.
            LOGGER.i("BishopService onStartCommand start processDirectivesIntent");
            processDirectivesIntent(intent);
            LOGGER.i("BishopService onStartCommand Done processDirectivesIntent");
        }

        return START_NOT_STICKY;
    }

    /**
     * Treats OOBE completion as regained connectivity and refreshes the device name.
     */
    protected void handleOOBECompletion(Intent intent) {
        LOGGER.i("OOBE completed");
        ampManager.handleAlexaConnectivity(true);
        refreshDeviceName();
    }

    /**
     * Parses the intent into a directive and returns it. Returns null when the parser is missing
     * or parsing fails. Also returns null when the directive is consumed here: an SMBS
     * discoverable directive, an ignored OAuth login, or SMBS metadata forwarded on most devices.
     * Otherwise it records metrics, starts playback listeners, passes the directive to the
     * FocusManager and submits a time-sequence entry.
     */
    protected Directive processDirectivesIntent(Intent intent) {

        if (intent == null || directiveIntentParser == null) {
            return null;
        }

        String directiveId = intent.getStringExtra(EXTRA_DIRECTIVE_ID);
        String sequenceId = intent.getStringExtra(EXTRA_SEQUENCE_ID);
        // Defaults to -1 when the intent carries no end-of-speech time; the value is passed on to
        // the metrics start methods.
        long endOfSpeechTime = intent.getLongExtra(ENDPOINT_DETECTION_TIME, -1);
        // The segment id is updated before parsing, so even an intent that fails to parse changes
        // currentSegmentId and has its event-id extra rewritten.
        String segmentId = updateSegmentId(intent);
        Optional<DirectiveWrapper> directiveWrapperOptional = directiveIntentParser.getDirective(intent);
        if (directiveWrapperOptional == null || !directiveWrapperOptional.isPresent()) {
            LOGGER.d("Unable to parse directive from intent.");
            return null;
        }

        Directive directive = directiveWrapperOptional.get().getDirective();
        // Ids from intent extras take priority; the wrapper's ids are used only when an extra is
        // null or empty.
        if(TextUtils.isEmpty(directiveId)) {
            directiveId = directiveWrapperOptional.get().getDirectiveId();
        }
        if(TextUtils.isEmpty(sequenceId)) {
            sequenceId = directiveWrapperOptional.get().getSequenceId();
        }
        // Forwarding to RAMBS or MRM does not return, so the same directive continues through the
        // checks below. A SetAudioItemMetadata with metadata from the SPOTIFY_PROVIDER_NAME
        // provider can be forwarded here and also broadcast to SMBS.
        if(isRambsMetadataIntent(directive)) {
            LOGGER.i("directive is isRambsMetadataIntent" );
            forwardMetadataIntent(intent);
        }

        // Check if SMBS is installed
        if ((packageUpdatedIntentHandler.isSMBSFound()) || (packageUpdatedIntentHandler.isSMBSInAMPRFound())) {
            // Check if SpotifyDiscoverable Intent received
            if (isSpotifyGuestConnectDirective(directive)) {
                LOGGER.d("Received Spotify Discoverable intent, forwarding to SpotifyMediaBrowserService");
                broadcastSpotifyDiscoverableIntent(intent);
                return null;
            }
            // Ignore SpotifyLoginOAuthDirective Directive if SMBS is installed.
            if (directive instanceof SpotifyLoginOAuthDirective) {
                LOGGER.i("Ignoring directive [ name = %s, namespace = %s, directiveId = %s, sequenceId = %s ]",
                    directive.getName(), directive.getNamespace(), directiveId, sequenceId);
                return null;
            }
            // Record a metric if SMBS is installed but the user tries to play Spotify Content via
            // Utterance
            if ((directive instanceof SpotifyPlayUriDirective) && (MediaMetricsRecorderUtil.getMetricsRecorder() != null)) {
                // The PLAY_URI metric is recorded only when a recorder exists; the directive
                // itself is still handled normally afterwards.
                LOGGER.d("Received Spotify PlayURI after SMBS was installed");
                MediaMetricsRecorderUtil.getMetricsRecorder().recordOccurrence(SpotifyMetrics.PLAY_URI_AFTER_SMBS_INSTALL);
            }
            // Forward Spotify Audio Metadata intent if SMBS is installed
            if (isSpotifyAudioMetadataDirective(directive)) {
                LOGGER.i("Received Spotify SetAudioItemMetadata intent, forwarding to "
                    + "SpotifyMediaBrowserService");
                broadcastSpotifyAudioMetadataIntent(intent);
                // Only non-multimodal FTV devices keep handling the directive here
                if(!buildModelUtil.isFTV() || buildModelUtil.isMultimodalFTV()) {
                    return null;
                }
            }
        }

        LOGGER.i("Received directive [ name = %s, namespace = %s, directiveId = %s, sequenceId = %s"
            + ", segmentId = %s ]",
                directive.getName(), directive.getNamespace(), directiveId, sequenceId, segmentId);
        // Checking if the namespace is Spotify to fix the metrics
        if ("Spotify".equals(directive.getNamespace())) {
            // Worked example: sequence id "s1.NextCommandIssued" has its first dot at index 2, so
            // metrics get "s1" plus SPOTIFY_NAMESPACE_CHECK. A sequence id with a marker but no
            // dot yields SPOTIFY_NAMESPACE_CHECK alone. Other sequence ids in this namespace, and
            // all other namespaces, are passed unchanged.
            if (sequenceId != null && (sequenceId.contains(NEXT_COMMAND) || sequenceId.contains(PREVIOUS_COMMAND))) {
                recordDirectiveMetrics(directive,
                        (sequenceId.indexOf(".") != -1 ? sequenceId.substring(0, sequenceId.indexOf(".")) : "") + SPOTIFY_NAMESPACE_CHECK, intent);
            }
            else {
                recordDirectiveMetrics(directive, sequenceId, intent);
            }
        }
        else {
            recordDirectiveMetrics(directive, sequenceId, intent);
        }

        // The payload is redacted through LogUtil before it is logged.
        LOGGER.d("Directive payload = " + LogUtil.redact(directive.getPayload()));
        // Handle the directive
        if (isPrepareIntent(intent)) {
            // Prepare-phase directives go to the FocusManager with the prepare flag set and skip
            // every metrics and listener branch below. Unlike the normal path, this path does not
            // filter out PlayerInfoDirective.
            focusManager.handleDirective(directive, directiveId, segmentId, true);
        } else {
            // In metrics for storesequencedirective, we don't differentiate between station and ralph, so no branching is required here.
            if (directive instanceof StoreSequenceDirective) {
                // The sequence id is registered for UPL2 metrics before the metrics start call
                // reads the directive.
                MediaMetricsRecorderUtil.addSequenceIdForUPL2Metrics(sequenceId);

                StoreSequenceDirective storeSequenceDirective = (StoreSequenceDirective) directive;
                MediaMetricsRecorderUtil.startStoreSequenceMetrics(getApplicationContext(), intent,
                        storeSequenceDirective, endOfSpeechTime);

                startListeningForStreamStartsPlayingForDirective(storeSequenceDirective);
            } else if (directive instanceof PlayDirective) {
                MediaMetricsRecorderUtil.addSequenceIdForUPL2Metrics(sequenceId);

                PlayDirective playDirective = (PlayDirective) directive;
                // The presentationSession field is assigned only here, so it holds the session of
                // the most recent PlayDirective.
                presentationSession = playDirective.getPresentationSession();
                PlayDirective.AudioItem audioItem = playDirective.getAudioItem();

                MediaMetricsRecorderUtil.startPlayDirectiveMetrics(getApplicationContext(),
                        intent, playDirective, endOfSpeechTime);
                startListeningForStreamStartsPlayingForDirective(playDirective);

                // Track info is reported only when both the audio item and the presentation
                // session are present; the base processCurrentTrackInfo does nothing with it.
                if(audioItem !=null && presentationSession != null) {
                    processCurrentTrackInfo(audioItem.getAudioItemId(), presentationSession.getPresentationSessionId());
                }

                final String notificationId = playDirective.getNotificationId();

                // Only REPLACE_PREVIOUS play behavior reaches this call. With no play requestor,
                // or a requestor whose type is not ALERT_MUSICAL_ALARM, the PlayDirective's
                // notification id is passed. A requestor of type "ALERT" supplies its own id
                // instead.
                if (isImmediatelyStreamingPlayDirective(directive)) {
                    processPlayNotificationId(playDirective.getPlayRequestor() == null
                            || !ALERT_MUSICAL_ALARM.equals(playDirective.getPlayRequestor().getType())
                                    ? notificationId
                                    : playDirective.getPlayRequestor().getId(),
                            playDirective.getPlayBehavior());
                }
            } else if (isSpotifyPlaybackDirective(directive)) {

                MediaMetricsRecorderUtil.startSpotifyPlayDirectiveMetrics(getApplicationContext(),
                        intent, (SpotifyPlaybackDirective) directive, endOfSpeechTime);

                processSpotifyPlaybackDirective(directive);
            } else if (isPlaybackStopDirective(directive)) {
                // Stop and pause directives attach a UPL metrics recorder so AMPManager can log
                // when playback stops.
                startListeningForStopPlayingDirective(intent);
            }

            // If this is PlayerInfoDirective, we just discard it, so no need to pass to focus manager.
            if (!(directive instanceof PlayerInfoDirective)) {
                // In the normal path a PlayerInfoDirective is dropped here, after any RAMBS or MRM
                // forwarding above has already happened.
                focusManager.handleDirective(directive, directiveId, segmentId, false);
            }
        }

        // No entry is written when the segment id is null or empty, which holds until some intent
        // has carried an event id.
        if(!TextUtils.isEmpty(segmentId)) {

            timeSequenceBuilderClient.submitEntry(new TimeSequenceInstanceEntry.Builder()
                    .segmentId(segmentId)
                    .actor(TSB_ACTOR_NAME)
                    .name(TSB_INSTANCE_RECEIVE_DIRECTIVE)
                    .withMetadata(TSB_METADATA_KEY_ISPREPARE_BOOL, isPrepareIntent(intent))
                    .withMetadata(TSB_METADATA_KEY_NAMESPACE_STRING, directive.getNamespace())
                    .withMetadata(TSB_METADATA_KEY_NAME_STRING, directive.getName())
                    .withMetadata(EXTRA_DIRECTIVE_ID, directiveId)
                    .build());

        }

        return directive;
    }

    protected void recordDirectiveMetrics(Directive directive, String sequenceId, Intent intent) {
        // No-op by default; subclasses may record metrics here.
    }

    /**
     * Derives the segment id from the intent's event-id extra. If the extra contains
     * "segmentId:...}", the captured text is used. Otherwise, for example "evt-42", a random UUID
     * is generated, associated with the event id and logged as a GeneratedSegmentId entry keyed by
     * the event id. With no event id, the previous value is kept. The result is written back into
     * the intent, so copies made later carry the segment id, not the raw event id.
     */
    protected String updateSegmentId(Intent intent) {
        String eventId = intent.getStringExtra(EXTRA_EVENT_ID);

        if(!TextUtils.isEmpty(eventId)) {
            Matcher segmentMatcher = SEGMENT_ID_PATTERN.matcher(eventId);
            if (segmentMatcher.find()) {
                currentSegmentId = segmentMatcher.group(1);
            } else {
                String newGeneratedId = UUID.randomUUID().toString();
                timeSequenceBuilderClient.createAssociation(newGeneratedId, eventId);
                timeSequenceBuilderClient.submitEntry(new TimeSequenceInstanceEntry.Builder()
                        .segmentId(eventId)
                        .actor(TSB_ACTOR_NAME)
                        .name(TSB_INSTANCE_GENERATED_SEGMENTID)
                        .withMetadata(TSB_METADATA_KEY_GENERATED_SEGMENTID, newGeneratedId)
                        .build());
                currentSegmentId = newGeneratedId;
            }
        }

        intent.putExtra(EXTRA_EVENT_ID, currentSegmentId);

        return currentSegmentId;
    }

    /**
     * Send the SpotifyDiscoverable intent to the SpotifyMediaBrowserService
     *
     * @param intent SpotifyDiscoverable Intent
     */
    void broadcastSpotifyDiscoverableIntent(final Intent intent) {
        // Builds a new intent with only the original extras and the discoverable action. It is
        // sent as an explicit broadcast that only receivers holding
        // SPOTIFY_SEND_DIRECTIVE_PERMISSION can get.
        final Intent spotifyDirectiveIntent = new Intent();
        spotifyDirectiveIntent.setAction(SPOTIFY_DISCOVERABLE_ACTION);
        spotifyDirectiveIntent.putExtras(intent.getExtras());
        // The AMPR receiver is chosen whenever isSMBSInAMPRFound is true, even if the standalone
        // SMBS package is also reported.
        if (packageUpdatedIntentHandler.isSMBSInAMPRFound()) {
            spotifyDirectiveIntent.setComponent(SMBSInAMPRDiscoverableComponent);
        } else {
            spotifyDirectiveIntent.setComponent(SMBSDiscoverableComponent);
        }
        sendBroadcast(spotifyDirectiveIntent, SPOTIFY_SEND_DIRECTIVE_PERMISSION);
        LOGGER.i("Spotify Discoverable forwarded");
    }

    /**
     * Send SpotifyKill intent to the SpotifyMediaBrowserService
     */
    void broadcastSpotifyKillIntent() {
        // The kill intent carries no extras and always targets the receiver in the SMBS package.
        final Intent spotifyKillIntent = new Intent();
        spotifyKillIntent.setAction(SPOTIFY_KILL_ACTION);
        spotifyKillIntent.setComponent(SMBSSpotifyKillComponent);
        sendBroadcast(spotifyKillIntent, SPOTIFY_SEND_DIRECTIVE_PERMISSION);
        LOGGER.i("Broadcasting SMBS Kill Intent");
    }

    /**
     * Send SpotifyAudioMetadata intent to the SpotifyMediaBrowserService
     *
     * @param intent Spotify AudioItemMetadata Intent
     */
    void broadcastSpotifyAudioMetadataIntent(final Intent intent) {
        // Same pattern as the discoverable broadcast: a fresh intent with copied extras, the AMPR
        // receiver when reported, and the permission required of the receiver.
        final Intent spotifyAudioIntent = new Intent();
        spotifyAudioIntent.setAction(SPOTIFY_AUDIO_METADATA_ACTION);
        spotifyAudioIntent.putExtras(intent.getExtras());
        if (packageUpdatedIntentHandler.isSMBSInAMPRFound()) {
            spotifyAudioIntent.setComponent(SMBSInAMPRAudioItemMetadataComponent);
        } else {
            spotifyAudioIntent.setComponent(SMBSAudioItemMetadataComponent);
        }
        sendBroadcast(spotifyAudioIntent, SPOTIFY_SEND_DIRECTIVE_PERMISSION);
        LOGGER.i("Spotify AudioItemMetadata forwarded");
    }

    /**
     * Forward the metadata intent to either the MRM or the RAMBS media browser service
     *
     * @param intent Intent to be forwarded
     */
    void forwardMetadataIntent(final Intent intent) {

        String destinationService;
        // Copies the whole intent, action and extras included, so setting the component does not
        // change the caller's intent.
        final Intent audioIntent = new Intent(intent);

        final Context context = getApplicationContext();
        if (rambsAudioItemMetadataComponent == null) {
            rambsAudioItemMetadataComponent = new ComponentName(context, RAMBS_SERVICE_NAME);
        }

        if (mrmAudioItemMetadataComponent == null) {
            mrmAudioItemMetadataComponent = new ComponentName(context, MRM_MEDIA_SERVICE_NAME);
        }

        // The subclass reports the current now-playing player. A name containing
        // "MRMMediaBrowserService" routes to MRM. A null, empty or other name routes to RAMBS, and
        // the log then reports RAMBS_SERVICE_NAME.
        destinationService = getNowPlayingLauncherPlayerName();
        if (!TextUtils.isEmpty(destinationService) && destinationService.contains("MRMMediaBrowserService")) {
            audioIntent.setComponent(mrmAudioItemMetadataComponent);
        } else {  // either RAMBS is playing within AMP or AMPR has to send to RAMBS
            audioIntent.setComponent(rambsAudioItemMetadataComponent);
            destinationService = RAMBS_SERVICE_NAME;
        }
        // Delivered through startService to the chosen service component in this app's package.
        context.startService(audioIntent);
        LOGGER.i("Intent [%s] forwarded to [%s]", audioIntent.getAction(), destinationService);
    }

    /**
     * Forwards AUDIO_UPDATEMETADATA_ACTION intents to RAMBS without directive parsing or a player
     * check. It copies the intent first and creates the RAMBS component lazily, as
     * forwardMetadataIntent does.
     */
    void forwardUpdateMetadataIntent(final Intent intent) {
        final Intent audioIntent = new Intent(intent);
        final Context context = getApplicationContext();

        if (rambsAudioItemMetadataComponent == null) {
            rambsAudioItemMetadataComponent = new ComponentName(context, RAMBS_SERVICE_NAME);
        }
        audioIntent.setComponent(rambsAudioItemMetadataComponent);
        context.startService(audioIntent);
        LOGGER.i("forwardUpdateMetadataIntent: Intent [%s] forwarded to RAMBS", audioIntent.getAction());
    }

    /**
     * Subclass hook. For immediately streaming PlayDirectives it receives the chosen notification
     * id and the play behavior. From processSpotifyPlaybackDirective it receives a PlayUri
     * notification id with null behavior, or two nulls for next and previous.
     */
    protected abstract void processPlayNotificationId(final String notificationId, final com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective.PlayBehavior playBehavior);

    /**
     * Starts stream metrics for the directive, then reports a notification id only for PlayUri
     * (its own id) and for Next or Previous (null). SpotifyPlayDirective gets no notification
     * call.
     */
    protected void processSpotifyPlaybackDirective(Directive directive) {
        startListeningForStreamStartsPlayingForDirective((SpotifyPlaybackDirective) directive);

        if (directive instanceof SpotifyPlayUriDirective) {
            String notificationId = ((SpotifyPlayUriDirective) directive).getNotificationId();
            processPlayNotificationId(notificationId, null);
        } else if (directive instanceof SpotifyNextDirective || directive instanceof SpotifyPreviousDirective) {
            processPlayNotificationId(null, null);
        }
    }

    /**
     * The four directive types that take the playback-metrics path; SpotifyPauseDirective is
     * handled as a stop by isPlaybackStopDirective instead.
     */
    private static boolean isSpotifyPlaybackDirective(Directive directive) {
        return (directive instanceof SpotifyPlayDirective) ||
                (directive instanceof SpotifyPlayUriDirective) ||
                (directive instanceof SpotifyNextDirective) ||
                (directive instanceof SpotifyPreviousDirective);
    }

    /**
     * True only for a SetAudioItemMetadataDirective whose metadata has a provider named exactly
     * SPOTIFY_PROVIDER_NAME. A null directive, metadata or provider gives false.
     */
    boolean isSpotifyAudioMetadataDirective(Directive directive) {

        if ((directive == null) || !(directive instanceof SetAudioItemMetadataDirective)) {
            return false;
        }
        SetAudioItemMetadataDirective.MetaData metadata = ((SetAudioItemMetadataDirective) directive).getMetadata();
        if (metadata == null) {
            return false;
        }
        ProviderInfo providerInfo = metadata.getProvider();
        return providerInfo != null && SPOTIFY_PROVIDER_NAME.equals(providerInfo.getProviderName());
    }

    /**
     * Selects directives forwarded to RAMBS or MRM: any SetAudioItemMetadataDirective with
     * metadata, whatever its provider, and any PlayerInfoDirective whose provider is missing or
     * not named SPOTIFY_PROVIDER_NAME.
     */
    boolean isRambsMetadataIntent(Directive directive) {
        return isAudioPlayerAudioMetadataDirective(directive) || isAudioPlayerPlayerInfoDirective(directive);
    }

    private boolean isAudioPlayerAudioMetadataDirective(Directive directive) {
        if (!(directive instanceof SetAudioItemMetadataDirective)) {
            return false;
        }
        SetAudioItemMetadataDirective setAudioItemMetadataDirective =
                (SetAudioItemMetadataDirective) directive;
        return setAudioItemMetadataDirective.getMetadata() != null;

    }

    private boolean isAudioPlayerPlayerInfoDirective(Directive directive) {
        if (!(directive instanceof PlayerInfoDirective)) {
            return false;
        }
        PlayerInfoDirective playerInfoDirective = (PlayerInfoDirective) directive;
        Provider provider = playerInfoDirective.getProvider();
        // A PlayerInfoDirective without a provider counts as not from SPOTIFY_PROVIDER_NAME and is
        // forwarded.
        return (provider == null || !SPOTIFY_PROVIDER_NAME.equals(provider.getProviderName()));
    }

    boolean isSpotifyGuestConnectDirective(Directive directive) {
        return (directive != null) && (directive instanceof SpotifyDiscoverableDirective);
    }

    @Override
    public void onDestroy() {
        LOGGER.i("onDestroy");
        // Default persistence is cleared before the runtime flag, because setRuntimePersistent
        // ignores a disable while the default is still true.
        if (persistenceManager != null) {
            persistenceManager.setDefault(false);
            setRuntimePersistent(false);
        }
        // ampManager is called without a null check, so this relies on onCreate having created it.
        ampManager.onDestroy();
        if (mediaNotificationManager != null) {
            mediaNotificationManager.onDestroy();
        }

        if (handler != null) {
            // Removes a pending delayed stop so it cannot call stopSelf after teardown.
            handler.removeCallbacks(delayStopSelfService);
        }

        if (serviceStartTypeManager != null) {
            serviceStartTypeManager.onDestroy();
        }

        // The media session is released last, just before the superclass teardown.
        mediaSessionManager.release();
        super.onDestroy();
    }

    /**
     * On system shutdown, only AMPManager is torn down; the service itself keeps running.
     */
    private void processShutdownIntent() {
        ampManager.onDestroy();
    }

    /**
     * Passes a WHA stop, together with ampManager, to the FocusManager; the stop is ignored while
     * focusManager is not yet set.
     */
    protected void processWHAStopIntent(Intent intent) {
        if (focusManager != null) {
            focusManager.onWHAStopIntent(intent, ampManager);
        }
    }

    /**
     * The extra defaults to false, so an intent without it leaves the feature enabled in
     * AMPManager; a true extra disables it.
     */
    protected void processSingletonSpotifyPolicyChangeIntent(Intent intent) {
        boolean spotifyGloballyDisabled = intent.getBooleanExtra(
                "com.amazon.whad.DISABLE_SINGLETON_SPOTIFY", false);
        ampManager.setSpotifyEnabled(!spotifyGloballyDisabled);
    }

    /**
     * Hands the intent and the media session's controller to the coordinator.
     */
    protected void processLocalCommandIntent (Intent intent) {
        if(musicAlarmCoordinator != null) {
            MediaControllerCompat mediaControllerCompat = mediaSessionManager.getController();
            musicAlarmCoordinator.handleLocalCommand(intent, mediaControllerCompat);
        } else {
            LOGGER.w("MusicAlarmCoordinator is null");
        }
    }

    /**
     * A missing connectivity extra counts as connected, because the default is true.
     */
    protected void handleAlexaConnectivity(Intent intent) {
        final boolean isConnected = intent.getBooleanExtra("com.amazon.speech.EXTRA_CONNECTIVITY",
                true);
        LOGGER.d("is connected to alexa " + isConnected);
        ampManager.handleAlexaConnectivity(isConnected);
    }

    /**
     * A null intent or a null action is never a prepare intent.
     */
    boolean isPrepareIntent(final Intent intent) {
        if ((intent != null) && (intent.getAction() != null)) {
            return intent.getAction().startsWith(PREPARE_DIRECTIVE_PREFIX);
        }
        return false;
    }

    /**
     * isShutdownIntent through isMAPDeviceNameChangedIntent return false for a null intent and
     * otherwise need an exact action match; TextUtils.equals also accepts two null actions as
     * equal.
     */
    protected boolean isShutdownIntent(Intent intent) {
        return intent != null && TextUtils.equals(Intent.ACTION_SHUTDOWN, intent.getAction());
    }

    protected boolean isKickStartIntent(Intent intent) {
        return intent != null && TextUtils.equals(Intent.ACTION_BOOT_COMPLETED, intent.getAction());
    }

    protected boolean isOOBECompletionIntent(Intent intent) {
        return intent != null && TextUtils.equals(intent.getAction(), OOBE_COMPLETION_ACTION);
    }

    protected boolean isAlexaConnectivityIntent(Intent intent) {
        return intent != null && TextUtils.equals(intent.getAction(), "com.amazon.speech.CONNECTIVITY_ACTION");
    }

    protected boolean isWHAStopIntent(Intent intent) {
        return intent != null && TextUtils.equals(intent.getAction(), "com.amazon.whad.PLAYBACK_STOP");
    }

    protected boolean isSingletonSpotifyPolicyChangeIntent(Intent intent) {
        return intent != null
                && TextUtils.equals(intent.getAction(), "com.amazon.whad.SINGLETON_SPOTIFY_ENABLEMENT_POLICY_CHANGED");
    }

    protected boolean isMAPDeviceNameChangedIntent(Intent intent) {
        return intent != null && TextUtils.equals(intent.getAction(), MAP_NAME_CHANGED_INTENT);
    }

    protected boolean isStopServiceIntent(Intent intent) {
        return STOP_SERVICE_ACTION.equals(intent.getAction());
    }

    /**
     * A media-button intent counts only when it also carries a KEY_EVENT extra; without one it
     * falls through to directive parsing in onStartCommand.
     */
    protected boolean isMediaButtonIntent(Intent intent) {
        return intent != null && MEDIA_BUTTON_INTENT_ACTION.equals(intent.getAction())
                && intent.hasExtra(Intent.EXTRA_KEY_EVENT);
    }

    protected boolean isLocalChangedIntent(Intent intent) {
        return intent != null && LOCALE_CHANGE_INTENT_ACTION.equals(intent.getAction());
    }

    /**
     * Prefix match, so any action beginning with LOCAL_COMMAND_PREFIX qualifies.
     */
    protected boolean isLocalCommand(Intent intent) {
        if ((intent != null) && (intent.getAction() != null)) {
            return intent.getAction().startsWith(LOCAL_COMMAND_PREFIX);
        }
        return false;
    }

    /**
     * Tracks only REPLACE_PREVIOUS PlayDirectives with at least one stream. For those it sends
     * ResetUserInactivity and has AMPManager log metrics when the first stream's id starts
     * playing. It also flags a music alarm when the notification id is non-empty.
     */
    protected void startListeningForStreamStartsPlayingForDirective(PlayDirective playDirective) {
        if (!isImmediatelyStreamingPlayDirective(playDirective)) {
            return;
        }
        if (playDirective.getAudioItem() == null || playDirective.getAudioItem().
                getStreams() == null || playDirective.getAudioItem().getStreams().size() == 0) {
            return;
        }

        sendResetUserInActivityDirective();

        ampManager.setTrackIdToLogMetricsWhenItStartsPlaying(
                playDirective.getAudioItem().getStreams().get(0).getStreamId());
        ampManager.setIsMusicAlarmToLogMetricsWhenPlayingStarts(
                !TextUtils.isEmpty(playDirective.getNotificationId()));
    }

    /**
     * Builds a System.ResetUserInactivity directive with new random message and directive ids and
     * empty JSON keys and payload, and routes it through DirectiveClient. A non-SUCCESS status is
     * only logged.
     */
    private void sendResetUserInActivityDirective() {
        String messageId = UUID.randomUUID().toString();
        String directiveId = UUID.randomUUID().toString();
        amazon.speech.simclient.directive.Directive resetUserInactivityDirective =
                new amazon.speech.simclient.directive.Directive(
                messageId, directiveId, "System", "ResetUserInactivity",
                new DirectiveKeys("{}"), "{}");
        LOGGER.i("sending %s directive", "ResetUserInactivity");
        final InvocationStatus status = directiveClient.routeProxy(resetUserInactivityDirective);
        if (status != InvocationStatus.SUCCESS) {
            LOGGER.e("Error forwarding " + "ResetUserInactivity" + " directive." + " error=" + status);
        }
    }

    /**
     * Only REPLACE_PREVIOUS behavior registers anything: AMPManager is given the literal track id
     * "spotify" rather than a stream id.
     */
    void startListeningForStreamStartsPlayingForDirective(SpotifyPlaybackDirective directive) {
        if (!isImmediatelyStreamingPlayDirective(directive)) {
            return;
        }
        LOGGER.d("send trackid to mediametrics spotify");
        ampManager.setTrackIdToLogMetricsWhenItStartsPlaying("spotify");
        return;
    }

    /**
     * Store-sequence directives have no play-behavior check; the first media item's token becomes
     * the track id whenever the list is non-empty.
     */
    protected void startListeningForStreamStartsPlayingForDirective(StoreSequenceDirective directive) {
        if (directive.getMediaItems() == null || directive.getMediaItems().size() == 0) {
            return;
        }

        List<MediaPlayerItem> mediaItems = directive.getMediaItems();
        MediaPlayerItem mediaItem = mediaItems.get(0);

        ampManager.setTrackIdToLogMetricsWhenItStartsPlaying(mediaItem.getToken());
    }

    /**
     * Creates a UPL recorder from the stop intent and the service context and gives it to
     * AMPManager for logging when playback stops.
     */
    protected void startListeningForStopPlayingDirective(Intent intent) {
        final UplMetricsRecorder metricsRecorder = UplMetricsRecorder.createRecorder(intent, context);
        ampManager.logMetricsWhenItStopsPlaying(metricsRecorder);
    }

    /**
     * True only for a PlayDirective or SpotifyPlaybackDirective with REPLACE_PREVIOUS behavior;
     * any other type or behavior, and null, gives false.
     */
    protected boolean isImmediatelyStreamingPlayDirective(Directive directive) {
        boolean value = false;
        if (directive instanceof PlayDirective) {
            value = ((PlayDirective) directive).getPlayBehavior()
                    == com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective.PlayBehavior.REPLACE_PREVIOUS;
        } else if (directive instanceof SpotifyPlaybackDirective) {
            value = ((SpotifyPlaybackDirective) directive).getPlayBehavior() ==
                    com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlaybackDirective.PlayBehavior.REPLACE_PREVIOUS;
        }
        return value;
    }

    /**
     * SpotifyPauseDirective counts as a stop here, so it also gets the stop metrics recorder.
     */
    protected boolean isPlaybackStopDirective(final Directive directive) {
        return directive instanceof StopDirective || directive instanceof SpotifyPauseDirective;
    }

    /**
     * Browsing not allowed
     *
     * @param clientPackageName The package name of the application which is requesting access
     * to browse media.
     * @param clientUid     The UID of the application which is requesting access to browse
     * media.
     * @param rootHints  An optional bundle of service-specific arguments to send to the media
     * browser service when connecting and retrieving the root id for
     * browsing, or null if none. The contents of this bundle may affect
     * the information returned when browsing.
     * @return a fixed root without extras
     */

    @Override
    public BrowserRoot onGetRoot(final String clientPackageName, final int clientUid, final Bundle rootHints) {
        // Returns the same root id to every client, with no extras; onLoadChildren answers every
        // parent id with an empty list, so browsing yields no items.
        return new BrowserRoot("MediaService_RootId", null );
    }

    @Override
    public void onLoadChildren(final String parentId, final Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList<>());
    }

    /**
     * Replaces the parser; setting null here makes processDirectivesIntent return null for every
     * directive intent.
     */
    void setDirectiveParser(DirectiveIntentParser directiveIntentParser) {
        this.directiveIntentParser = directiveIntentParser;
    }

    /**
     * Requires focusManager to be set, since the notification manager is registered as its
     * transition callback. Any existing notification is cancelled before the manager's onCreate
     * runs.
     */
    protected void initNotificationManager(MediaNotificationManager notificationManager) {
        this.mediaNotificationManager = notificationManager;
        this.mediaNotificationManager.cancelNotification();
        this.mediaNotificationManager.onCreate();
        this.focusManager.registerTransitionCallback(mediaNotificationManager);
    }

    /**
     * Builds the foreground notification on the channel from NotificationChannelCreator, with the
     * channel name string as title and the default app icon. It passes this, NOTIFICATION_ID and
     * the handler to ServiceStartTypeManager. context, handler and isTabMode must already be set.
     */
    protected void initializeServiceStartTypeManager() {
        final String CHANNEL_ID = NotificationChannelCreator.getChannelId();
        final Notification builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(context.getString(com.amazon.alexamediaplayer.runtime.transitionlibrary.R.string.channel_name)).setSmallIcon(
                        android.R.drawable.sym_def_app_icon).setCategory(SUPPRESS_NOTIFICATIONS).build();
        serviceStartTypeManager = new ServiceStartTypeManager(this, handler, NOTIFICATION_ID,
                builder);
        serviceStartTypeManager.setTabMode(isTabMode);
    }

    /**
     * Moves the service to the foreground and turns runtime persistence on.
     */
    public void onStartForeground(final int startId, final Notification notification) {
        LOGGER.i("onStartForeground");
        serviceStartTypeManager.manageForeground(true);
        setRuntimePersistent(true);
    }

    /**
     * Leaves the foreground and asks to clear runtime persistence; setRuntimePersistent ignores
     * that request while default persistence is on.
     */
    public void onStopForeground(final boolean cancelNotification) {
        LOGGER.i("onStopForeground");
        serviceStartTypeManager.manageForeground(false);
        setRuntimePersistent(false);
    }

    /**
     * Sets both default and runtime persistence. On disable the default is cleared first, so the
     * runtime disable is not blocked.
     */
    public void setPersistent(final boolean enabled) {
        LOGGER.i("setPersistent %b", enabled);
        persistenceManager.setDefault(enabled);
        setRuntimePersistent(enabled);
    }

    /**
     * Enabling always applies; disabling applies only when default persistence is off. Example:
     * with default true, a false request leaves runtime persistence and ServiceStartTypeManager
     * untouched. With default false, a false request clears both.
     */
    protected void setRuntimePersistent(final boolean enabled) {
        LOGGER.i("setRuntimePersistent to=%b (from=%b, default=%b)", enabled,
                persistenceManager.getCurrentPersistent(),
                persistenceManager.getDefaultPersistent());
        // Disabling is ignored while the service is persistent by default
        if (enabled || !persistenceManager.getDefaultPersistent()) {
            persistenceManager.setPersistent(enabled);
            serviceStartTypeManager.managePersistence(enabled);
        }
    }

    public FocusManager getFocusManager() {
        return focusManager;
    }

    /**
     * Writes the current track info, or the text "null", then a line such as "Persistent =
     * Runtime(true) / Default(false);" when persistenceManager exists.
     */
    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // we can dump the track information if needed
        TrackInfo info = ampManager.getAlexaMediaPlayer().getTrackInfo();
        writer.write((info != null ? info.toString() : "null"));
        writer.write("\n");
        if (persistenceManager != null) {
            writer.write(String.format("Persistent = Runtime(%b) / Default(%b);\n",
                    persistenceManager.getCurrentPersistent(),
                    persistenceManager.getDefaultPersistent()));
        }
    }

    /**
     * The only setter for the coordinator; until it is called, local commands are logged and
     * dropped.
     */
    void setMusicAlarmCoordinator(MusicAlarmCoordinator musicAlarmCoordinator) {
        this.musicAlarmCoordinator = musicAlarmCoordinator;
    }

    /**
     * Called for each PlayDirective that has both an audio item and a presentation session, with
     * the audio item id and the session id.
     */
    protected void processCurrentTrackInfo(String audioItemId, String presentationSessionId) {
        // No-op by default; subclasses may override.
        return;
    }
}
