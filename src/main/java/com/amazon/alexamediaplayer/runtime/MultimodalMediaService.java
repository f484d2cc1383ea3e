/*
 * Extends the base media service with screen handling: each directive the base class parses is
 * routed by its type to the APL capability agent, the player-info capability agent, the
 * now-playing launcher or the media session manager, and every type except player-info is then
 * offered to the music alarm coordinator. onCreate builds the launcher and agents, then calls
 * onCreateHelper to add them to the track-state and focus-transition listener lists; onDestroy
 * removes those registrations and destroys the agents. onStartCommand handles alarm, launch,
 * current-track and recently-played intents itself before falling back to the base class. Some
 * activity launches are posted to a Handler instead of running inline, and go-back support, music
 * alarm and play-notification results are posted on the default EventBus.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.model.Directive;
import amazon.speech.model.Event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;

import com.amazon.alexamediaplayer.musicalarms.MusicAlarmCoordinator;
import com.amazon.alexamediaplayer.musicalarms.MusicAlarmMediaSessionUtil;
import com.amazon.alexamediaplayer.runtime.activity.ActivityChangedHandler;
import com.amazon.alexamediaplayer.runtime.activity.BaseActivityLifecycleCallbacks;
import com.amazon.alexamediaplayer.runtime.apl.APLActivity;
import com.amazon.alexamediaplayer.runtime.apl.APLCapabilityAgent;
import com.amazon.alexamediaplayer.runtime.events.StopMediaServiceEvent;
import com.amazon.alexamediaplayer.runtime.guidata.PlayerInfoGUIData;
import com.amazon.alexamediaplayer.runtime.images.ImageDownloaderProvider;
import com.amazon.alexamediaplayer.runtime.metrics.MediaMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.metrics.VisualMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.notification.MediaNotificationManager;
import com.amazon.alexamediaplayer.runtime.notification.NotificationMediaControllerCallback;
import com.amazon.alexamediaplayer.runtime.nowplaying.NowPlayingLauncher;
import com.amazon.alexamediaplayer.runtime.nowplaying.PlayerInfoCapabilityAgent;
import com.amazon.alexamediaplayer.runtime.util.GoBackParser;
import com.amazon.alexamediaplayer.runtime.util.ListItemEventUtil;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.SetAudioItemMetadataDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.StopDirective;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.apl.APLDirective;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayBehavior;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.alexamediaplayer.speechmodel.mediaplayer.MediaPlayerDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPauseDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyPlayUriDirective;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.common.ImageDownloader;
import com.amazon.libretto.event.GoBackSupportedEvent;
import com.amazon.libretto.event.musicalarm.MusicAlarmDismissedEvent;
import com.amazon.libretto.event.musicalarm.MusicAlarmEvent;
import com.amazon.libretto.event.musicalarm.MusicAlarmSnoozedEvent;
import com.amazon.libretto.event.musicalarm.PlayDirectiveReceivedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("WrongConstant")
public abstract class MultimodalMediaService extends AbstractMediaService {
    /**
     * Boolean extra on a launch intent; when true, processLaunchAction starts the now-playing
     * activity directly and skips the component-name and display-behavior cases.
     */
    protected static final String EXTRA_FORCE_NPS = "com.amazon.alexamediaplayer.EXTRA_FORCE_NPS";
    /**
     * Session event sent when a media-player or player-info directive moves the now-playing screen
     * away from the APL activity.
     */
    public static final String FINISH_APL_ACTIVITY = "FinishAPLActivity";
    /**
     * Session event sent when an APL directive replaces a now-playing activity of another class.
     */
    public static final String FINISH_LEGACY_NP_ACTIVITY = "FinishLegacyActivity";
    /**
     * Action that onStartCommand routes to processLaunchAction.
     */
    protected static final String LAUNCH_ACTIVITY_ACTION = "com.amazon.alexamediaplayer.runtime.LAUNCH_ACTIVITY";
    private static final NiceLogger LOGGER = Logger.forClass(MultimodalMediaService.class);
    /**
     * Action whose intent carries the audioItemId, presentationSession and appId extras read by
     * processCurrentTrackInfoIntent.
     */
    private static final String CURRENT_TRACK_INFO_ACTION = "com.amazon.alexamediaplayer.runtime.CURRENT_TRACK_INFO";
    private static final String CAPTIONS_SUPPORTED_KEY = "CaptionsSupported";
    private static final String AUDIO_ITEM_ID_KEY = "audioItemId";
    private static final String PRESENTATION_SESSION_KEY = "presentationSession";
    private static final String APP_ID_KEY = "appId";
    private static final String IS_NOTIFICATION_LAUNCH = "isNotificationLaunch";
    protected NowPlayingLauncher nowPlayingLauncher;
    protected EventBus eventBus = EventBus.getDefault();
    /**
     * Created with the service, so its looper is that of the constructing thread;
     * SetActivityAndLaunch runnables run there in the order they are posted.
     */
    private Handler handler = new Handler();
    protected GoBackParser goBackParser;
    private APLCapabilityAgent aplCA;
    private PlayerInfoCapabilityAgent playerInfoCA;
    protected SurfaceHolderConsumerBinder surfaceHolderBinder;
    private LRAPillHandler mLRAPillHandler;
    /**
     * App id from the last current-track-info intent, passed to the pill handler on notification
     * launches; it becomes null when that intent lacks the extra, since getStringExtra returns
     * null for a missing key.
     */
    private String mAppId = "";
    /**
     * Handed to the media session manager in onCreateHelper; clearing presentation data gives the
     * APL agent an empty session, marks its document not ready and stops it handling APL
     * directives.
     */
    private IMediaServiceCallback mediaServiceCallback = new IMediaServiceCallback() {
        @Override
        public void removePresentationSessionData() {
            LOGGER.i("mediaServiceCallback removing presentation data");
            aplCA.setPresentationSession(new PresentationSession("", ""));
            aplCA.setSetDocumentReady(false);
            aplCA.setCanHandleAplDirectives(false);
        }

        @Override
        public String getNowPlayingLauncherPlayerName() {
            return MultimodalMediaService.this.getNowPlayingLauncherPlayerName();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LOGGER.d("OnCreate MultimodalMediaService");
        context = getApplicationContext();

        // Marks this service persistent as soon as an activity is started.
        BaseActivityLifecycleCallbacks hackCallbacks = new BaseActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                setPersistent(true);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                /* no-op */
            }
        };
        // The launcher is built first because the APL agent takes it as a constructor argument and
        // onCreateHelper registers it as a listener.
        nowPlayingLauncher = new NowPlayingLauncher(getApplication(), null,
                new ActivityChangedHandler(mediaSessionManager), getServiceComponentName(), hackCallbacks);

        aplCA = new APLCapabilityAgent(this, nowPlayingLauncher, synchronizedSimClient);
        playerInfoCA = new PlayerInfoCapabilityAgent(mediaSessionManager);
        // Unregistered in onDestroy before the agent is destroyed, so no bus event reaches a
        // destroyed agent.
        eventBus.register(aplCA);
        // Must run after both agents exist, since it wraps playerInfoCA in a
        // TrackStateChangeObserver and registers the launcher.
        onCreateHelper(context);
        mLRAPillHandler = new LRAPillHandler(context, getApplication());
    }

    /**
     * Keeps a musicAlarmCoordinator that is already set and creates the multimodal one only when
     * the field is null; the Context argument is not read here.
     */
    void onCreateHelper(Context value) {
        if (musicAlarmCoordinator == null) {
            musicAlarmCoordinator =
                    MusicAlarmCoordinator.createMultimodalMusicAlarmCoordinator(this, synchronizedSimClient, mediaSessionManager,
                                                                                MediaMetricsRecorderUtil.getMetricsRecorder());
        }
        ampManager.registerTrackStateChangeListener(nowPlayingLauncher);
        ampManager.registerTrackStateChangeListener(new TrackStateChangeObserver(mediaSessionManager, playerInfoCA));
        focusManager.registerTransitionCallback(nowPlayingLauncher);
        focusManager.registerTransitionCallback(mediaSessionManager);
        // initFocusManager in this class builds an AudioFocusController; a focus manager of any
        // other type would make this cast throw ClassCastException. onDestroy clears the static
        // instance again.
        AudioFocusController.setInstance((AudioFocusController) focusManager);
        mediaSessionManager.setMediaMetadataProperty(CAPTIONS_SUPPORTED_KEY, "true");
        mediaSessionManager.setMusicAlarmMediaSessionUtil(new MusicAlarmMediaSessionUtil(musicAlarmCoordinator));
        mediaSessionManager.setMediaServiceCallback(mediaServiceCallback);
        goBackParser = new GoBackParser(true);
        // Returned by onBind for the surface-holder action, built around the player taken from
        // ampManager.
        surfaceHolderBinder = new SurfaceHolderConsumerBinder(ampManager.getAlexaMediaPlayer());
    }

    /**
     * The actions are tested in a fixed order and each handled one returns START_NOT_STICKY, so
     * the system does not recreate the service to redeliver it; a null intent fails every check
     * and goes to the base class.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isAlarmActionIntent(intent)) {
            LOGGER.i("got an alarm action");
            processAlarmAction(intent);
            return START_NOT_STICKY;
        }
        if (isLaunchActivityIntent(intent)) {
            LOGGER.i("got a launch action");
            processLaunchAction(intent);
            return START_NOT_STICKY;
        }
        if (isCurrentTrackInfoIntent(intent)) {
            LOGGER.i("got a CurrentTrackInfo action");
            processCurrentTrackInfoIntent(intent);
            return START_NOT_STICKY;
        }
        // Request from the Amazon Music partner button: send a list item event for recently played music.
        if (isLaunchRecentlyPlayedMusicIntent(intent)) {
            LOGGER.i("received amazon music partner button event to launch recently played music");
            // createListItemEvent may return null; then nothing is sent, but the intent still
            // counts as handled and does not reach the base class.
            Event e = ListItemEventUtil.createListItemEvent();
            if (e != null && mediaSessionManager != null) {
                mediaSessionManager.sendCustomEvent(e, false);
            }
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TextUtils.equals treats a null action as unequal, so an intent without an action gets
        // the base binder.
        if (TextUtils.equals(intent.getAction(), "com.amazon.alexamediaplayer.action.SURFACE_HOLDER_BINDER")) {
            LOGGER.i("returning surface-holder binder");
            return surfaceHolderBinder;
        }
        LOGGER.i("returning media-browser binder");
        return super.onBind(intent);
    }

    @Override
    public void onDestroy() {

        // Teardown reverses onCreate: focus callbacks are removed before the launcher is
        // destroyed, and the base class is torn down last so the fields it owns stay usable until
        // then.
        mLRAPillHandler.stop();
        musicAlarmCoordinator = null;
        focusManager.removeTransitionCallback(nowPlayingLauncher);
        focusManager.removeTransitionCallback(mediaSessionManager);
        nowPlayingLauncher.destroy();
        AudioFocusController.setInstance(null);
        playerInfoCA.destroy();
        eventBus.unregister(aplCA);
        aplCA.destroy();
        super.onDestroy();
    }

    @Override
    protected Directive processDirectivesIntent(Intent intent) {
        // The base class parses the intent; a null result means there is nothing to route and is
        // passed straight back.
        Directive directive = super.processDirectivesIntent(intent);
        if (directive == null) {
            return null;
        }
        // Becomes true only in the media-player branch; combined with the stop check below it
        // forms the flag handed to the music alarm coordinator.
        boolean onlyStartLetVolumeControl = false;
        boolean isMediaPlayerDirective = false;
        if (directive instanceof APLDirective) {
            // Read before launching, because the launch changes the launcher's current class;
            // false means the previous non-APL screen is told to finish.
            boolean isSameNowPlayingActivity =
                    nowPlayingLauncher.isSameNowPlayingActivityClass(APLActivity.class.getName());
            // The launch is posted to the handler, while processAPLDirectives and the finish event
            // run inline in this call.
            setActivityAndLaunch(APLActivity.class, null);
            aplCA.processAPLDirectives(directive, intent);
            if (!isSameNowPlayingActivity) {
                LOGGER.d("Changing to the APL activity, kill the previous activity");
                mediaSessionManager.sendSessionEvent(FINISH_LEGACY_NP_ACTIVITY, null);
            }
        } else if (directive instanceof MediaPlayerDirective) {
            boolean isSameNowPlayingActivity =
                    nowPlayingLauncher.isSameNowPlayingActivityClass(getNowPlayingClass().getName());
            // Unlike the APL branch, this launch is made directly on the launcher, not through the
            // handler.
            nowPlayingLauncher.setActivityAndLaunch(getNowPlayingClass(), null);
            if (!isSameNowPlayingActivity) {
                LOGGER.d("Changing to the legacy activity, kill the APL activity");
                mediaSessionManager.sendSessionEvent(FINISH_APL_ACTIVITY, null);
            }
            isMediaPlayerDirective = true;
        } else if (directive instanceof PlayerInfoDirective) {
            // Metrics are initialised first, then the launcher is flagged as having received a
            // player-info directive before the launch request, and the directive's display
            // behavior is applied after it.
            PlayerInfoDirective playerInfoDirective = (PlayerInfoDirective) directive;

            VisualMetricsRecorderUtil.initPlayInfoDirectiveMetrics(intent, playerInfoDirective,
                                                                   getApplicationContext());

            boolean isSameNowPlayingActivity =
                    nowPlayingLauncher.isSameNowPlayingActivityClass(getNowPlayingClass().getName());
            LOGGER.i("Received player info directive.");
            nowPlayingLauncher.setPlayerInfoDirectiveReceived();
            nowPlayingLauncher.setActivityAndLaunch(getNowPlayingClass(), null);
            DisplayBehavior displayBehavior = playerInfoDirective.getDisplayBehavior();
            nowPlayingLauncher.onDisplayBehavior(displayBehavior);

            // The GUI data is handed to the player-info agent after the launch request.
            playerInfoCA.processDirective(new PlayerInfoGUIData(playerInfoDirective, false));
            if (!isSameNowPlayingActivity) {
                LOGGER.d("Changing to the legacy activity, kill the APL activity");
                mediaSessionManager.sendSessionEvent(FINISH_APL_ACTIVITY, null);
            }
        } else if (directive instanceof SetAudioItemMetadataDirective) {
            LOGGER.i("Received set audio item metadata directive");
            mediaSessionManager.handleSetAudioItemMetadata((SetAudioItemMetadataDirective) directive);
        }
        // Player info directives are not passed on to the music alarm coordinator.
        if ((!(directive instanceof PlayerInfoDirective))) {
            // Stop and pause directives additionally raise a session event on the media session.
            if (directive instanceof StopDirective || directive instanceof SpotifyPauseDirective) {
                mediaSessionManager.sendSessionEvent(
                        "com.amazon.alexamediaplayer.mediasession.STOP_DIRECTIVE_RECEIVED_EVENT", null);
            }

            /* If there's a musicAlarmCoordinator then pass to it*/
            if (musicAlarmCoordinator != null) {
                // Example: a MediaPlayerDirective gives true whatever isPlaybackStopDirective
                // returns; any other directive takes the result of that check alone.
                onlyStartLetVolumeControl = isMediaPlayerDirective || isPlaybackStopDirective(directive);

                musicAlarmCoordinator.handleDirective(directive, onlyStartLetVolumeControl);
            }
        }
        // Only player-info and play-URI directives post a GoBackSupportedEvent.
        if ((directive instanceof PlayerInfoDirective) || (directive instanceof SpotifyPlayUriDirective)) {
            processForGoBack(intent, directive);
        }
        return directive;
    }

    @Override
    protected void recordDirectiveMetrics(Directive directive, String directiveSequenceNumber, Intent intent) {
        LOGGER.i("sequenceId [%s]", directiveSequenceNumber);
        aplCA.recordDirectiveMetrics(directive, directiveSequenceNumber, intent);
    }

    public SurfaceHolderConsumerBinder getSurfaceHolderBinder() {
        return surfaceHolderBinder;
    }

    /**
     * Reads the timed_event_id and alert_action extras; "dismiss" and "snooze" each send the
     * matching custom action to the current media controller and pause it, and the matching event
     * is posted on the bus even when no controller exists. Any other action posts nothing.
     */
    void processAlarmAction(Intent intent) {
        String eventId = intent.getStringExtra("timed_event_id");
        String action = intent.getStringExtra("alert_action");
        LOGGER.i("Processing alarm action " + action + " for " + eventId);
        MediaControllerCompat currentMediaController = mediaSessionManager.getController();
        MusicAlarmEvent musicAlarmEvent = null;
        if ("dismiss".equals(action)) {
            musicAlarmEvent = new MusicAlarmDismissedEvent(eventId);

            if (currentMediaController != null) {
                MusicAlarmMediaSessionUtil.sendDismissAction(currentMediaController);
                currentMediaController.getTransportControls().pause();
            }


        } else if ("snooze".equals(action)) {
            musicAlarmEvent = new MusicAlarmSnoozedEvent(eventId);
            if (currentMediaController != null) {
                MusicAlarmMediaSessionUtil.sendSnoozeAction(currentMediaController);
                currentMediaController.getTransportControls().pause();
            }


            // Sent on snooze whether or not a media controller was found.
            mediaSessionManager.sendSessionEvent("com.amazon.alexamediaplayer.musicalarms.SNOOZE_TYPE", null);

        } else {
            LOGGER.i("Ignoring unexpected alarm action " + action);
        }

        if (musicAlarmEvent != null) {
            eventBus.post(musicAlarmEvent);
        }
    }

    /**
     * A null intent returns false instead of throwing.
     */
    protected boolean isAlarmActionIntent(Intent value) {
        return value != null && TextUtils.equals(value.getAction(), "amazon.alexa.alerts.ALERTS_ACTION");
    }

    protected boolean isCurrentTrackInfoIntent(Intent value) {
        return value != null && TextUtils.equals(value.getAction(), CURRENT_TRACK_INFO_ACTION);
    }

    /**
     * Track info is forwarded only when both the audio item id and the presentation session are
     * present, but mAppId is replaced either way, null included.
     */
    private void processCurrentTrackInfoIntent(Intent value) {
        String audioToken = value.getStringExtra(AUDIO_ITEM_ID_KEY);
        String presentationSession = value.getStringExtra(PRESENTATION_SESSION_KEY);
        mAppId = value.getStringExtra(APP_ID_KEY);
        LOGGER.i("Processing current track info change action for audioItemId: %s", audioToken);
        if (audioToken != null && presentationSession != null) {
            processCurrentTrackInfo(audioToken, presentationSession);
        }
    }

    @Override
    protected void processCurrentTrackInfo(String audioToken, String presentationSession) {
        // The APL agent is the only receiver of current-track changes in this class.
        aplCA.updateCurrentTrackInfo(audioToken, presentationSession);
    }

    /**
     * Process the cases where we get asked to open the now playing screen.
     *
     * CASE 1. If launched from the notification and the pill handler launches the presenter, stop.
     *
     * CASE 2. If "force" is requested, open NP.
     *
     * CASE 3. If the intent component is null, apply the FORCE display behavior.
     *
     * CASE 4. Otherwise launch the specified activity.
     *
     * @param intent The intent.
     */
    private void processLaunchAction(Intent intent) {
        ComponentName componentName = intent.getParcelableExtra(Intent.EXTRA_COMPONENT_NAME);
        boolean isForced = intent.getBooleanExtra(EXTRA_FORCE_NPS, false);
        boolean isNotificationLaunch = intent.getBooleanExtra(IS_NOTIFICATION_LAUNCH, false);
        nowPlayingLauncher.isPlayerInfoDirectiveReceived();

        LOGGER.i("processLaunchAction componentName=%s, isForced=%s, isNotificationLaunch=%s, nowPlayingClass=%s, appId=%s",
                componentName, isForced, isNotificationLaunch, nowPlayingLauncher.getNowPlayingClass(), mAppId);

        // If the pill handler reports that it launched something, the remaining cases are skipped;
        // otherwise a notification launch falls through to them.
        if (isNotificationLaunch) {
            if (mLRAPillHandler.launchPresenter(mAppId)) {
                return;
            }
        }

        if (isForced) {
            /* Presenter launch was forced. */
            nowPlayingLauncher.startNowPlayingActivity(true);
        } else if (componentName == null) {
            nowPlayingLauncher.onDisplayBehavior(DisplayBehavior.FORCE);
        } else {
            // The component's class name is passed with a null class, and the launch itself is
            // posted to the handler.
            setActivityAndLaunch(null, componentName.getClassName());
            // This call runs only in the component-name case.
            musicAlarmCoordinator.processNewNotificationId(null, false);
        }
    }

    /**
     * Wraps the arguments in a SetActivityAndLaunch and posts it, so the launcher call happens
     * later on the handler's thread, in posting order.
     */
    private void setActivityAndLaunch(Class<? extends Activity> clazz, String className) {
        LOGGER.i("setActivityAndLaunch");

        handler.post(new SetActivityAndLaunch(clazz, className));
    }

    /**
     * Called only for player-info and play-URI directives; a directive matching neither branch
     * would post false.
     */
    private void processForGoBack(Intent intent, Directive directive) {
        boolean supportsGoBack = false;
        if (directive instanceof PlayerInfoDirective) {
            PlayerInfoDirective playerInfoDirective = (PlayerInfoDirective) directive;
            supportsGoBack = goBackParser.supportsGoBack(intent, playerInfoDirective);
        } else if (directive instanceof SpotifyPlayUriDirective) {
            SpotifyPlayUriDirective spotifyPlayUriDirective = (SpotifyPlayUriDirective) directive;
            supportsGoBack = goBackParser.supportsGoBack(intent, spotifyPlayUriDirective);
        }
        eventBus.post(new GoBackSupportedEvent(supportsGoBack));
    }

    @Override
    protected synchronized void processPlayNotificationId(String notificationId, PlayDirective.PlayBehavior playBehavior) {
        if (playBehavior == null || playBehavior == PlayDirective.PlayBehavior.REPLACE_PREVIOUS) {
            PlayDirectiveReceivedEvent event = new PlayDirectiveReceivedEvent(notificationId);
            eventBus.postSticky(event);
        } else {
            LOGGER.i("Play behavior is " + playBehavior + ", not publishing notification id " + notificationId);
        }
    }

    protected boolean isLaunchActivityIntent(Intent value) {
        return value != null && TextUtils.equals(value.getAction(), LAUNCH_ACTIVITY_ACTION);
    }

    protected boolean isCanHandleAPLIntent(Intent value) {
        return value != null
                && TextUtils.equals(value.getAction(), "com.amazon.alexamediaplayer.runtime.apl.ACTION_CAN_HANDLE_APL");
    }

    @Override
    protected void initNotificationManager(MediaNotificationManager notificationManager) {
        ImageDownloader imageDownloader = ImageDownloaderProvider.getInstance().getImageDownloader();
        initNotificationManager(notificationManager, imageDownloader);
    }

    /**
     * Base setup runs first, then the notification manager gets a controller callback that uses
     * the given downloader.
     */
    void initNotificationManager(MediaNotificationManager notificationManager, ImageDownloader imageDownloader) {
        super.initNotificationManager(notificationManager);
        notificationManager.setNotificationMediaControllerCallback(
                new NotificationMediaControllerCallback(notificationManager, imageDownloader));
    }

    /**
     * Activity launched for media-player and player-info directives, and compared against the
     * launcher's current class to decide whether the APL activity must finish.
     */
    public abstract Class<? extends Activity> getNowPlayingClass();

    /**
     * Passed to the NowPlayingLauncher when onCreate builds it.
     */
    public abstract ComponentName getServiceComponentName();

    /**
     * onCreate assigns this field too, so a value set before onCreate is overwritten.
     */
    void setAplCA(APLCapabilityAgent aplCA) {
        this.aplCA = aplCA;
    }

    /**
     * onCreate assigns this field too, so a value set before onCreate is overwritten.
     */
    void setPlayerInfoCA(PlayerInfoCapabilityAgent playerInfoCA) {
        this.playerInfoCA = playerInfoCA;
    }

    /**
     * onCreate assigns this field too, so a value set before onCreate is overwritten.
     */
    void setLRAPillHandler(LRAPillHandler pillHandler) {
        mLRAPillHandler = pillHandler;
    }

    public NowPlayingLauncher getNowPlayingLauncher() {
        return nowPlayingLauncher;
    }

    @Override
    public FocusManager initFocusManager() {
        // Built from the system audio service and the player obtained from ampManager.
        return new AudioFocusController(this, (AudioManager) getSystemService(Context.AUDIO_SERVICE),
                                        ampManager.getAlexaMediaPlayer());
    }

    @Override
    public String getNowPlayingLauncherPlayerName() {
        // Returns an empty string, never null, when the launcher, its live data, the current value
        // or its player name is missing.
        String playerName = "";
        if (nowPlayingLauncher != null
                && nowPlayingLauncher.getLiveData() != null
                && nowPlayingLauncher.getLiveData().getValue() != null
                && nowPlayingLauncher.getLiveData().getValue().getPlayerName() != null)
        {
            playerName = nowPlayingLauncher.getLiveData().getValue().getPlayerName();
        }
        return playerName;
    }

    public IMediaServiceCallback getMediaServiceCallback() {
        return mediaServiceCallback;
    }

    /**
     * This is invoked when we no longer want to keep the AMS running in the foreground.
     *
     * @param stopMediaServiceEvent invoked when we want to stop the AMS.
     */
    @Subscribe(sticky = true)
    public void onStopServiceEvent(StopMediaServiceEvent stopMediaServiceEvent) {
        LOGGER.i("Stop service event received");
        serviceStartTypeManager.nonPersistentStopForegraound();
    }

    protected boolean isLaunchRecentlyPlayedMusicIntent(Intent value) {
        return value != null
                && TextUtils.equals(value.getAction(), "amazon.intent.action.LAUNCH_ALEXA_MUSIC_RECENTLY_PLAYED");
    }

    /**
     * Runnable holding the launch arguments for one posted launch; the field named playerName
     * holds the class name passed to setActivityAndLaunch.
     */
    private final class SetActivityAndLaunch implements Runnable {

        private Class<? extends Activity> activityClass;

        private String playerName;

        SetActivityAndLaunch(Class<? extends Activity> clazz, String value) {
            activityClass = clazz;
            playerName = value;
        }

        @Override
        public void run() {
            nowPlayingLauncher.setActivityAndLaunch(activityClass, playerName);
        }

    }
}
