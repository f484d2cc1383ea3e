/*
 * Runs a media browser service that turns directive intents, delivered through onStartCommand,
 * into calls on a session player it builds itself. onCreate marks the service as running, runs the
 * base setup, points the proxying receiver at this class, installs a notification manager and
 * creates the metrics manager. createMediaSessionPlayer stores the player in a field that
 * onStartCommand and dump later use without null checks, so the player must be created before
 * either runs. dump writes a one-line snapshot of the player's current playback state.
 */
package com.amazon.audioplayer.mediabrowserservice;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.amazon.alexa.mediabrowserservice.AlexaMediaBrowserService;
import com.amazon.alexa.mediabrowserservice.MediaSessionPlayer;
import com.amazon.alexa.mediabrowserservice.ServiceStartTypeManager;
import com.amazon.alexa.mediabrowserservice.broadcastreceiver.MediaServiceProxyingBroadcastReceiver;
import com.amazon.alexa.mediabrowserservice.channelvolume.ChannelVolumeController;
import com.amazon.alexa.mediabrowserservice.notification.MediaNotificationManager;
import com.amazon.alexa.mediabrowserservice.notification.NotificationBuilderProvider;
import com.amazon.alexa.mediabrowserservice.notification.NotificationChannelCreator;
import com.amazon.alexa.mediabrowserservice.playbackstate.PlaybackStateRecorder;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.audioplayer.mediabrowserservice.focus.FocusManagerWrapper;
import com.amazon.audioplayer.mediabrowserservice.metrics.MinervaMetricsManager;
import com.amazon.audioplayer.mediabrowserservice.playbackstate.PlaybackStateInfo;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lombok.Getter;

/**
 * A {@link android.service.media.MediaBrowserService} that handles AudioPlayer directive intents.
 */
public class RalphAdaptedMediaBrowserService extends AlexaMediaBrowserService {
    private static final NiceLogger LOGGER = Logger.forClass(RalphAdaptedMediaBrowserService.class);

    /**
     * The metric program name is the package name, while the source and wakelock names below are
     * both the simple class name.
     */
    private static final String METRIC_PROGRAM_NAME =
            RalphAdaptedMediaBrowserService.class.getPackage().getName();
    private static final String METRIC_SOURCE_NAME =
            RalphAdaptedMediaBrowserService.class.getSimpleName();
    private static final String WAKELOCK_NAME = RalphAdaptedMediaBrowserService.class.getSimpleName();
    /**
     * Static, so it is shared by the whole process: it is true from the start of onCreate until
     * after the base onDestroy returns.
     */
    @Getter private static boolean serviceRunning = false;

    /**
     * Assigned only in createMediaSessionPlayer.
     */
    private RambsMediaSessionPlayer rambsMediaSessionPlayer;
    /**
     * Created as the last step of onCreate, and onStartCommand null-checks it before use.
     */
    private MinervaMetricsManager minervaMetricsManager;

    /**
     * Gets the name of the program that is extending this service.
     *
     * @return the program name as a string
     */
    @Override
    protected String getProgramName() {
        return METRIC_PROGRAM_NAME;
    }

    /**
     * Gets the name of the source that is extending this service.
     *
     * @return the source name as a string
     */
    @Override
    protected String getSourceName() {
        return METRIC_SOURCE_NAME;
    }

    /**
     * Gets the name of the wakelock used by this service.
     *
     * @return the wakelock name as a string
     */
    @Override
    protected String getWakelockName() {
        return WAKELOCK_NAME;
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so the flag already reads true while the base setup runs.
        serviceRunning = true;

        super.onCreate();

        MediaServiceProxyingBroadcastReceiver.setServiceClassName(
                RalphAdaptedMediaBrowserService.class.getName());
        // The final argument, TimeUnit.MINUTES.toMillis(0L), evaluates to 0 milliseconds.
        initNotificationManager(
                new MediaNotificationManager(
                        getApplication(),
                        new NotificationBuilderProvider(
                                context, NotificationChannelCreator.getChannelId()),
                        this,
                        (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE),
                        TimeUnit.MINUTES.toMillis(0L)));

        initializeMozartClient();

        minervaMetricsManager = new MinervaMetricsManager(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only after the base teardown, so the flag stays true while it runs.
        serviceRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            LOGGER.i("onStartCommand: intent = [%s]", intent.getAction());
        }

        // The browser service name is set again on every start command, whenever the session
        // manager exists.
        if (mediaSessionManager != null) {
            mediaSessionManager.setMediaBrowserServiceName(RalphAdaptedMediaBrowserService.class.getName());
        }

        // A null intent, as on a system restart of a sticky service, gets no dispatch and keeps
        // the service sticky.
        if (intent == null) {
            return Service.START_STICKY;
        }

        // Exact action matches come first because several of them also contain "AudioPlayer". For
        // example, "com.amazon.speech.AudioPlayer_UpdateMetadata" would otherwise fall into the
        // generic branch and be handled as a normal directive.
        if ("com.amazon.audioplayer.mediabrowserservice.STOP_FOREGROUND".equals(intent.getAction())) {
            // If the notification manager cannot cancel its notification and leave the foreground,
            // the service falls back to onStopForeground(true).
            if (!mediaNotificationManager.tryCancelNotificationAndStopForeground()) {
                onStopForeground(true);
            }
        } else if ("com.amazon.speech.AudioPlayer.Presentation_SetAudioItemMetadata".equals(
                intent.getAction())
                || "com.amazon.speech.CardRenderer_PlayerInfo".equals(
                intent.getAction())) {
            handleDirectiveIntent(intent);
        } else if ("com.amazon.speech.AudioPlayer_UpdateMetadata".equals(
                intent.getAction())) {
            Directive directive = getDirective(intent);
            if (directive != null) {
                // Receives an empty second argument, unlike the generic branch, which passes the
                // segment id from updateSegmentId. A null directive is dropped without logging.
                rambsMediaSessionPlayer.handleUpdateMetadataDirective(directive, "");
            }
        } else if ("com.amazon.speech.dropped_AudioPlayer_Play".equals(intent.getAction())) {
            // never handle AudioPlayer.Play
            if (minervaMetricsManager != null) {
                // Only receipt of the action is recorded; no directive reaches the player.
                minervaMetricsManager.recordReceivedIntent(intent.getAction());
            }
        } else if (intent.getAction() != null && intent.getAction().contains("AudioPlayer")) {
            if (serviceStartTypeManager != null) {
                // Runs before the directive is parsed, so it happens even when the intent yields a
                // null directive.
                serviceStartTypeManager.handleStartAction(1);
            }

            Directive directive = getDirective(intent);

            if (directive != null) {
                LOGGER.i("Received directive for namespace %s with name %s",
                        directive.getNamespace(), directive.getName());

                String playerCustomTextId = updateSegmentId(intent);
                // A substring test on the whole action: any action containing "prepare_" is
                // pre-handled rather than handled.
                if (intent.getAction().contains("prepare_")) {
                    rambsMediaSessionPlayer.preHandleDirective(directive, playerCustomTextId);
                } else {
                    rambsMediaSessionPlayer.handleDirective(directive, playerCustomTextId);
                }

                // The receive entry is submitted only after the player has been given the
                // directive.
                submitReceiveDirectiveEntry(intent);

                if (musicAlarmCoordinator != null) {
                    // The flag is true only when the directive name is exactly "Stop"; any other
                    // name, including other casing, passes false.
                    musicAlarmCoordinator.handleDirectiveIntent(
                            intent, "Stop".equals(directive.getName()));
                } else {
                    LOGGER.e("musicAlarmCoordinator null, not notifying external components");
                }
            } else {
                LOGGER.i("Received null AudioPlayer directive");
            }
        } else {
            // Actions that match no branch, including a null action, go to the base class, and its
            // return value is used; every other path returns START_STICKY.
            return super.onStartCommand(intent, flags, startId);
        }

        return Service.START_STICKY;
    }

    @Override
    protected MediaSessionPlayer createMediaSessionPlayer() {
        // Builds the player's collaborators from base-class fields: focus wraps focusManager with
        // synchronizedSimClient, and volume is bound to the AVS speaker volume type.
        FocusManagerWrapper focusManagerWrapper =
                new FocusManagerWrapper(focusManager, synchronizedSimClient);

        ChannelVolumeController channelVolumeController =
                new ChannelVolumeController(context, ChannelVolumeInterface.Type.AVS_SPEAKER_VOLUME);

        PlaybackStateRecorder playbackMetricsRecorder = new PlaybackStateRecorder(timeSequenceBuilderClient);
        // Tags the playback recorder with this class's simple name under the "MediaBrowserService"
        // key.
        playbackMetricsRecorder.addMetadata(
                "MediaBrowserService", RalphAdaptedMediaBrowserService.class.getSimpleName());

        // Kept in the field as well as returned, because onStartCommand and dump call it directly.
        rambsMediaSessionPlayer =
                new RambsMediaSessionPlayer(
                        mediaSessionManager,
                        context,
                        metricsRecorder,
                        channelVolumeController,
                        focusManagerWrapper,
                        synchronizedSimClient,
                        handler,
                        playbackMetricsRecorder);
        return rambsMediaSessionPlayer;
    }

    @Override
    protected ServiceStartTypeManager createServiceStartTypeManager() {
        String channelId = NotificationChannelCreator.getChannelId();

        // ServiceStartTypeManger requires a notification to call startForeground.
        Notification notification =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(android.R.drawable.sym_def_app_icon)
                        .build();

        return new ServiceStartTypeManager(
                this, handler, 2273, notification);
    }

    /**
     * Sets persistence of this service.
     *
     * @param persistent The desired persistence state.
     */
    @Override
    protected void setRuntimePersistent(boolean persistent) {
        // Logs the requested value along with the current and default persistence before changing
        // it.
        LOGGER.i(
                "setRuntimePersistent %s to=%b (from=%b, default=%b)",
                getClass().getSimpleName(),
                persistent,
                persistenceManager.getCurrentPersistent(),
                persistenceManager.getDefaultPersistent());
        persistenceManager.setPersistent(persistent);
    }

    /**
     * Package-private wrapper around DirectiveIntent.fromIntent. Each caller checks the result for
     * null before using it.
     */
    Directive getDirective(Intent intent) {
        return DirectiveIntent.fromIntent(intent);
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        // Nothing is written when no playback state info is available.
        PlaybackStateInfo playbackStateInfo =
                rambsMediaSessionPlayer.updatePositionAndGetCurrentPlaybackStateInfo();

        if (playbackStateInfo != null) {
            // DeviceInterface is always the literal "AudioPlayer"; the default locale governs how
            // the %d position is formatted.
            writer.write(
                    String.format(
                            Locale.getDefault(),
                            "[RambsAudioPlayerTrackInfo] State = [%s]; TrackId = [%s]; DeviceInterface = [%s]; "
                                    + "Position = [%d]; NormalizationLevel = [%s]; TrackProtectionName = [%s];\n",
                            playbackStateInfo.getState(),
                            playbackStateInfo.getTrackId(),
                            "AudioPlayer",
                            playbackStateInfo.getPosition(),
                            playbackStateInfo.getNormalizationLevel(),
                            playbackStateInfo.getTrackProtectionName()));
        }
    }
}
