/*
 * Runs a media browser service on top of AlexaMediaBrowserService. It supplies names for metrics
 * and the wakelock, builds an MRMMediaSessionPlayer whose focus goes through MRMFocusManager, and
 * keeps a WHAConnectionClient bound from onCreate to onDestroy. onStartCommand routes intents by
 * action to notification, metadata, playback or ampless handling. The player field is filled only
 * when the base class calls createMediaSessionPlayer, so the intent handlers check it for null
 * before use.
 */
package com.amazon.wha.mediabrowserservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.amazon.alexa.mediabrowserservice.AlexaMediaBrowserService;
import com.amazon.alexa.mediabrowserservice.MediaSessionPlayer;
import com.amazon.alexa.mediabrowserservice.ServiceStartTypeManager;
import com.amazon.alexa.mediabrowserservice.broadcastreceiver.MediaServiceProxyingBroadcastReceiver;
import com.amazon.alexa.mediabrowserservice.notification.MediaNotificationManager;
import com.amazon.alexa.mediabrowserservice.notification.NotificationBuilderProvider;
import com.amazon.alexa.mediabrowserservice.notification.NotificationChannelCreator;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.TimeUnit;

public class MRMMediaBrowserService extends AlexaMediaBrowserService {
    private static final NiceLogger LOGGER = Logger.forClass(MRMMediaBrowserService.class);

    private WHAConnectionClient mWHAClient;

    /**
     * Metrics use the package name as the program and the simple class name as the source. The
     * wakelock reuses the simple class name.
     */
    private static final String METRIC_PROGRAM_NAME =
            MRMMediaBrowserService.class.getPackage().getName();

    private static final String METRIC_SOURCE_NAME =
            MRMMediaBrowserService.class.getSimpleName();

    private static final String WHA_WAKELOCK_NAME =
            MRMMediaBrowserService.class.getSimpleName();
    private MRMMediaSessionPlayer mrmMediaSessionPlayer;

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
        return WHA_WAKELOCK_NAME;
    }

    @Override
    protected MediaSessionPlayer createMediaSessionPlayer() {
        LOGGER.i("PRK no PMPF: createMediaSessionPlayer");
        // Wraps the base class's focusManager, so the player's focus requests go through the
        // deferral logic. The player is kept in a field for the intent handlers.
        MRMFocusManager whaFocusManager = new MRMFocusManager(this, focusManager, synchronizedSimClient);
        mrmMediaSessionPlayer = MRMMediaSessionPlayer.builder()
                .setContext(this)
                .setMediaSessionManager(mediaSessionManager)
                .setFocusManager(whaFocusManager)
                .setMetricsRecorder(metricsRecorder)
                .setServiceController(serviceController)
                .setSyncSimClient(synchronizedSimClient)
                .setInitializeLogger(true)
                .build();
        return mrmMediaSessionPlayer;
    }

    @Override
    public void onCreate() {
        // LogUtil is initialized before super.onCreate, so logging is set up before the base
        // creation runs.
        LogUtil.init(MRMMediaBrowserService.class.getPackage().getName());
        super.onCreate();
        LOGGER.d("OnCreate WHAMediaBrowserService");
        // Bound here and unbound in onDestroy. onStartCommand calls it for the ampless capability
        // request.
        mWHAClient = new WHAConnectionClient(this);
        mWHAClient.bindService();
        MediaServiceProxyingBroadcastReceiver.setServiceClassName(MRMMediaBrowserService.class.getName());

        initNotificationManager(new MediaNotificationManager(
                getApplication(),
                new NotificationBuilderProvider(context, NotificationChannelCreator.getChannelId()),
                this,
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE),
                TimeUnit.MINUTES.toMillis(0)));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LOGGER.i("onStartCommand - " + intent);
        // The service name is set on every start command, before any early return, whenever a
        // session manager exists.
        if (mediaSessionManager != null) {
            mediaSessionManager.setMediaBrowserServiceName(MRMMediaBrowserService.class.getName());
        }

        // A null intent goes straight to the base handler, since every branch below reads its
        // action.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Each branch returns startType, returns START_STICKY, or falls through to
        // super.onStartCommand. Example: for STOP_FOREGROUND the notification manager tries to
        // cancel the notification and leave the foreground. Only if that returns false is
        // onStopForeground(true) called, and startType is returned without calling the base
        // handler.
        if ("com.amazon.wha.mediabrowserservice.STOP_FOREGROUND".equals(intent.getAction())) {
            if (!mediaNotificationManager.tryCancelNotificationAndStopForeground()) {
                onStopForeground(true);
            }
            return startType;
        } else if ("com.amazon.speech.AudioPlayer.Presentation_SetAudioItemMetadata".equals(intent.getAction())
                || "com.amazon.speech.CardRenderer_PlayerInfo".equals(intent.getAction())) {
            // Presentation SetAudioItemMetadata or CardRenderer PlayerInfo
            handleAudioItemMetadata(intent);
            return startType;
        } else if ("com.amazon.alexamediaplayer.runtime.UPDATE_METADATA_INFO".equals(intent.getAction())) {
            Bundle metaDataExtras = intent.getExtras();
            // Missing extras, or a player that does not exist yet, return START_STICKY and skip
            // the base handler.
            if (metaDataExtras == null || mrmMediaSessionPlayer == null) {
                LOGGER.w("No extras found in metadata intent");
                return START_STICKY;
            }
            mrmMediaSessionPlayer.updateMetadata(metaDataExtras);
        } else if (isWHANotifyIntent(intent)) {
            // Both the URI extra and the extras bundle are required. The whole bundle, URI extra
            // included, is passed to playUri along with the parsed URI.
            final String eventUri = intent.getStringExtra("com.amazon.whad.URI");
            final Bundle extras = intent.getExtras();
            if (eventUri == null || extras == null) {
                LOGGER.wtf("received invalid data from wha. aborting notify intent.");
                return START_STICKY;
            }
            // When the player does not exist yet, the notify intent is dropped without logging.
            if (mrmMediaSessionPlayer == null) {
                return START_STICKY;
            }
            mrmMediaSessionPlayer.playUri(Uri.parse(eventUri), extras);
        } else if (isRequestAmplessCapabilityIntent(intent)) {
            mWHAClient.amplessPlayback(true);
        } else if (intent.getAction() == null) {
            LOGGER.i("onStartCommand - switching start type to [%d].", startType);
            return startType;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Package-private; it only forwards to the base class's handleDirectiveIntent.
     */
    void handleAudioItemMetadata(Intent intent) {
        handleDirectiveIntent(intent);
    }

    private boolean isWHANotifyIntent(Intent intent) {
        // Both checks accept a null intent and a null action, returning false.
        return intent != null &&
                TextUtils.equals(intent.getAction(), "com.amazon.whad.NOTIFY_MEDIA_AVAILABLE_FOR_MRM");
    }

    private boolean isRequestAmplessCapabilityIntent(Intent intent) {
        return intent != null && TextUtils.equals(intent.getAction(), "com.amazon.whad.REQUEST_AMPLESS_CAPABILITY");
    }

    @Override
    public void onDestroy() {
        LOGGER.d("onDestroy");
        // Unbinds before the base teardown; mWHAClient is set in onCreate.
        mWHAClient.unbindService();
        super.onDestroy();
    }

    @Override
    protected ServiceStartTypeManager createServiceStartTypeManager() {
        String channelId = NotificationChannelCreator.getChannelId();
        final Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .build();

        // The notification uses the platform default app icon and the shared channel id. The
        // handler, the number and the notification are passed to the manager as they are.
        return new ServiceStartTypeManager(this, handler, 2272, notification);
    }
}
