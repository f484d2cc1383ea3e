/*
 * Adapts the Alexa media browser service for Spotify. `onCreate` reads `spotifyMediaSessionPlayer`
 * right after `super.onCreate()`, so `createMediaSessionPlayer` must have set it by then;
 * `createMediaSessionPlayer` also builds the `ClusterManager` that the intent handlers use.
 * `onStartCommand` sends each action-bearing intent to the first handler that matches, in a fixed
 * order, and passes unmatched intents to the base class. Alarm callbacks and audio-focus
 * abandonment are forwarded to the inherited `musicAlarmCoordinator`. The static `isRunning` and
 * `isLoggedIn` flags are shared process-wide, and logging out arms a ten-minute timer that stops
 * the service and exits the process unless a login happens first.
 */
package com.amazon.spotify.mediabrowserservice;

import amazon.speech.model.Directive;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.amazon.alexa.mediabrowserservice.AlexaMediaBrowserService;
import com.amazon.alexa.mediabrowserservice.MediaSessionPlayer;
import com.amazon.alexa.mediabrowserservice.ServiceStartTypeManager;
import com.amazon.alexa.mediabrowserservice.audiofocus.AudioFocusState;
import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.FSM;
import com.amazon.alexa.mediabrowserservice.audiofocus.fsm.StateTransitionCallback;
import com.amazon.alexa.mediabrowserservice.notification.MediaNotificationManager;
import com.amazon.alexa.mediabrowserservice.notification.NotificationBuilderProvider;
import com.amazon.alexa.mediabrowserservice.notification.NotificationChannelCreator;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.RequestType;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyDiscoverableDirective;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.spotify.mediabrowserservice.lib.R;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.concurrent.TimeUnit;

/**
 * Overrides methods from base {@link com.amazon.alexa.mediabrowserservice.AlexaMediaBrowserService}
 */
public class SpotifyMediaBrowserService extends AlexaMediaBrowserService implements StateTransitionCallback<AudioFocusState>, ISpotifyAlarmListener  {
    private static final NiceLogger LOGGER = Logger.forClass(SpotifyMediaBrowserService.class);

    private static final String METRIC_PROGRAM_NAME = SpotifyMediaBrowserService.class.getPackage().getName();
    private static final String METRIC_SOURCE_NAME = SpotifyMediaBrowserService.class.getSimpleName();
    private static final String SMBS_WAKELOCK_NAME = SpotifyMediaBrowserService.class.getSimpleName();
    /**
     * Set true at the start of `onCreate` and false in `onDestroy`; `isSMBSRunning` exposes it to
     * callers that hold no instance.
     */
    private static boolean isRunning = false;
    /**
     * Read again when the delayed runnable from `onLoggedOut` fires, so calling `onLoggedIn`
     * during the wait prevents the shutdown.
     */
    static boolean isLoggedIn = false;

    // the MediaSessionPlayer implementation from Spotify
    SpotifyMediaSessionPlayer spotifyMediaSessionPlayer;

    // handles the logic of linking multiple Spotify Connect instances
    ClusterManager clusterManager;

    // handles setup of Spotify Connect Guest Connect
    SpotifyGuestConnectHelper guestConnectHelper;

    /**
     * Schedule alarm listener interface handler.
     * @param notificationId id of the new alarm notification
     */
    @Override
    public void onNewAlarm(String notificationId) {
        // The coordinator is inherited and may be null, in which case the new id is silently
        // dropped.
        if (musicAlarmCoordinator != null) {
            musicAlarmCoordinator.processNewNotificationId(notificationId);
        }
    }

    /**
     * Schedule alarm canceled listener interface handler.
     */
    @Override
    public void onCancelAlarm(boolean isLoggingOut) {
        if (musicAlarmCoordinator != null) {
            // Passing a null id, together with the logging-out flag, is how cancellation reaches
            // the coordinator.
            musicAlarmCoordinator.processNewNotificationId(null, isLoggingOut);
        }
    }

    @Override
    protected String getProgramName() {
        return METRIC_PROGRAM_NAME;
    }

    @Override
    protected String getSourceName() {
        return METRIC_SOURCE_NAME;
    }

    @Override
    protected String getWakelockName() {
        return SMBS_WAKELOCK_NAME;
    }

    @Override
    protected MediaSessionPlayer createMediaSessionPlayer() {
        // Built and initialized first because the player builder below takes this instance and
        // `onStartCommand` dispatches to it.
        clusterManager = new ClusterManager(this);
        clusterManager.initialize();

        // builder pattern
        spotifyMediaSessionPlayer = SpotifyMediaSessionPlayer.builder()
                .setMediaBrowserService(this)
                .setMediaSessionManager(mediaSessionManager)
                .setFocusManager(focusManager)
                .setClusterManager(clusterManager)
                .setMetricsRecorder(metricsRecorder)
                .setServiceController(serviceController)
                .setInitializeLogger(true)
                .build();

        return spotifyMediaSessionPlayer;
    }

    @Override
    public void onCreate() {
        LogUtil.init(SpotifyMediaBrowserService.class.getPackage().getName());
        this.isRunning = true;
        // `isRunning` is raised before base initialization, so `isSMBSRunning` already reports
        // true while `super.onCreate()` runs.
        super.onCreate();
        LOGGER.d("onCreate");

        // The last argument is `TimeUnit.MINUTES.toMillis(0)`, which is 0 milliseconds.
        MediaNotificationManager mediaNotificationManager = new MediaNotificationManager(getApplication(),
                new NotificationBuilderProvider(context, NotificationChannelCreator.getChannelId()),
                this,
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE),
                TimeUnit.MINUTES.toMillis(0));

        initNotificationManager(mediaNotificationManager);

        // Throws if `createMediaSessionPlayer` has not run during `super.onCreate()`, since the
        // player is dereferenced here.
        spotifyMediaSessionPlayer.setAlarmListener(this);

        // setup guest connect
        SpotifyESDKAdapterServer server = new SpotifyESDKAdapterServer(spotifyMediaSessionPlayer.getSpotifyEsdkAdapter());
        // The helper gets the server's port and a factory wrapping that same server, so both refer
        // to one adapter server.
        guestConnectHelper = new SpotifyGuestConnectHelper(context, server.getPort(),
                new SpotifyESDKAdapterServerFactory(server),
                metricsRecorder.getMetricsRecorder());

        // register on focus
        focusManager.registerTransitionCallback(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent goes straight to the base class, with no logging or start-type handling.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        LOGGER.i("onStartCommand - " + intent);

        // An intent without an action returns the current `startType` without notifying
        // `serviceStartTypeManager` or delegating.
        if (intent.getAction() == null) {
            LOGGER.i("onStartCommand - switching start type to [%d].", startType);
            return startType;
        }

        // Only the final else branch replaces this value; every handled intent returns
        // `START_STICKY`.
        int result = START_STICKY;

        if (serviceStartTypeManager != null) {
            serviceStartTypeManager.handleStartAction(START_STICKY);
        }
        // Branch order matters because the first match wins. `handleSpotifyDiscoverableIntent`
        // both tests and handles in one call, so it is evaluated here for side effects.
        if (isSingletonSpotifyPolicyChangeIntent(intent)) {
            LOGGER.i("got SingletonSpotifyPolicyChangeIntent from WholeHomeAudio Service");
            handleSingletonSpotifyPolicyChangeIntent(intent);
        } else if (handleSpotifyDiscoverableIntent(intent)) {
            LOGGER.i("handled SpotifyDiscoverable Intent");
        } else if (clusterManager.isClustersChangedIntent(intent)) {
            LOGGER.i("Received ClustersChanged intent: " + intent.getAction());
            clusterManager.handleClustersChangedIntent(intent);
        } else if (clusterManager.isClustersAudioInfosChangedIntent(intent)) {
            LOGGER.i("Received Clusters Audio Info Changed intent: " + intent.getAction());
            clusterManager.handleClustersAudioInfosChangedIntent(intent);
        } else if (isWhasMediaControlIntent(intent)) {
            LOGGER.i("Received Whas MediaControl intent: " + intent.getAction());
            handleWhasMediaControl(intent);
        } else if (isPlayOnSpotifyAliasIntent(intent)) {
                LOGGER.i("Received PlayOnSpotifyAlias intent: " + intent.getAction());
                handlePlayOnSpotifyAliasIntent(intent);
        } else if (TextUtils.equals("com.amazon.spotify.kill", intent.getAction())) {
            LOGGER.i("Received SPOTIFY_KILL_INTENT_ACTION. Exiting in 500 msec");
            stopSelf();
            // schedule the process exit in 500 milliseconds
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 500);
        } else if ("com.amazon.alexamediaplayer.runtime.UPDATE_METADATA_INFO".equals(intent.getAction())) {
            Bundle intentExtras = intent.getExtras();
            // Returns early with `START_STICKY` when there are no extras or no player.
            if (intentExtras == null || spotifyMediaSessionPlayer == null) {
                LOGGER.w("No extras found in metadata intent");
                return START_STICKY;
            }

            spotifyMediaSessionPlayer.updateMetadata(intentExtras);
        } else {
            result = super.onStartCommand(intent, flags, startId);
        }

        return result;
    }

    @Override
    public void onDestroy() {
        LOGGER.d("onDestroy");

        // Cleared before any teardown, so `isSMBSRunning` reports false while the components below
        // shut down.
        this.isRunning = false;
        // unregister on focus
        if (focusManager != null) {
            focusManager.removeTransitionCallback(this);
        }
        LOGGER.i("Destroying clusterManager");
        if (clusterManager != null) {
            clusterManager.onDestroy();
            clusterManager = null;
        }
        LOGGER.i("Destroying guestConnectHelper");
        if (guestConnectHelper != null) {
            guestConnectHelper.shutdown();
            guestConnectHelper = null;
        }

        // persistence default is reset to false
        persistenceManager.setDefault(false);

        super.onDestroy();
    }

    /**
     * Method that can be called externally to check if the MediaBrowserService is running.
     * @return true if SMBS has been instantiated (isRunning is set to true)
     * or false if it is not running
     */
    public static boolean isSMBSRunning() {
        return isRunning;
    }

    private boolean isSingletonSpotifyPolicyChangeIntent(final Intent intent) {
        return intent != null &&
                TextUtils.equals(intent.getAction(), "com.amazon.whad.SINGLETON_SPOTIFY_ENABLEMENT_POLICY_CHANGED");
    }

    private boolean isWhasMediaControlIntent(final Intent intent) {
        if (intent != null && intent.getAction() != null) {
            // Suffix match; the specific request kind is read from the action prefix in
            // `handleWhasMediaControl`.
            return intent.getAction().endsWith("CLIENT_ID_SPOTIFY");
        }
        return false;
    }

    private boolean isPlayOnSpotifyAliasIntent(final Intent intent) {
        if (intent == null) {
            return false;
        }
        return TextUtils.equals(intent.getAction(), "com.amazon.whad.PLAY_ON_SPOTIFY_ALIAS");
    }

    private void handlePlayOnSpotifyAliasIntent(Intent intent) {
        LOGGER.d("handlePlayOnSpotifyAliasIntent");
        if (spotifyMediaSessionPlayer == null) {
            LOGGER.d("handlePlayOnSpotifyAliasIntent: spotifyMediaSessionPlayer == null");
            return;
        }
        // The alias may be null when the extra is absent; it is passed through unchanged with an
        // empty third argument.
        String alias = intent.getStringExtra("com.amazon.whad.SPOTIFY_ALIAS_EXTRA");
        LOGGER.d("handlePlayOnSpotifyAliasIntent: alias = " + alias);
        spotifyMediaSessionPlayer.getSpotifyEsdkAdapter().handlePlayControl(RequestType.PLAY, alias, "");
    }

    private void handleSingletonSpotifyPolicyChangeIntent(final Intent intent) {
        // A missing extra defaults to false and therefore enables Spotify. For example,
        // DISABLE=true leads to `setSpotifyEnabled(false)`. The player is dereferenced without a
        // null check.
        final boolean disableSpotify = intent.getBooleanExtra("com.amazon.whad.DISABLE_SINGLETON_SPOTIFY", false);
        spotifyMediaSessionPlayer.setSpotifyEnabled(!disableSpotify);
    }

    private void handleWhasMediaControl(final Intent intent) {
        if (spotifyMediaSessionPlayer == null) {
            return;
        }

        final String action = intent.getAction();
        final String clusterId = intent.getStringExtra("com.amazon.whad.CLUSTER_ID");

        if (action.startsWith("com.amazon.whad.CLIENT_REQUEST_RESUME")) {
            spotifyMediaSessionPlayer.resume(false);
        } else if (action.startsWith("com.amazon.whad.CLIENT_REQUEST_SEEKTO")) {
            // -1 marks a missing extra; any negative value is rejected before seeking.
            final long seekTo = intent.getLongExtra("com.amazon.whad.SEEK_TO_VALUE", -1);
            if (seekTo < 0) {
                LOGGER.e("cannot process seek intent with no or negative SEEK_TO_VALUE_EXTRA provided");
                return;
            }

            spotifyMediaSessionPlayer.seekTo(seekTo);
        } else if (action.startsWith("com.amazon.whad.CLIENT_REQUEST_STOP")) {
            // Stop needs a cluster name, which is resolved from the cluster id extra; without
            // either, nothing happens.
            if (clusterManager == null || clusterId == null) {
                return;
            }

            spotifyMediaSessionPlayer.stop(clusterManager.getClusterName(clusterId));
        }
    }

    private boolean handleSpotifyDiscoverableIntent(final Intent intent) {
        // Two action names are accepted, compared case-insensitively.
        if (intent != null && ("com.amazon.speech.Spotify_Discoverable".equalsIgnoreCase(intent.getAction())
                || "com.amazon.spotify.discoverable".equalsIgnoreCase(intent.getAction()))) {
            Directive directive = getDirectiveFromIntent(intent);
            if (directive != null && directive instanceof SpotifyDiscoverableDirective) {
                SpotifyDiscoverableDirective spotifyDiscoverableDirective = (SpotifyDiscoverableDirective) directive;
                if (spotifyDiscoverableDirective.getDiscoverable()){
                    // Starts guest connect with the directive's timeout in minutes.
                    guestConnectHelper.startup(spotifyDiscoverableDirective.getTimeoutMin());
                } else {
                    guestConnectHelper.shutdown();
                }
            }
            // Returns true for a matching action even if the directive is absent or of another
            // type, so the intent never reaches later branches.
            return true;
        }

        return false;
    }

    @Override
    public void dump(final FileDescriptor fd, final PrintWriter writer, final String[] args) {
        // Writes the adapter state, or the string "null" when there is no player, followed by
        // ";\n", then the base dump.
        writer.write(spotifyMediaSessionPlayer == null ? "null" : spotifyMediaSessionPlayer.getAdapterState());
        writer.write(";\n");
        super.dump(fd, writer, args);
    }

    @Override
    public void onTransition(FSM.Transition<AudioFocusState> audioFocusStateTransition) {
        // Only a transition into ABANDONED acts; it cancels the alarm as a non-logout
        // cancellation.
        switch (audioFocusStateTransition.getTo()) {
            case ABANDONED:
                LOGGER.i("onAudioFocusChange [%s -> %s]",
                        audioFocusStateTransition.getFrom(), audioFocusStateTransition.getTo());
                onCancelAlarm(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected ServiceStartTypeManager createServiceStartTypeManager() {
        String channelId = NotificationChannelCreator.getChannelId();
        // Builds the notification that `ServiceStartTypeManager` receives together with id 2271,
        // using the shared channel id.
        final Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle(getApplication().getString(R.string.smbs_notification_title))
                .setContentText(getApplication().getString(R.string.smbs_notification_description))
                .build();

        return new ServiceStartTypeManager(this, handler, 2271, notification);
    }

    public void setPersistent(final boolean isPersistent) {
        LOGGER.i("setPersistent %b", isPersistent);
        // Updates both the stored default and the live runtime setting. `onDestroy` resets the
        // default to false.
        persistenceManager.setDefault(isPersistent);
        setRuntimePersistent(isPersistent);
    }

    public void onLoggedIn() {
        // `clusterManager` must be non-null, so this holds only between `onCreate` and
        // `onDestroy`.
        isLoggedIn = true;
        refreshDeviceName();
        clusterManager.refreshClusterData();
    }

    public void onLoggedOut() {
        isLoggedIn = false;
        // wait 10 minutes then exit
        final Handler handler = new Handler();
        final Runnable exit = new Runnable() {
            @Override
            public void run() {
                LOGGER.i("exiting SMBS process");
                System.exit(0);
            }
        };
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isLoggedIn) {
                    LOGGER.i("Still not logged in, stopping SMBS service");
                    SpotifyMediaBrowserService.this.stopSelf();

                    // give a little buffer before exit
                    handler.postDelayed(exit, 500);
                }
            }
        }, 600000);
    }
}
