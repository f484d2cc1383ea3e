/*
 * Runs a media browser service that is started by intents and drives a media session. onCreate
 * builds the collaborators in a fixed order: persistence, flags, time-sequence client, metrics,
 * SimClient, service controller, session manager, start-type manager, focus manager, player,
 * receiver, MAP client, playback observer and music-alarm coordinator. Later ones are wired to
 * earlier ones. onStartCommand sorts each intent by its action and hands it to the matching
 * handler. Directive intents also get a segment id and a ReceiveDirective time-sequence entry.
 * Foreground and persistence state go through onStartForeground and onStopForeground, and delayed
 * runnables on the main-thread handler. onDestroy releases everything, with metrics last.
 */
package com.amazon.alexa.mediabrowserservice;

import amazon.speech.model.Directive;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;
import amazon.test.mozartclient.IMozartConnectionListener;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;

import androidx.media.MediaBrowserServiceCompat;

import com.amazon.alexa.mediabrowserservice.broadcastreceiver.MediaReceivers;
import com.amazon.alexa.mediabrowserservice.directives.DirectiveHandlerFactory;
import com.amazon.alexa.mediabrowserservice.directives.IDirectiveHandler;
import com.amazon.alexa.mediabrowserservice.focusmanager.FocusManager;
import com.amazon.alexa.mediabrowserservice.focusmanager.FocusManagerFactory;
import com.amazon.alexa.mediabrowserservice.focusmanager.ResumeTimeoutCallback;
import com.amazon.alexa.mediabrowserservice.metrics.AVSMetricsRecorder;
import com.amazon.alexa.mediabrowserservice.mozart.MozartClientFactory;
import com.amazon.alexa.mediabrowserservice.musicalarm.MusicAlarmCoordinatorFactory;
import com.amazon.alexa.mediabrowserservice.notification.MediaNotificationManager;
import com.amazon.alexa.mediabrowserservice.notification.NotificationMediaControllerCallbackFactory;
import com.amazon.alexa.mediabrowserservice.servicecontroller.ServiceController;
import com.amazon.alexa.mediabrowserservice.servicecontroller.ServiceControllerFactory;
import com.amazon.alexa.mediabrowserservice.util.DirectiveIntentParser;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexa.mediabrowserservice.util.MAPClient;
import com.amazon.alexa.mediabrowserservice.util.MAPClientCallback;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexamediaplayer.PersistenceManager;
import com.amazon.alexamediaplayer.musicalarms.MusicAlarmCoordinator;
import com.amazon.alexamediaplayer.musicalarms.MusicAlarmMediaSessionUtil;
import com.amazon.alexamediaplayer.speechmodel.util.DirectiveWrapper;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.flagfactory.FlagFactory;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.client.TimeSequenceBuilderClient;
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
 * Derived implementations of {@link AlexaMediaBrowserService} can be registered as services and
 * started with Directive Intents.
 */
public class AlexaMediaBrowserService extends MediaBrowserServiceCompat implements ResumeTimeoutCallback {

    /**
     * Shared logger for every instance and subclass; it is also used by the static native-library
     * block before any instance exists.
     */
    private static final NiceLogger LOGGER = Logger.forClass(AlexaMediaBrowserService.class);
    /**
     * Delay before delayStopSelfService runs after the service switches to START_NOT_STICKY; it is
     * derived from Integer.MAX_VALUE minutes.
     */
    private static final long STOP_SELF_DELAY_MS = TimeUnit.MINUTES.toMillis(Integer.MAX_VALUE);

    /**
     * Defaults returned by getProgramName, getSourceName and getWakelockName; they come from this
     * base class, not from the runtime subclass.
     */
    private static final String METRIC_PROGRAM_NAME = AlexaMediaBrowserService.class.getPackage().getName();
    private static final String METRIC_SOURCE_NAME = AlexaMediaBrowserService.class.getSimpleName();
    private static final String DEFAULT_WAKELOCK_NAME = AlexaMediaBrowserService.class.getSimpleName();
    /**
     * Lookbehind and lookahead keep only the text between "segmentId:" and the next "}". For
     * example, an event id "{segmentId:abc}" gives group(1) = "abc". The reluctant quantifier
     * stops at the first closing brace.
     */
    private static final Pattern SEGMENT_ID_PATTERN = Pattern.compile("(?<=segmentId:)(.*?)(?=\\})");
    /**
     * Wait after onStopForeground before delayStopRuntimePersistence may clear runtime
     * persistence; it is derived from Integer.MAX_VALUE seconds.
     */
    private static final long STOP_PERSISTENT_DELAY_MS = TimeUnit.SECONDS.toMillis(Integer.MAX_VALUE);
    // ---------------------------------------------------------------------------------------------------------------
    //                        {@link AlexaMediaBrowserService} Member Variables
    // ---------------------------------------------------------------------------------------------------------------
    private FlagFactory flagFactory;
    /**
     * Application context set in onCreate; initializeFlags and every later initializer read it, so
     * it must be assigned first.
     */
    protected Context context;
    /**
     * Main-looper handler that runs all delayed runnables; onDestroy clears every pending callback
     * on it.
     */
    protected Handler handler;
    /**
     * Created after mediaSessionManager so the session manager can be registered as its transition
     * callback; it also holds the service wakelock.
     */
    protected FocusManager focusManager;
    /**
     * Owns the MediaSession; its token is published to browser clients. stop() and onDestroy
     * release it and set it to null.
     */
    protected MediaSessionManager mediaSessionManager;
    /**
     * Optional subclass player from createMediaSessionPlayer; it stays null in the base class.
     */
    protected MediaSessionPlayer mediaSessionPlayer;
    protected PersistenceManager persistenceManager;
    protected ServiceController serviceController;
    protected ISynchronizedSimClient synchronizedSimClient;
    /**
     * Built from mediaSessionPlayer, so the device name that refreshDeviceName fetches reaches the
     * player.
     */
    protected MAPClient.CustomerAttributeCallback mapClientCallback;
    protected MAPClient mapClient;
    protected MediaReceivers.DeviceNameChangedReceiver deviceNameChangedReceiver;
    protected AVSMetricsRecorder metricsRecorder;
    protected TimeSequenceBuilderClient timeSequenceBuilderClient;
    protected MusicAlarmCoordinator musicAlarmCoordinator;
    protected MediaNotificationManager mediaNotificationManager;
    /**
     * Registered on the session controller and unregistered in onDestroy before the session is
     * released.
     */
    protected PlaybackStateObserver playbackStateObserver;
    /**
     * Value onStartCommand returns for null (restart) intents and for intents it does not
     * recognise. It starts as START_STICKY and is changed only through startType(int).
     */
    protected int startType = START_STICKY;
    /**
     * Optional subclass hook; each use is guarded by a null check because the base factory returns
     * null.
     */
    protected ServiceStartTypeManager serviceStartTypeManager;
    /**
     * Last segment id resolved by updateSegmentId. It is kept across intents, so an intent without
     * event_id reuses it, and it stays empty until one is seen.
     */
    private String currentSegmentId = "";

    // load avs native library.
    static {
        // Runs once when the class loads. A RuntimeException while loading the JNI library ends
        // the whole process with exit code 1 instead of letting a service start without it.
        try {
            LOGGER.d("Loading avscommon native libs");
            NativeLibrary.load("AVSCommon_jni");
        } catch (RuntimeException re) {
            LOGGER.e("Failed to load NativeLibs. Exiting the app: " + re.getMessage());
            System.exit(1);
        }
    }

    /**
     * Stops the service and the associated MediaSession.
     */
    void stop() {
        // Removes the session manager from focus transitions before releasing it, so focus changes
        // are not delivered to a released session. Setting it to null means a second stop() skips
        // this block.
        if (mediaSessionManager != null) {
            if (focusManager != null) {
                focusManager.removeTransitionCallback(mediaSessionManager);
            }
            mediaSessionManager.release();
            mediaSessionManager = null;
        }
        // stopSelf asks the framework to stop the service. The one-second check logs an error only
        // if onDestroy has not cleared the handler's callbacks by then.
        stopSelf();
        handler.postDelayed(delayCheckStopSelf, TimeUnit.SECONDS.toMillis(1));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.i("onCreate %s", getClass().getSimpleName());

        // Order matters below: the metrics recorder takes the time-sequence client, the SimClient
        // takes the metrics publishers, and the focus manager, session manager and alarm
        // coordinator take the SimClient. The MAP callback takes the player, and the playback
        // observer needs both the focus manager and the session controller.
        context = getApplicationContext();
        persistenceManager = PersistenceManager.getInstance();
        // Initialized before anything else because onDestroy, setRuntimePersistent and dump all
        // read the persistence manager.
        persistenceManager.init(context);

        handler = new Handler(Looper.getMainLooper());

        // Needs context, which was set above, because the flag factory is only initialized once
        // user setup is complete.
        initializeFlags(FlagFactory.getInstance());

        // Initialize TimeSequenceBuilderClient
        initializeTimeSequenceBuilderClient();

        // AVS Metrics Integration
        initializeMetricsRecorder();

        // Initialize the SimClient and related wrappers
        initializeSimClient();

        initializeServiceController();

        // Initialize the MediaSessionManager
        initializeMediaSessionManager();

        initializeServiceStartTypeManager();

        // setting the focusManager after the mediaSessionManager
        // will ensure that mediaSessionManager callbacks get registered.
        initializeFocusManager();
        // Must follow initializeMediaSessionManager because a non-null player is attached to the
        // session manager.
        initializeMediaSessionPlayer();

        registerDeviceNameChangedReceiver();

        // Runs after the player exists because the MAP callback is built around it, and it fetches
        // the device name at once.
        initializeMAPClient();

        initializePlaybackStateObserver();

        // Passes a null recorder to the coordinator when metrics initialization did not
        // succeed.
        initializeMusicAlarmPlugin();
    }

    /**
     * Switches the service to the given start type, restarting the service and scheduling a delayed
     * stop when the new type is {@link #START_NOT_STICKY}.
     */
    public void startType(int newStartType) {
        // Repeating the current type is a no-op, so no extra start intent is sent and any pending
        // stop keeps its schedule.
        if (startType == newStartType) {
            LOGGER.d("New start type is the same as the previous start type, ignoring.");
            return;
        }
        LOGGER.i("Switching start type [%s] to [%d].", getClass().getSimpleName(), newStartType);
        startType = newStartType;
        // The explicit self-start intent has no action of its own; it makes sure the service is
        // started so the new return type applies.
        startService(new Intent(this, getClass()));
        delayStopServiceIfNotSticky();
    }

    private void delayStopServiceIfNotSticky() {
        // Any earlier pending stop is cancelled first, so only the latest type decides.
        // START_STICKY cancels the stop, and START_NOT_STICKY restarts the full delay.
        handler.removeCallbacks(delayStopSelfService);
        if (startType == START_NOT_STICKY) {
            LOGGER.i("Scheduling stop service [%s] after a delay of [%d] ms.", getClass().getSimpleName(),
                    STOP_SELF_DELAY_MS);
            handler.postDelayed(delayStopSelfService, STOP_SELF_DELAY_MS);
        } else {
            LOGGER.i("Cancelling stop service [%s].", getClass().getSimpleName());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every recognised intent below returns START_STICKY; only unrecognised intents fall back
        // to the configured startType.
        int result = START_STICKY;
        if (intent == null) {
            LOGGER.i("Started with null Intent (restarted).");
            // A null intent means the system restarted a sticky service; nothing is dispatched and
            // the configured type is returned.
            return startType;
        }

        LOGGER.i("Handling intent action = " + intent.getAction());

        if (serviceStartTypeManager != null) {
            // Every non-null start passes START_STICKY to the start-type manager, whatever the
            // intent turns out to be.
            serviceStartTypeManager.handleStartAction(START_STICKY);
        }

        // The checks run in order and the first match wins. Cheap action comparisons come first,
        // and isDirective, which parses the intent, comes last.
        if (isOOBECompletionIntent(intent)) {
            handleOOBECompletion(intent);
        } else if (isWHAStopIntent(intent)) {
            LOGGER.i("got Playback STOP intent from WholeHomeAudio Service");
            handleWHAStopIntent(intent);
        } else if (isKickStartIntent(intent)) {
            LOGGER.i("Kick starting %s...", getClass().getSimpleName());
        } else if (isShutdownIntent(intent)) {
            LOGGER.i("Shutdown intent...");
            handleShutdownIntent();
        } else if (isMAPDeviceNameChangedIntent(intent)) {
            LOGGER.i("got device name change");
            handleDeviceNameChanged();
        } else if (isMediaButtonIntent(intent)) {
            // Media-button intents go straight to the session manager, which is not null-checked
            // here.
            mediaSessionManager.handleMediaIntent(intent);
        } else if (isLocalCommand(intent)) {
            LOGGER.i("Got Local Command");
            handleLocalCommandIntent(intent);
        } else if (isAlarmActionIntent(intent)) {
            LOGGER.i("Got an alarm action");
            handleAlarmAction(intent);
        } else if (isDirective(intent)) {
            LOGGER.i("Received Directive Intent.");
            handleDirectiveIntent(intent);
        } else {
            result = startType;
        }

        return result;
    }

    @Override
    public void onDestroy() {
        LOGGER.i("onDestroy %s", getClass().getSimpleName());

        if (handler != null) {
            // Cleared first so no delayed stop, persistence or stop-check runnable fires into a
            // half-destroyed service.
            handler.removeCallbacksAndMessages(null);
        }

        // Runtime persistence is always dropped on destroy, even if the default is persistent,
        // unlike setRuntimePersistent(false).
        persistenceManager.setPersistent(false);

        if (context != null) {
            unRegisterDeviceNameChangedReceiver();
        }

        LOGGER.i("Destroying focusManager");
        // Each collaborator is removed from the focus manager's callbacks before it is destroyed,
        // and the focus manager itself is closed only after those removals.
        if (mediaNotificationManager != null) {
            if (focusManager != null) {
                focusManager.removeTransitionCallback(mediaNotificationManager);
            }
            mediaNotificationManager.onDestroy();
            mediaNotificationManager = null;
        }

        if (playbackStateObserver != null) {
            // The observer is unregistered while the session still exists; the session manager is
            // released further down.
            if (mediaSessionManager != null && mediaSessionManager.getController() != null) {
                mediaSessionManager.getController().unregisterCallback(playbackStateObserver);
            }
            playbackStateObserver = null;
        }

        LOGGER.i("Destroying mediaSessionPlayer");
        if (mediaSessionPlayer != null) {
            mediaSessionPlayer.onDestroy();
            mediaSessionPlayer = null;
        }

        LOGGER.i("Destroying focusManager");
        if (focusManager != null) {
            // mediaSessionManager can already be null here if stop() ran earlier, in which case no
            // callback removal is needed.
            if (mediaSessionManager != null) {
                focusManager.removeTransitionCallback(mediaSessionManager);
            }
            focusManager.close();
            focusManager = null;
        }

        LOGGER.i("Destroying serviceStartTypeManager");
        if (serviceStartTypeManager != null) {
            serviceStartTypeManager.onDestroy();
            serviceStartTypeManager = null;
        }

        LOGGER.i("Destroying mediaSessionManager");
        if (mediaSessionManager != null) {
            mediaSessionManager.release();
            mediaSessionManager = null;
        }

        musicAlarmCoordinator = null;
        serviceController = null;
        synchronizedSimClient = null;
        mapClient = null;

        // metricsRecorder is destroyed last so that events which occur in onDestroy()
        // for other classes can still be recorded.
        LOGGER.i("Destroying metricsRecorder");
        if (metricsRecorder != null) {
            metricsRecorder.close();
            metricsRecorder = null;
        }
        super.onDestroy();
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        LOGGER.d("onGetRoot");
        // Every client gets the same root id with no extras, whatever its package, uid or hints.
        return new BrowserRoot("MediaService_RootId", /* extras */ null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        LOGGER.d("onLoadChildren");
        // Browsing not allowed by this MediaBrowserServiceCompat.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    @Override
    public void onResumeTimeout() {
        LOGGER.i("onResumeTimeout");
        // Called by the focus manager, which registers this service as its resume-timeout callback
        // only when a session manager existed at that time. The timeout is forwarded to session
        // clients as a custom event with empty extras.
        if (mediaSessionManager != null) {
            mediaSessionManager.sendSessionEvent("com.amazon.alexamediaplayer.mediasession.RESUME_TIMEOUT",
                    new Bundle());
        }
    }

    /**
     * Initializes the {@link ServiceStartTypeManager} of this service.
     * <p>
     * On creation of the {@link AlexaMediaBrowserService}, the service will use
     * {@link #createServiceStartTypeManager()} to load the derived
     * implementation of {@link ServiceStartTypeManager}.
     * <p>
     * On destruction of the {@link AlexaMediaBrowserService}, the derived
     * {@link ServiceStartTypeManager} is released through
     * {@link ServiceStartTypeManager#onDestroy()}
     */
    protected void initializeServiceStartTypeManager() {
        // Whatever the subclass factory returns is stored, including null.
        serviceStartTypeManager = createServiceStartTypeManager();
    }

    private void initializeMetricsRecorder() {
        metricsRecorder = new AVSMetricsRecorder(getProgramName(), getSourceName(), timeSequenceBuilderClient);
        // When initialization fails the recorder is set to null, and later steps pass null
        // publishers or a null recorder downstream.
        if (!metricsRecorder.initialize(context)) {
            LOGGER.w("Unable to Initialize Metrics Recorder!!!");
            metricsRecorder = null;
        }
    }

    private void initializeSimClient() {
        // The helper is a process-wide singleton, so the SimClient reference is read back from it
        // after initialization.
        SimClientHelper.getInstance().initializeSimClient(context,
                metricsRecorder != null ? metricsRecorder.getMetricsPublishers() : null);

        // Obtain references to the SynchronizedSimClient
        synchronizedSimClient = SimClientHelper.getInstance().getSynchronizedSimClient();
    }

    private void initializeMediaSessionManager() {
        mediaSessionManager = new MediaSessionManager(context);
        mediaSessionManager.initialize();
        mediaSessionManager.setSimClient(synchronizedSimClient);
        // Publishing the session token lets browser clients connect to this session.
        setSessionToken(mediaSessionManager.getSessionToken());
        setSessionActivity();
    }

    private void setSessionActivity() {
        LOGGER.i("setSessionActivity");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent and replaces
        // its extras with the current ones.
        PendingIntent broadcastIntent = PendingIntent.getBroadcast(context, 0, getLaunchActivityIntent(),
                PendingIntent.FLAG_UPDATE_CURRENT);
        mediaSessionManager.setSessionActivity(broadcastIntent);
    }

    private Intent getLaunchActivityIntent() {
        Intent intent = new Intent("com.amazon.alexamediaplayer.runtime.LAUNCH_ACTIVITY");
        intent.putExtra("com.amazon.alexamediaplayer.EXTRA_FORCE_NPS", true);
        intent.putExtra("isNotificationLaunch", false);
        return intent;
    }

    private void initializeFocusManager() {
        focusManager = createFocusManager();
        // Without a session manager the focus manager gets neither the transition callback nor the
        // resume-timeout callback, but its wakelock is still set up.
        if (mediaSessionManager != null) {
            // Our mediaSessionManager will handle our MediaSession flags on FM transitions.
            focusManager.registerTransitionCallback(mediaSessionManager);
            focusManager.registerResumeTimeoutCallback(this);
        }

        focusManager.initializeWakeLock(getWakelockName());
    }

    private void initializeMediaSessionPlayer() {
        mediaSessionPlayer = createMediaSessionPlayer();
        // A null player from the base factory leaves playback unattached to the session manager.
        if (mediaSessionPlayer == null) {
            return;
        }
        mediaSessionPlayer.onCreate();
        mediaSessionManager.setMediaSessionPlayer(mediaSessionPlayer);
    }

    private void initializeMAPClient() {
        mapClient = new MAPClient(new MAPClient.StdMAPResourceProvider(getApplicationContext()));
        mapClientCallback = new MAPClientCallback(mediaSessionPlayer);
        // get the device name
        refreshDeviceName();
    }

    private void registerDeviceNameChangedReceiver() {
        LOGGER.i("registering DeviceNameChangedReceiver");
        if (deviceNameChangedReceiver == null) {
            // The receiver instance is reused if one already exists; the filter action is the same
            // one isMAPDeviceNameChangedIntent matches.
            deviceNameChangedReceiver = new MediaReceivers.DeviceNameChangedReceiver();
        }
        context.registerReceiver(deviceNameChangedReceiver,
                new IntentFilter("com.amazon.dcp.sso.action.AmazonAccountPropertyService.property.changed"));
    }

    private void unRegisterDeviceNameChangedReceiver() {
        LOGGER.i("Unregistering DeviceNameChangedReceiver");
        // Called from onDestroy only when context was set, which pairs it with the registration
        // made in onCreate.
        context.unregisterReceiver(deviceNameChangedReceiver);
    }

    /**
     * Subclasses call this after onCreate, because it registers the notification manager with
     * focusManager, which must already exist. Any leftover notification is cancelled before the
     * manager is created.
     */
    protected void initNotificationManager(MediaNotificationManager mediaNotificationManager) {
        this.mediaNotificationManager = mediaNotificationManager;
        this.mediaNotificationManager.cancelNotification();
        this.mediaNotificationManager.onCreate();
        focusManager.registerTransitionCallback(this.mediaNotificationManager);
        this.mediaNotificationManager.setNotificationMediaControllerCallback(
                NotificationMediaControllerCallbackFactory.create(this, mediaNotificationManager));
    }

    protected void initializePlaybackStateObserver() {
        // Needs focusManager and the session controller, so it has to run after both are
        // initialized.
        playbackStateObserver = new PlaybackStateObserver(focusManager);
        mediaSessionManager.getController().registerCallback(playbackStateObserver);
    }

    protected void initializeMusicAlarmPlugin() {
        // The coordinator gets a null metrics recorder when metrics initialization failed. The
        // MusicAlarmMediaSessionUtil wrapper lets the session manager reach the coordinator.
        musicAlarmCoordinator = MusicAlarmCoordinatorFactory.create(context, synchronizedSimClient, mediaSessionManager,
                metricsRecorder != null ? metricsRecorder.getMetricsRecorder() : null);

        // set up the bridge between the coordinator and controller
        mediaSessionManager.setMusicAlarmMediaSessionUtil(new MusicAlarmMediaSessionUtil(musicAlarmCoordinator));
    }

    protected void initializeServiceController() {
        serviceController = ServiceControllerFactory.create(this, getWakelockName());
    }

    protected void initializeTimeSequenceBuilderClient() {
        timeSequenceBuilderClient = new TimeSequenceBuilderClient(context);
    }

    /**
     * Supplies an empty listener, so connection events are accepted without any handling.
     */
    protected void initializeMozartClient() {
        IMozartConnectionListener listener = new IMozartConnectionListener() {
        };
        initializeMozartClient(context, listener);
    }

    void initializeMozartClient(Context context, IMozartConnectionListener sessionListener) {
        MozartClientFactory.initialize(context, sessionListener);
    }

    protected void initializeFlags(FlagFactory flags) {
        flagFactory = flags;
        // Flags stay uninitialized until the secure setting user_setup_complete equals 1.
        if (isUserSetupComplete(context) && flagFactory != null) {
            flagFactory.init(context);
        }
    }

    // handlers for when intent is received and intent is of a particular type
    private void handleOOBECompletion(Intent intent) {
        // Setup completion tells the player connectivity is available and then re-fetches the
        // device name.
        LOGGER.i("OOBE completed");
        if (mediaSessionPlayer != null) {
            mediaSessionPlayer.handleAlexaConnectivity(true);
        }
        refreshDeviceName();
    }

    private void handleShutdownIntent() {
        // Only the player is torn down; the service and its session keep running.
        if (mediaSessionPlayer != null) {
            mediaSessionPlayer.onDestroy();
        }
    }

    private void handleDeviceNameChanged() {
        refreshDeviceName();
    }

    private void handleWHAStopIntent(Intent intent) {
        if (mediaSessionPlayer != null) {
            mediaSessionPlayer.whaStop(intent);
        }
    }

    private void handleLocalCommandIntent(Intent intent) {
        // The command is dropped silently when the session manager is null; only a missing
        // coordinator is logged.
        if (musicAlarmCoordinator != null) {
            if (mediaSessionManager != null) {
                MediaControllerCompat controller = mediaSessionManager.getController();
                musicAlarmCoordinator.handleLocalCommand(intent, controller);
            }
        } else {
            LOGGER.w("MusicAlarmCoordinator is null");
        }
    }

    /**
     * Handles dismiss and snooze alarm actions.
     *
     * @param intent AlarmActionIntent
     */
    private void handleAlarmAction(Intent intent) {
        // Only "dismiss" and "snooze" are acted on; any other value, including null, is logged and
        // ignored.
        String timedEventId = intent.getStringExtra("timed_event_id");
        String alertAction = intent.getStringExtra("alert_action");
        LOGGER.i("Processing alarm action " + alertAction + " for " + timedEventId);
        MediaControllerCompat controller = null;
        if (mediaSessionManager != null) {
            controller = mediaSessionManager.getController();
        }
        // Both actions send the alarm action through the controller and then pause playback, and
        // both steps are skipped when there is no controller.
        if ("dismiss".equals(alertAction)) {
            if (controller != null) {
                MusicAlarmMediaSessionUtil.sendDismissAction(controller);
                controller.getTransportControls().pause();
            }
        } else if ("snooze".equals(alertAction)) {
            if (controller != null) {
                MusicAlarmMediaSessionUtil.sendSnoozeAction(controller);
                controller.getTransportControls().pause();
            }
            if (mediaSessionManager != null) {
                // The snooze session event goes out with null extras even when no controller was
                // available.
                mediaSessionManager.sendSessionEvent("com.amazon.alexamediaplayer.musicalarms.SNOOZE_TYPE", null);
            }
        } else {
            LOGGER.i("Ignoring unexpected alarm action " + alertAction);
        }
    }

    protected void handleDirectiveIntent(Intent intent) {
        LOGGER.i("handleDirectiveIntent: intent = [%s]", intent.getAction());
        // update segmentId before the directive is handled
        updateSegmentId(intent);

        Directive directive = getDirectiveFromIntent(intent);
        // An unparseable directive stops here, so no ReceiveDirective entry is recorded for it.
        if (directive == null) {
            return;
        }
        IDirectiveHandler handler = DirectiveHandlerFactory.getHandler(directive, getApplication());
        if (handler != null) {
            // An unknown directive type with no handler still falls through and gets its
            // ReceiveDirective entry.
            handler.handleDirective(directive, mediaSessionManager);
        }
        submitReceiveDirectiveEntry(intent);
    }

    protected String updateSegmentId(Intent intent) {
        // Without a time-sequence client the intent is left unchanged and the previous id is
        // returned.
        if (timeSequenceBuilderClient == null) {
            return currentSegmentId;
        }

        String segmentId = intent.getStringExtra("event_id");

        // An empty or missing event_id keeps the previous currentSegmentId, which is then written
        // back into the intent.
        if (!TextUtils.isEmpty(segmentId)) {
            Matcher segmentIdMatcher = SEGMENT_ID_PATTERN.matcher(segmentId);
            if (segmentIdMatcher.find()) {
                currentSegmentId = segmentIdMatcher.group(1);
            } else {
                // Associate a generated segment id with the event id and record the generated id.
                String newSegmentId = UUID.randomUUID().toString();
                timeSequenceBuilderClient.createAssociation(newSegmentId, segmentId);
                TimeSequenceInstanceEntry entry = new TimeSequenceInstanceEntry.Builder().segmentId(segmentId)
                        .actor("AMBS.MediaService")
                        .name("GeneratedSegmentId")
                        .withMetadata("generatedId", newSegmentId)
                        .build();
                timeSequenceBuilderClient.submitEntry(entry);
                currentSegmentId = newSegmentId;
            }
        }
        // The intent's event_id is always overwritten with the resolved segment id, even when the
        // extra was absent.
        intent.putExtra("event_id", currentSegmentId);
        return currentSegmentId;
    }

    protected void submitReceiveDirectiveEntry(Intent intent) {
        if (timeSequenceBuilderClient == null) {
            return;
        }

        // The intent is parsed again here, separately from handleDirectiveIntent's parse.
        Optional<DirectiveWrapper> directiveWrapper = getOptionalDirective(intent);
        if (!directiveWrapper.isPresent()) {
            return;
        }

        Directive directive = directiveWrapper.get().getDirective();
        // An explicit directiveId extra takes precedence; otherwise the id comes from the parsed
        // directive.
        String directiveId = TextUtils.isEmpty(intent.getStringExtra("directiveId"))
                ? directiveWrapper.get().getDirectiveId()
                : intent.getStringExtra("directiveId");
        // Actions beginning with the prepare prefix are flagged as prepare phase; a null action
        // counts as not prepare.
        boolean isPreparePhase = intent.getAction() != null && intent.getAction().startsWith("com.amazon.speech.prepare");

        // Nothing is recorded until a segment id has been resolved, so an empty currentSegmentId
        // skips the entry.
        if (!TextUtils.isEmpty(currentSegmentId) && timeSequenceBuilderClient != null) {
            TimeSequenceInstanceEntry entry = new TimeSequenceInstanceEntry.Builder().segmentId(currentSegmentId)
                    .actor("AMBS.MediaService")
                    .name("ReceiveDirective")
                    .withMetadata("isPreparePhase", isPreparePhase)
                    .withMetadata("namespace", directive.getNamespace())
                    .withMetadata("name", directive.getName())
                    .withMetadata("directiveId", directiveId)
                    .build();
            timeSequenceBuilderClient.submitEntry(entry);
        }
    }

    /**
     * Package-private seam through which every directive check in this class parses the intent.
     */
    Optional<DirectiveWrapper> getOptionalDirective(Intent intent) {
        return DirectiveIntentParser.getDirective(intent);
    }

    private boolean isLocalCommand(Intent intent) {
        // Prefix match, so any action that begins with the LocalCommand string qualifies.
        return intent != null && intent.getAction() != null && intent.getAction()
                .startsWith("com.amazon.speech.LocalCommand");
    }

    private boolean isAlarmActionIntent(Intent intent) {
        return intent != null && TextUtils.equals(intent.getAction(), "amazon.alexa.alerts.ALERTS_ACTION");
    }

    private boolean isShutdownIntent(Intent intent) {
        return intent != null && TextUtils.equals(Intent.ACTION_SHUTDOWN, intent.getAction());
    }

    private boolean isWHAStopIntent(Intent intent) {
        return intent != null && TextUtils.equals(intent.getAction(), "com.amazon.whad.PLAYBACK_STOP");
    }

    private boolean isKickStartIntent(Intent intent) {
        return intent != null && TextUtils.equals(Intent.ACTION_BOOT_COMPLETED, intent.getAction());
    }

    private boolean isOOBECompletionIntent(Intent intent) {
        return intent != null && TextUtils.equals(intent.getAction(), "com.amazon.kindle.otter.oobe.OOBE_COMPLETE");
    }

    private boolean isMAPDeviceNameChangedIntent(Intent intent) {
        return intent != null
                && TextUtils.equals(intent.getAction(),
                        "com.amazon.dcp.sso.action.AmazonAccountPropertyService.property.changed");
    }

    private boolean isMediaButtonIntent(Intent intent) {
        // A media-button action without a key event extra is not treated as a button press and
        // falls through to the later checks.
        return intent != null && Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && intent
                .hasExtra(Intent.EXTRA_KEY_EVENT);
    }

    protected boolean isDirective(Intent intent) {
        // Checked last in onStartCommand because it runs a full parse instead of an action
        // comparison.
        return getOptionalDirective(intent).isPresent();
    }

    protected void refreshDeviceName() {
        LOGGER.d("refreshing MAP device name");
        // Asynchronous request; the result arrives through mapClientCallback, which was built
        // around the player.
        mapClient.getDeviceName(mapClientCallback);
    }

    protected FocusManager createFocusManager() {
        // Overridable factory; it receives the SimClient, so it must run after
        // initializeSimClient.
        return FocusManagerFactory.create(context, synchronizedSimClient);
    }

    // ---------------------------------------------------------------------------------------------------------------
    //                        Protected methods for derived classes to override
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * This method is used by {@link AlexaMediaBrowserService} to retrieve the
     * name of the program that is calling the service. This information is used for
     * metrics recording.
     *
     * @return Returns the name of the program that is running the service
     */
    protected String getProgramName() {
        return METRIC_PROGRAM_NAME;
    }

    /**
     * This method is used by {@link AlexaMediaBrowserService} to retrieve the
     * module name that is calling the service. This information is used for
     * metrics recording.
     *
     * @return Returns the name of the module that is running the service
     */
    protected String getSourceName() {
        return METRIC_SOURCE_NAME;
    }

    protected String getWakelockName() {
        return DEFAULT_WAKELOCK_NAME;
    }

    /**
     * Create the appropriate {@link MediaSessionPlayer} to be used by this instance of {@link AlexaMediaBrowserService}
     *
     * @return A {@link MediaSessionPlayer} that will be passed to the {@link MediaSessionManager} to handle playback,
     * or null if there is none.
     */
    @SuppressWarnings("unused")
    protected MediaSessionPlayer createMediaSessionPlayer() {
        // The base service has no player, so initializeMediaSessionPlayer leaves playback
        // unattached unless a subclass overrides this.
        return null;
    }

    /**
     * This method is used by {@link AlexaMediaBrowserService} to retrieve a
     * derived implementation of {@link ServiceStartTypeManager} to manage the
     * service start type and service start actions.
     *
     * @return An instance of the ServiceStartTypeManager in use by the client, or null if there is none.
     */
    @SuppressWarnings("unused")
    protected ServiceStartTypeManager createServiceStartTypeManager() {
        return null;
    }

    // ---------------------------------------------------------------------------------------------------------------
    //                        Runnables for delayed stopping
    // ---------------------------------------------------------------------------------------------------------------

    final Runnable delayStopRuntimePersistence = new Runnable() {
        @Override
        public void run() {
            // Locks on the class, the same lock the foreground methods use. If onStartForeground
            // ran during the delay, fgState is true and persistence is kept.
            synchronized (AlexaMediaBrowserService.class) {
                if (!fgState) {
                    setRuntimePersistent(false);
                }
            }
        }
    };

    final Runnable delayStopSelfService = new Runnable() {
        @Override
        public void run() {
            LOGGER.i("Stopping self");
            // Runs after the not-sticky delay and goes through stop(), which also schedules the
            // one-second stop check.
            stop();
        }
    };

    private final Runnable delayCheckStopSelf = new Runnable() {
        @Override
        public void run() {
            // Only fires if the handler was not cleared by onDestroy within one second of stop().
            LOGGER.e("Failed to stop self in %d ms", TimeUnit.SECONDS.toMillis(1));
        }
    };

    public Directive getDirectiveFromIntent(Intent intent) {
        // Returns null instead of an empty Optional when the intent carries no directive.
        Optional<DirectiveWrapper> directiveWrapper = getOptionalDirective(intent);
        if (!directiveWrapper.isPresent()) {
            return null;
        }
        return directiveWrapper.get().getDirective();
    }

    /**
     * This method should be used by derived classes to notify the service they are going to the foreground
     *
     * @param id    ID of the notification
     * @param nofit Notification to be added to the notification bar
     */
    public void onStartForeground(int id, Notification nofit) {
        LOGGER.i("onStartForeground %s", getClass().getSimpleName());
        // The flag is set before persistence is turned on, so a pending
        // delayStopRuntimePersistence sees true and leaves persistence alone.
        synchronized (AlexaMediaBrowserService.class) {
            fgState = true;
        }
        setRuntimePersistent(true);
        startForeground(id, nofit);

        if (serviceStartTypeManager != null) {
            serviceStartTypeManager.manageForeground(nofit);
        }
    }

    /**
     * Static, so the foreground state is shared by every instance of every subclass in the
     * process.
     */
    private static volatile boolean fgState = false;

    /**
     * This method should be used by derived classes to notify the service they are leaving the foreground
     *
     * @param removeNotification Boolean indicating if the service should remove the notification
     */
    public void onStopForeground(boolean removeNotification) {
        LOGGER.i("onStopForeground %s, Scheduling stop persistent after a delay of [%d] ms.",
                getClass().getSimpleName(), STOP_PERSISTENT_DELAY_MS);
        synchronized (AlexaMediaBrowserService.class) {
            // Clearing the flag first lets the delayed runnable drop persistence later unless
            // foreground starts again before it runs.
            fgState = false;
        }
        stopForeground(removeNotification);

        if (serviceStartTypeManager != null) {
            serviceStartTypeManager.manageForeground(null);
        }

        // Persistence is not dropped at once; the runnable is posted and checks fgState when it
        // runs.
        handler.postDelayed(delayStopRuntimePersistence, STOP_PERSISTENT_DELAY_MS);
    }

    // ---------------------------------------------------------------------------------------------------------------
    //                        Framework Utility Methods
    // ---------------------------------------------------------------------------------------------------------------

    protected void setRuntimePersistent(boolean shouldPersist) {
        LOGGER.i("setRuntimePersistent %s to=%b (from=%b, default=%b)", getClass().getSimpleName(), shouldPersist,
                persistenceManager.getCurrentPersistent(), persistenceManager.getDefaultPersistent());

        // Leaving persistence is skipped when the default is persistent.
        if (!shouldPersist && persistenceManager.getDefaultPersistent()) {
            return;
        }

        persistenceManager.setPersistent(shouldPersist);

        if (serviceStartTypeManager != null) {
            serviceStartTypeManager.managePersistence(shouldPersist);
        }
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Any start type other than START_STICKY is printed as START_NOT_STICKY.
        String persistence = startType == START_STICKY ? "START_STICKY" : "START_NOT_STICKY";
        writer.write("Start Type = ");
        writer.write(persistence);
        writer.write(";\n");
        if (persistenceManager != null) {
            writer.write(String.format("Persistent = Runtime(%b) / Default(%b);\n",
                    persistenceManager.getCurrentPersistent(), persistenceManager.getDefaultPersistent()));
        }
    }

    private static boolean isUserSetupComplete(Context context) {
        // A missing setting reads as 0, so setup counts as incomplete.
        return Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 0) == 1;
    }
}
