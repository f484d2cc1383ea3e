/*
 * Runs the time sequence builder capability agent inside an Android service, which takes
 * directives from start intents and entries and segment associations from package methods that the
 * binder can call. onCreate builds the agent from system-property tunables and registers this
 * service as its observer. onStartCommand and the entry methods post their work to the injected
 * handler, so calls into the agent and the lifecycle fields are used from a single thread.
 * Handling a directive sets mustBeSticky and enters foreground mode, which bumps a counter. When
 * the agent later reports it can become idle, the service stops only if that counter has not moved
 * since the report. Each entry is validated, converted to a native entry and added to the agent,
 * and the client's callback is given a processing state.
 */
package com.amazon.timesequencebuilder.server;

import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.simclient.event.EventClient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.amazon.alexaclientsdk.applicationutilities.androidutilities.AndroidLogger;
import com.amazon.alexaclientsdk.avscommon.avs.AVSDirective;
import com.amazon.alexaclientsdk.avscommon.avs.AVSMessageHeader;
import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentManager;
import com.amazon.alexaclientsdk.avscommon.utils.logger.Level;
import com.amazon.alexaclientsdk.avscommon.utils.logger.LoggerSinkManager;
import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceBuilderCapabilityAgent;
import com.amazon.androidsystempropertiesutil.PropertyFetcher;
import com.amazon.timesequencebuilder.api.IEntryProcessedCallback;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceErrorEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceInstanceEntry;
import com.amazon.timesequencebuilder.api.TimeSequenceSessionMetaEntry;
import com.amazon.timesequencebuilder.server.avssdk.MessageSenderProxy;
import com.amazon.timesequencebuilder.server.avssdk.MetricRecorderProxy;
import com.amazon.timesequencebuilder.server.avssdk.StubExceptionSender;
import com.amazon.timesequencebuilder.server.avssdk.TSBObserverProxy;
import com.amazon.timesequencebuilder.server.metrics.AVSMetricsAdapter;
import com.amazon.timesequencebuilder.server.metrics.MetricsComponentProvider;
import com.amazon.timesequencebuilder.server.simclient.AVSMessageSender;
import com.amazon.timesequencebuilder.server.utils.EntryCreator;
import com.amazon.timesequencebuilder.server.utils.LogTag;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Server-side implementation of the Time Sequence Builder. Provides the actual implementation
 * of the TSB CA and a binder through which its API can be programmatically invoked.
 *
 * This service needs to run as "sticky" after handling a directive, so it goes into
 * foreground mode until the TSB CA reports that it can become idle.
 */
public class TimeSequenceBuilderService extends Service implements TSBObserverProxy.JavaTSBObserver {
    private static final String TAG = LogTag.forClass(TimeSequenceBuilderService.class);

    /* Child components */
    private final HandlerWrapper handlerWrapper;
    private final MetricsComponentProvider metricsComponentProvider;
    private final EntryCreator entryCreator;

    /* START SERVICE LIFECYCLE STATE */
    // incremented each time foreground mode is applied; compared when the CA reports it can become idle
    private final AtomicInteger startId = new AtomicInteger();
    /**
     * Holds the startId value of the last onCanBecomeIdle runnable that ran, so a second report
     * for the same value does nothing; -1 never matches because startId starts at 0.
     */
    private int lastStoppedId = -1;
    // when this is true, the service is kept alive by forcing it into a foreground mode
    private boolean mustBeSticky = false;
    private final PropertyFetcher propertyFetcher = new PropertyFetcher();
    // TSB CA lives in this service and needs to be initialized on startup
    private TimeSequenceBuilderCapabilityAgent capabilityAgent;
    /* END SERVICE LIFECYCLE STATE  */

    /* BEGIN FOREGROUND MODE STATE */
    // proxy wrapper to forward TSB CA observer events back to this service
    private final TSBObserverProxy tsbObserverProxy;
    // Notification state only needed while service is in foreground mode
    private Notification notification = null;
    /**
     * Non-null only while startForeground has been called and stopForeground has not, so
     * startForeground runs once per foreground period even when applyForegroundMode runs
     * repeatedly.
     */
    private Notification fgNotification = null;
    private NotificationManager notificationManager = null;
    // on SDK 22 and under, a fake notification may be posted and dismissed right after entering foreground
    private int fakeNotificationId = -1;
    /* END FOREGROUND MODE STATE */

    private final TSBServerBinder binder;

    /**
     * Primary constructor, used to inject dependencies.
     *
     * @param handlerWrapper Main thread handler to post work to.
     * @param metricsComponentProvider Provider of AVS metrics components.
     * @param entryCreator Factory for the native TSB CA entries.
     * @param tsbObserverProxy Proxy that forwards native TSB observer callbacks to this service; a default one is created when null.
     */
    TimeSequenceBuilderService(
            HandlerWrapper handlerWrapper,
            MetricsComponentProvider metricsComponentProvider,
            EntryCreator entryCreator,
            TSBObserverProxy tsbObserverProxy) {
        this.handlerWrapper = handlerWrapper;
        this.metricsComponentProvider = metricsComponentProvider;
        this.entryCreator = entryCreator;
        this.tsbObserverProxy = tsbObserverProxy == null ? new TSBObserverProxy(this) : tsbObserverProxy;
        // The binder is created here with a reference to this service, so it exists before
        // onCreate and onBind can return it right away.
        this.binder = new TSBServerBinder(this);
    }

    /**
     * Framework-called constructor passthrough with runtime dependencies provided. See documentation
     * of actual primary constructor.
     */
    public TimeSequenceBuilderService() {
        // The default constructor posts to the main looper, so with it all posted work runs on the
        // main thread.
        this(
                new HandlerWrapper(new Handler(Looper.getMainLooper())),
                new MetricsComponentProvider(),
                new EntryCreator(),
                null);
    }

    @Override public void onCreate() {
        Log.i(TAG, "onCreate");
        Context context = getApplicationContext();

        // Metrics are initialized before the try block because the agent's metric recorder proxy
        // wraps the recorder this provider returns.
        metricsComponentProvider.initialize();

        try {
            AVSMessageSender messageSender = new AVSMessageSender(new EventClient(context), handlerWrapper);

            AVSMetricsAdapter metrics = new AVSMetricsAdapter(metricsComponentProvider.getMetricsRecorder());

            // Native logging is set up before the agent is created, so log output from its
            // construction also goes through the Android logger.
            LoggerSinkManager.initialize(new AndroidLogger("AMPNative", Level.DEBUG4));

            // Each tunable is read from a persistent system property and falls back to the agent's
            // own default. Units follow the log line below: cache and timer period in seconds,
            // batch durations in minutes.
            long minCacheDuration = propertyFetcher.getProperty(
                    "persist.tsb.minCacheSeconds",
                    TimeSequenceBuilderCapabilityAgent.getDEFAULT_MIN_CACHE_DURATION());

            // The minute-based defaults are cast to int because these two properties are read as
            // int, while the others are read as long.
            int minBatchDuration = propertyFetcher.getProperty(
                    "persist.tsb.minBatchMinutes",
                    (int) TimeSequenceBuilderCapabilityAgent.getDEFAULT_MIN_BATCH_DURATION());

            int maxBatchDuration = propertyFetcher.getProperty(
                    "persist.tsb.maxBatchMinutes",
                    (int) TimeSequenceBuilderCapabilityAgent.getDEFAULT_MAX_BATCH_DURATION());

            long maxBatchSize = propertyFetcher.getProperty(
                    "persist.tsb.maxBatchSize",
                    TimeSequenceBuilderCapabilityAgent.getDEFAULT_MAX_BATCH_SIZE());

            long entryBatchTimerPeriod = propertyFetcher.getProperty(
                    "persist.tsb.batchPeriodSeconds",
                    TimeSequenceBuilderCapabilityAgent.getDEFAULT_ENTRY_BATCH_TIMER_PERIOD());
            Log.d(TAG, String.format(
                    "Creating TSB CA; " +
                            "minCacheDuration=%ds, " +
                            "minBatchDuration=%dm, " +
                            "maxBatchDuration=%dm, " +
                            "maxBatchSize=%d, " +
                            "batchTimerPeriod=%ds",
                    minCacheDuration,
                    minBatchDuration,
                    maxBatchDuration,
                    maxBatchSize,
                    entryBatchTimerPeriod));

            // The fourth argument is passed as null. The agent takes its message sender, exception
            // sender and metric recorder through Java proxy wrappers.
            capabilityAgent =
                    TimeSequenceBuilderCapabilityAgent.create(
                            new MessageSenderProxy(messageSender),
                            new StubExceptionSender(),
                            new MetricRecorderProxy(metrics),
                            null,
                            minCacheDuration,
                            minBatchDuration,
                            maxBatchDuration,
                            maxBatchSize,
                            entryBatchTimerPeriod);

            // registering the observer forwards native observer events to this Java component
            capabilityAgent.registerObserver(tsbObserverProxy);
        } catch (UnsatisfiedLinkError e) {
            // Under Robolectric the native library cannot load, so onCreate returns here with
            // capabilityAgent still null. Channel creation and the notification manager setup
            // below are then skipped as well.
            if (isRobolectric()) {
                Log.w(TAG, "UnsatisfiedLinkError encountered during Robolectric unit testing. Swallowing.");
                return;
            } else {
                throw e;
            }
        }

        // Only API 22 and lower read the workaround flag. On newer releases fakeNotificationId
        // stays -1, so applyForegroundMode never posts the extra notification.
        if (Build.VERSION.SDK_INT <= 22) {
            // the workaround is enabled unless the resource exists and is set to false
            boolean fakeMediaFM = true;
            Resources res = context.getResources();
            // getIdentifier returns 0 when no such bool resource exists, and in that case the
            // default of true is kept.
            final int fgworkaround = res.getIdentifier("com.amazon.timesequencebuilder.server.fg_notif_workaround", "bool", context.getPackageName());
            if (fgworkaround != 0)
                fakeMediaFM = res.getBoolean(fgworkaround);
            if (fakeMediaFM)
                fakeNotificationId = 1338;
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is the package name, the same id the notification builder in
        // applyForegroundMode uses, so the foreground notification goes to this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and above, notification channel id must exist or notifications will not be shown.
            NotificationChannel channel = new NotificationChannel(getNotificationChannelId(),
                    getApplication().getString(R.string.tsb_notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override public void onDestroy() {
        Log.i(TAG, "onDestroy");
        // capabilityAgent is null when onCreate returned early under Robolectric, so unregistering
        // is skipped then.
        if (capabilityAgent != null) {
            capabilityAgent.unregisterObserver(tsbObserverProxy);
        }
    }

    @Override public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The framework's startId parameter shadows the field of the same name and is never read. Stop
     * decisions use the field counter instead.
     */
    @Override public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        // A null intent comes when the system restarts a sticky service. Foreground mode is
        // reapplied from the current mustBeSticky, and the return value keeps the service sticky
        // only if it was already sticky.
        if (intent == null) {
            Log.w(TAG, "Ignoring null intent");
            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    applyForegroundMode();
                }
            });
            return mustBeSticky ? START_STICKY : START_NOT_STICKY;
        } else if (capabilityAgent == null) {
            // No directive can be handled without the agent. Foreground mode is still reapplied,
            // and START_NOT_STICKY lets the system drop the service.
            Log.wtf(TAG, "Received start command before onCreate");
            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    applyForegroundMode();
                }
            });
            return START_NOT_STICKY;
        }

        final Directive directive = DirectiveIntent.fromIntent(intent);
        // A directive that does not parse, or has any other namespace, is not forwarded.
        // Stickiness stays as it was, so a service that is already busy stays in foreground.
        if (directive == null || !"Alexa.TimeSequenceBuilder".equals(directive.getNamespace())) {
            Log.w(TAG, "Unable to handle directive: " + directive);
            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    applyForegroundMode();
                }
            });
            return mustBeSticky ? START_STICKY : START_NOT_STICKY;
        } else {
            handlerWrapper.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, String.format(
                            "Forwarding directive to TSB CA: %s.%s",
                            directive.getNamespace(),
                            directive.getName()
                    ));
                    // The header, attachment manager and directive are closed in reverse order as
                    // soon as handleDirectiveImmediately returns. The agent must not rely on these
                    // objects after that call.
                    try (AVSMessageHeader header =
                            new AVSMessageHeader(
                                    directive.getNamespace(),
                                    directive.getName(),
                                    directive.getSequenceId(),
                                    directive.getCorrelationToken(),
                                    "",
                                    "");
                         AttachmentManager manager = new AttachmentManager();
                         AVSDirective avsDirective =
                                 new AVSDirective(
                                         directive.getFullJson(),
                                         header,
                                         directive.getPayload(),
                                         manager,
                                         directive.getDirectiveId())) {

                        capabilityAgent.handleDirectiveImmediately(avsDirective);
                    }

                    // mustBeSticky is set only after the directive has been handed over, and
                    // applyForegroundMode then raises startId. An idle report captured before this
                    // point therefore cannot stop the service.
                    mustBeSticky = true;
                    applyForegroundMode();
                }
            });
            // START_STICKY is returned right away, even though mustBeSticky becomes true only when
            // the posted runnable runs.
            return START_STICKY;
        }
    }

    /**
     * Posts the work to the handler, so the caller's thread never touches the agent and all entry
     * processing is serialized with directive handling.
     */
    void submitEntry(final int clientVersion, final IEntryProcessedCallback callback, final TimeSequenceEntry entry) {
        handlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                submitEntryImpl(clientVersion, callback, entry);
            }
        });
    }

    void createSegmentIdAssociation(final String associateFrom, final String associateTo) {
        handlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                createSegmentIdAssociationImpl(associateFrom, associateTo);
            }
        });
    }

    /**
     * Validates and converts one entry on the handler thread, then reports a state through the
     * callback. When the agent is missing outside Robolectric, no callback is made at all.
     */
    private void submitEntryImpl(int clientVersion, IEntryProcessedCallback callback, TimeSequenceEntry entry) {
        Log.i(TAG, String.format("Entry received: Client ver. %d, %s", clientVersion, entry));

        if (capabilityAgent == null) {
            if (isRobolectric()) {
                Log.w(TAG, "Cannot interact with native objects in unit tests. No-op.");
                safelyInvokeCallback(callback, 0, entry);
            } else {
                Log.wtf(TAG, "Entry submitted before CA has been initialized. Cannot process");
            }
            return;
        }

        // state reported back to the client: 0 for a matching client version, 1 for a newer client,
        // 2 for an older client, -1 for an entry that could not be processed
        int processingState;
        // The compared value 1 is the same one getServerVersion returns. For example, client
        // version 3 gives state 1, and client version 0 gives state 2.
        if (clientVersion > 1) {
            // client is newer than this server
            processingState = 1;
        } else if (clientVersion < 1) {
            // client is older than this server
            processingState = 2;
        } else {
            processingState = 0;
        }

        com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceEntry converter;
        // Type codes 0, 1 and 2 select instance, error and session-meta entries. The cast assumes
        // that each type code matches its entry's runtime class.
        switch (entry.getType()) {
            case 0: {
                TimeSequenceInstanceEntry tse = (TimeSequenceInstanceEntry) entry;
                if (isValidInstance(tse)) {
                    converter = entryCreator.createInstanceEntry(
                            tse.getSegmentId(),
                            tse.getActor(),
                            tse.getName(),
                            tse.getTimestamp(),
                            mapFromBundle(tse.getMetadata()));
                } else {
                    converter = null;
                    processingState = -1;
                }
                break;
            }
            case 1: {
                TimeSequenceErrorEntry tse = (TimeSequenceErrorEntry) entry;
                if (isValidError(tse)) {
                    converter = entryCreator.createErrorEntry(
                            tse.getSegmentId(),
                            tse.getActor(),
                            tse.getName(),
                            tse.getDescription(),
                            tse.isRecoverable(),
                            tse.getTimestamp(),
                            mapFromBundle(tse.getMetadata()));
                } else {
                    converter = null;
                    processingState = -1;
                }
                break;
            }
            case 2: {
                TimeSequenceSessionMetaEntry tse = (TimeSequenceSessionMetaEntry) entry;
                if (isValidSessionMeta(tse)) {
                    converter = entryCreator.createMetaEntry(
                            tse.getSegmentId(),
                            tse.getActor(),
                            tse.getTimestamp(),
                            mapFromBundle(tse.getMetadata()));
                } else {
                    converter = null;
                    processingState = -1;
                }
                break;
            }
            default: {
                Log.e(TAG, "Could not deparcel entry: unknown type");
                converter = null;
                processingState = -1;
                break;
            }
        }

        // An invalid entry gets -1 and never reaches the agent, but its callback still gets -1.
        // Newer or older clients with valid entries are still added.
        if (processingState >= 0 && converter != null) {
            capabilityAgent.addEntry(converter);
            // The native converter is deleted right after addEntry, so it must not be used again.
            converter.delete();
        }

        // signal success or failure
        safelyInvokeCallback(callback, processingState, entry);
    }

    private void createSegmentIdAssociationImpl(String associateFrom, String associateTo) {

        if (capabilityAgent == null) {
            if (isRobolectric()) {
                Log.w(TAG, "Cannot interact with native objects in unit tests. No-op.");
            } else {
                Log.wtf(TAG, "Association submitted before CA has been initialized. Cannot process");
            }
            return;
        }

        Log.i(TAG, "Creating association from: " + associateFrom + ", to: " + associateTo);
        capabilityAgent.createSegmentIdAssociation(associateFrom, associateTo);
    }

    /**
     * Instance entries also need a non-empty name.
     */
    private boolean isValidInstance(TimeSequenceInstanceEntry entry) {
        return isValidBaseEntry(entry) && !TextUtils.isEmpty(entry.getName());
    }

    private boolean isValidError(TimeSequenceErrorEntry entry) {
        return  isValidBaseEntry(entry)
                && !TextUtils.isEmpty(entry.getName())
                && !TextUtils.isEmpty(entry.getDescription());
    }

    /**
     * Session-meta entries need at least one metadata key. A key whose value is empty still counts
     * here, even though mapFromBundle drops it later.
     */
    private boolean isValidSessionMeta(TimeSequenceSessionMetaEntry entry) {
        return isValidBaseEntry(entry) && !entry.getMetadata().isEmpty();
    }

    /**
     * Every entry type needs a non-empty segment id, a non-empty actor and a strictly positive
     * timestamp, so a timestamp of 0 is rejected.
     */
    private boolean isValidBaseEntry(TimeSequenceEntry entry) {
        return !TextUtils.isEmpty(entry.getSegmentId())
                && !TextUtils.isEmpty(entry.getActor())
                && entry.getTimestamp() > 0;
    }

    /**
     * Flattens a Bundle into strings using toString on each value. Null or empty-string values are
     * dropped, so {a:"x", b:"", c:5} becomes {a:"x", c:"5"}.
     */
    private Map<String, String> mapFromBundle(Bundle bndl) {
        Map<String, String> map = new HashMap<>();
        for (String k : bndl.keySet()) {
            Object v = bndl.get(k);
            if (v != null && !TextUtils.isEmpty(v.toString())) {
                map.put(k, v.toString());
            }
        }
        return map;
    }

    /**
     * A RemoteException, such as when the client process has gone, is logged and swallowed, so
     * entry processing never fails because of the client.
     */
    private void safelyInvokeCallback(IEntryProcessedCallback callback, int state, TimeSequenceEntry entry) {
        try {
            // The first argument is the literal 1, the same value getServerVersion returns.
            callback.onEventProcessed(1, state, entry);
        } catch (RemoteException ex) {
            Log.e(TAG, "Caught RemoteException trying to callback for entry: " + entry.toString(), ex);
        }
    }

    // true when running under Robolectric unit tests
    private boolean isRobolectric() {
        // Robolectric sets the build fingerprint to this exact string, and this check is the only
        // test-mode switch the class uses.
        return "robolectric".equals(Build.FINGERPRINT);
    }

    /**
     * While mustBeSticky is true, each call keeps the service in foreground and raises startId.
     * Otherwise it removes the notification and clears fgNotification, so the next sticky period
     * calls startForeground again.
     */
    private void applyForegroundMode() {
        if (mustBeSticky) {
            Log.i(TAG, "Starting TSB Server as a foreground service");
            // The notification is built once and reused for every later foreground period.
            if (notification == null) {
                notification = new NotificationCompat.Builder(this, getNotificationChannelId())
                        .setSmallIcon(android.R.drawable.sym_def_app_icon)
                        .setContentTitle(getApplication().getString(R.string.tsb_notification_title))
                        .setContentText(getApplication().getString(R.string.tsb_notification_description))
                        .setCategory("suppress_notification")
                        .build();
            }
            if (fgNotification == null) {
                startForeground(1337, notification);
                fgNotification = notification;
                // The fake notification is posted and cancelled right away under its own id, and
                // only when onCreate enabled the workaround.
                if (fakeNotificationId > 0) {
                    Log.i(TAG, "notify and then cancel fake media notification id=" + fakeNotificationId);
                    notificationManager.notify(fakeNotificationId, notification);
                    notificationManager.cancel(fakeNotificationId);
                }
            }
            // Each sticky call raises startId, including the calls from null or unhandled intents
            // while sticky. A pending idle report is then treated as stale.
            startId.incrementAndGet();
        } else {
            Log.i(TAG, "Stickiness not required, stopping foreground");
            // Passing true also removes the foreground notification.
            stopForeground(true);
            fgNotification = null;
        }
    }

    private String getNotificationChannelId() {
        return getApplication().getPackageName();
    }

    @Override
    public void onCanBecomeIdle() {
        Log.d(TAG, "onCanBecomeIdle");
        // The counter is read at report time on the calling thread, and the comparison happens
        // later on the handler. For example, if the report reads 1 and a directive raises the
        // counter to 2 before the runnable runs, then 1 != 2 and the service keeps running until
        // the next report.
        final int stopId = startId.get();
        handlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                // if we already stopped via this ID, no-op
                if (lastStoppedId == stopId) {
                    return;
                }
                // The id is recorded before the comparison, so a duplicate report for the same id
                // is ignored whether or not the first report stopped the service.
                lastStoppedId = stopId;

                // if there isn't a new command, stop the service
                if (stopId == startId.get()) {
                    Log.d(TAG, "Got onCanBecomeIdle and start id is current, stopping self");
                    mustBeSticky = false;
                    applyForegroundMode();
                    stopSelf();
                } else {
                    Log.d(TAG, "start id has changed since onCanBecomeIdle was emitted - not stopping");
                }
            }
        });
    }

    /**
     * Returns 1, the same version that submitEntryImpl compares client versions against to choose
     * the processing state.
     */
    public int getServerVersion() {
        return 1;
    }

}
