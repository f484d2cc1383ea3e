/*
 * Runs the media playback service on a device that can switch between a FireTV mode and an Echo
 * mode. Setup is split in two steps. onPreCreate starts metrics, the SIM client and the image
 * downloader, detects dual mode and creates the device-control interface. onCreate then adds the
 * notification manager and two mode listeners. onStartCommand drops restarts and stop requests,
 * then sends play directives that carry cluster info on dual-mode devices to
 * tryHandleWHAPlayDirective. In Echo mode that method may hold the intent in pendingPlayIntentInfo
 * and start a 35-second timer, and playWHAListener replays it if FireTV mode arrives in time. On
 * other mode changes, ampRestartListener rebuilds the player.
 */
package com.amazon.alexamediaplayer.runtime;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.Directive;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.CountDownTimer;

import com.amazon.alexamediaplayer.AlexaMediaPlayer;
import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.runtime.activity.NowPlayingActivity;
import com.amazon.alexamediaplayer.runtime.ampmanager.IAMPConfigurationBuilderProvider;
import com.amazon.alexamediaplayer.runtime.ampmanager.ThirdPartyMultimodalConfigurationBuilderProvider;
import com.amazon.alexamediaplayer.runtime.images.ImageDownloaderProvider;
import com.amazon.alexamediaplayer.runtime.metrics.MediaMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.metrics.VisualMetricsRecorderUtil;
import com.amazon.alexamediaplayer.runtime.notification.MediaNotificationManager;
import com.amazon.alexamediaplayer.runtime.notification.NotificationChannelCreator;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.alexamediaplayer.speechmodel.audioplayer.PlayDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyCompressedAudioAvailableDirective;
import com.amazon.alexamediaplayer.speechmodel.spotify.SpotifyDirective;
import com.amazon.alexamediaplayer.speechmodel.util.DirectiveWrapper;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.WhaCapability;
import com.google.common.base.Optional;

import java.util.concurrent.TimeUnit;

/**
 * A service that handles renderplayer intents to present a media sample.
 */
public class NowPlayingService extends MultimodalMediaService {
    private static final NiceLogger LOGGER = Logger.forClass(NowPlayingService.class);
    private static final String DEVICE_CONTROL_PACKAGE = "com.amazon.tv.devicecontrol";
    private static final String DEVICE_CONTROL_SERVICE_CLASS = ".api.DeviceControlApiService";
    /**
     * Resolves to package com.amazon.tv.devicecontrol and class
     * com.amazon.tv.devicecontrol.api.DeviceControlApiService; isDcsServicePresent looks this
     * component up.
     */
    private static final ComponentName DEVICE_CONTROL_SERVICE_CN =
            new ComponentName(DEVICE_CONTROL_PACKAGE, DEVICE_CONTROL_PACKAGE + DEVICE_CONTROL_SERVICE_CLASS);
    /**
     * 35 seconds, or 35,000 ms: how long a held-back cluster play waits for a switch to FireTV
     * mode.
     */
    private static final long DCS_MODE_CHANGE_TIMEOUT = TimeUnit.SECONDS.toMillis(35);
    /**
     * Passed together with TimeUnit.SECONDS to checkWhaCapability in the Echo branch.
     */
    private static final long WHA_CAPABILITIES_AVAILABLE_TIMEOUT_IN_SECONDS = 2;

    /**
     * Gives access to the device mode and notifies registered mode listeners.
     */
    private DeviceControlInterface dci;
    /**
     * Set in onPreCreate only when the device-control service is enabled and the far-field system
     * feature exists; it gates cluster-play handling and is passed to the player configuration.
     */
    private boolean hasDualMode;
    /**
     * This timer and pendingPlayIntentInfo are non-null together while a cluster play waits for
     * FireTV mode; isModeChangeDuringWHAPlay depends on both.
     */
    private CountDownTimer dcsCallbackTimer;
    private PendingPlayIntentInfo pendingPlayIntentInfo;
    /**
     * Set first in onDestroy so ampRestartListener ignores mode changes that arrive after
     * teardown.
     */
    private boolean destroyed;

    /**
     * Tears down and recreates the player manager on a mode change, then reattaches each
     * collaborator to the new instance.
     */
    final DeviceModeListener ampRestartListener = new DeviceModeListener() {
        public void onModeChanged(final DeviceMode deviceMode) {
            LOGGER.i("Device mode is changed to " + deviceMode);
            // Stands aside while a held-back cluster play is due, so that playWHAListener can
            // replay it without the player being rebuilt.
            if (destroyed || isModeChangeDuringWHAPlay(deviceMode)) return;

            TrackInfo currentTrackInfo = ampManager.getAlexaMediaPlayer().getTrackInfo();

            // The current player is kept when its track carries cluster info.
            if (currentTrackInfo != null && currentTrackInfo.getClusterInfo() != null) {
                LOGGER.i("WHA, not restarting AMP");
                return;
            }
            LOGGER.i("Restarting AMP");
            // onDestroy then onCreate yields a new player, so the listeners, surface and focus
            // manager below must all be attached after this point, or they would still refer to
            // the old player.
            ampManager.onDestroy();
            ampManager.onCreate();
            AlexaMediaPlayer alexaMediaPlayer = ampManager.getAlexaMediaPlayer();
            ampManager.registerTrackStateChangeListener(nowPlayingLauncher);
            ampManager.registerTrackStateChangeListener(new TrackStateChangeObserver(mediaSessionManager));
            alexaMediaPlayer.setSurfaceHolder(surfaceHolderBinder.getSurfaceHolder());
            surfaceHolderBinder.setAlexaMediaPlayer(alexaMediaPlayer);
            // Callbacks are removed from the old focus manager before it is replaced. The new one
            // gets the same three callbacks and becomes the shared AudioFocusController; the cast
            // requires initFocusManager to return that type.
            focusManager.removeTransitionCallback(nowPlayingLauncher);
            focusManager.removeTransitionCallback(mediaSessionManager);
            focusManager.removeTransitionCallback(mediaNotificationManager);
            focusManager = initFocusManager();
            focusManager.registerTransitionCallback(nowPlayingLauncher);
            focusManager.registerTransitionCallback(mediaSessionManager);
            focusManager.registerTransitionCallback(mediaNotificationManager);
            AudioFocusController.setInstance((AudioFocusController) focusManager);
            // Registered last so the new focus manager follows state changes of the new player.
            ampManager.registerPlayerStateChangeListener(focusManager);
        }
    };

    final DeviceModeListener playWHAListener = new DeviceModeListener() {
        public void onModeChanged(final DeviceMode deviceMode) {
            // Acts only on a switch to FireTV while a play is held back. The timer is cancelled
            // before the replay so its onFinish cannot fire later, and both fields are cleared so
            // later mode changes go to ampRestartListener as usual.
            if (isModeChangeDuringWHAPlay(deviceMode)) {
                dcsCallbackTimer.cancel();
                dcsCallbackTimer = null;
                LOGGER.i("DCS_CALLBACK_WHILE_WHA_PLAY");
                processDirectivesIntent(pendingPlayIntentInfo.intent);
                pendingPlayIntentInfo = null;
            }
        }
    };

    public CountDownTimer getDcsCallbackTimer() {
        return dcsCallbackTimer;
    }

    @Override
    protected void initMAPClient() {
        // Do nothing
    }

    @Override
    protected void refreshDeviceName() {
        // do nothing
    }

    @Override
    public void onPreCreate() {
        MediaMetricsRecorderUtil.init(getApplication());
        VisualMetricsRecorderUtil.init(getApplication());
        SimClientHelper.getInstance().initializeSimClient(getApplicationContext());
        ImageDownloaderProvider.getInstance().initialize(this, null);
        hasDualMode = isDcsServicePresent() && isDualModeSupported();
        // dci must exist before onCreate registers the mode listeners on it.
        dci = new DeviceControlInterface(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // TimeUnit.MINUTES.toMillis(5) passes 300,000 ms as the last argument.
        initNotificationManager(new MediaNotificationManager(getApplication(),
                new NotificationBuilderWrapper(getApplication(), NotificationChannelCreator.getChannelId()),
                this, TimeUnit.MINUTES.toMillis(5)));

        // Both listeners are registered. ampRestartListener skips when isModeChangeDuringWHAPlay
        // holds, so only playWHAListener handles a pending cluster play.
        dci.registerModeListener(ampRestartListener);

        dci.registerModeListener(playWHAListener);
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer prevents a late onFinish. Clearing the pending info keeps
        // isModeChangeDuringWHAPlay false, so neither listener acts after teardown.
        destroyed = true;
        if (dcsCallbackTimer != null) {
            dcsCallbackTimer.cancel();
            dcsCallbackTimer = null;
        }
        pendingPlayIntentInfo = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service; the notification is
        // removed and the service stops instead of resuming.
        if (intent == null) {
            LOGGER.d("Started with null Intent (restarted).");
            mediaNotificationManager.cancelNotification();
            stopSelf();
            return START_NOT_STICKY;
        }

        LOGGER.d("Handling intent action = " + intent.getAction());
        if (isStopServiceIntent(intent)) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // In tab mode a device-name change does not count as a start action; the start-type
        // manager is told of every other intent before any handling.
        if (getTabMode() && isMAPDeviceNameChangedIntent(intent)) {
            LOGGER.d("Ignored start action for device name change intent");
        } else {
            serviceStartTypeManager.handleStartAction();
        }

        // On dual-mode devices, cluster plays are handled or held back here and never reach the
        // base class.
        if (tryHandleWHAPlayDirective(intent, flags, startId)) {
            return START_NOT_STICKY;
        }

        // Only logs; the locale intent still goes on to the base class below.
        if (isLocalChangedIntent(intent) && getTabMode()) {
            LOGGER.i("Changing locale");
        }

        // Every return in this method uses START_NOT_STICKY, so the system does not recreate the
        // service with a pending intent after killing it.
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    public void updateNotificationChannel() {
        // The channel is updated first; after that the start-type manager is rebuilt and the
        // service is moved to the foreground.
        new NotificationChannelCreator(
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE))
                    .update(getApplication().getApplicationContext());
        initializeServiceStartTypeManager();
        serviceStartTypeManager.manageForeground(true);
    }

    /**
     * Returns true whenever hasDualMode holds and the intent is a cluster play, in any mode, so
     * onStartCommand stops there; false lets normal handling go on. Example: in Echo mode a
     * capability reported false sets up the wait, while true or null plays at once.
     */
    boolean tryHandleWHAPlayDirective(Intent intent, int flags, int startId) {
        if (hasDualMode && isWHAPlayDirective(intent)) {
            LOGGER.i("received WHA Play directive on device with dualMode");
            final DeviceMode deviceMode = dci.getDeviceMode();
            switch(deviceMode) {
                case FireTV:
                    LOGGER.i("TV_ON_WHILE_WHA_PLAY");
                    processDirectivesIntent(intent);
                    break;
                case Echo:
                    Boolean doesContainTVCapability = ampManager.getAlexaMediaPlayer()
                            .checkWhaCapability(WhaCapability.WHA_PLAYER_ALWAYS_TV_ON_DISABLED,
                                                WHA_CAPABILITIES_AVAILABLE_TIMEOUT_IN_SECONDS,
                                                TimeUnit.SECONDS);
                    // A null result from the 2-second capability check is treated like true, and
                    // the play is processed immediately.
                    if (doesContainTVCapability != null && !doesContainTVCapability) {
                        LOGGER.i("TV_OFF_WHILE_WHA_PLAY, waiting for TV to turn ON");
                        // Any earlier wait is cancelled and its pending intent replaced, so only
                        // the newest held play is kept.
                        if (dcsCallbackTimer != null) {
                            dcsCallbackTimer.cancel();
                        }
                        dcsCallbackTimer = createDCSCallbackTimer();
                        pendingPlayIntentInfo = new PendingPlayIntentInfo(intent, flags, startId);
                        dcsCallbackTimer.start();
                    } else {
                        LOGGER.i("TV_OFF_WHILE_WHA_PLAY");
                        processDirectivesIntent(intent);
                    }
                    break;
                // Unknown and other modes only log. The intent is neither played nor held, yet the
                // method still reports it as handled.
                case Unknown:
                    LOGGER.wtf("Unable to get deviceMode from DCS.");
                default:
                    LOGGER.e("unexpected device mode " + deviceMode);
            }
            return true;
        }
        return false;
    }

    CountDownTimer createDCSCallbackTimer() {
        // Ticks every 1,000 ms over 35,000 ms, about 35 ticks that do nothing; only onFinish has
        // an effect.
        return new CountDownTimer(DCS_MODE_CHANGE_TIMEOUT, 1000) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                LOGGER.wtf("TIMED_OUT_FOR_DCS_WHILE_WHA_PLAY");
                // Clearing the timer makes isModeChangeDuringWHAPlay false, so a switch to FireTV
                // after the timeout does not replay the held intent.
                dcsCallbackTimer = null;
            }
        };
    }

    boolean isWHAPlayDirective(Intent intent) {
        // Only PlayDirective and SpotifyCompressedAudioAvailableDirective are inspected. Any other
        // directive, no parsable directive, or null cluster info gives false.
        Optional<DirectiveWrapper> maybeDirectiveWrapper = directiveIntentParser.getDirective(intent);
        if (maybeDirectiveWrapper.isPresent()) {
            Directive directive = maybeDirectiveWrapper.get().getDirective();
            ClusterInfo clusterInfo = null;
            if (directive instanceof PlayDirective) {
                clusterInfo = ((PlayDirective) directive).getClusterInfo();
            } else if (directive instanceof SpotifyCompressedAudioAvailableDirective) {
                clusterInfo = ((SpotifyDirective) directive).getClusterInfo();
            }

            return (clusterInfo != null);
        }
        return false;
    }

    @Override
    public IAMPConfigurationBuilderProvider getAMPConfigurationProvider() {
        // hasDualMode must already be set by onPreCreate, since its current value goes into the
        // configuration.
        return new ThirdPartyMultimodalConfigurationBuilderProvider(this,
                mediaSessionManager, synchronizedSimClient, whasClient, hasDualMode);
    }

    @Override
    public Class<NowPlayingActivity> getNowPlayingClass() {
        return NowPlayingActivity.class;
    }

    @Override
    public ComponentName getServiceComponentName() {
        return new ComponentName(getPackageName(), NowPlayingService.class.getName());
    }

    public boolean isDualModeSupported() {
        return getPackageManager().hasSystemFeature("com.amazon.far_field.enabled");
    }

    public boolean isDcsServicePresent() {
        ServiceInfo dcsServiceInfo;
        try {
            // A missing component throws NameNotFoundException, which becomes false; a service
            // that is found but disabled also counts as absent.
            dcsServiceInfo = getPackageManager().getServiceInfo(DEVICE_CONTROL_SERVICE_CN, 0);
        } catch (PackageManager.NameNotFoundException error) {
            LOGGER.e("PackageManager.NameNotFoundException: " + error.getMessage());
            return false;
        }
        return dcsServiceInfo != null && dcsServiceInfo.isEnabled();
    }

    private boolean isModeChangeDuringWHAPlay(final DeviceMode deviceMode) {
        // All three must hold: a running wait timer, a held intent and the FireTV mode.
        return dcsCallbackTimer != null && pendingPlayIntentInfo != null && DeviceMode.FireTV == deviceMode;
    }

    /**
     * Overrides the flag detected in onPreCreate.
     */
    void setHasDualMode(boolean hasDualMode) {
        this.hasDualMode = hasDualMode;
    }

    /**
     * To affect listener registration, this must be called before onCreate.
     */
    void setDCI(final DeviceControlInterface dci) {
        this.dci = dci;
    }

    /**
     * Start arguments of a cluster play held back until FireTV mode arrives or the timer ends.
     */
    static class PendingPlayIntentInfo {
        public final Intent intent;
        public final int flags;
        public final int startId;

        public PendingPlayIntentInfo(final Intent intent, final int flags, final int startId) {
            this.intent = intent;
            this.flags = flags;
            this.startId = startId;
        }
    }
}
