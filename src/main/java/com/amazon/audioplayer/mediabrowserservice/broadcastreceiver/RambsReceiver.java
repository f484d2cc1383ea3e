/*
 * Forwards each received AudioPlayer intent to the service that should handle it, as a copy with
 * an explicit target component. The target is an AMP-backed service when the directive payload
 * carries cluster fields or the build is MMSDK, the WHA service for media-available notifications,
 * and Rambs otherwise. Before forwarding, it asks the WHA service to leave the foreground and,
 * under some conditions, asks Rambs to do the same. The whole forward is wrapped in an optional
 * trace section.
 */
package com.amazon.audioplayer.mediabrowserservice.broadcastreceiver;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveIntent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Trace;
import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.util.BuildModelUtil;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService;
import com.amazon.audioplayer.mediabrowserservice.communication.model.DirectivePayload;
import com.amazon.audioplayer.mediabrowserservice.util.TracksUtil;
import com.amazon.util.proxybroadcastreceiver.ForegroundServiceProxyBroadcastReceiver;
import com.amazon.wha.mediabrowserservice.MRMMediaBrowserService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Acts as a proxy Broadcast Receiver that forwards AudioPlayer intents to the service that
 * should handle them.
 */
public class RambsReceiver extends ForegroundServiceProxyBroadcastReceiver {
    private static final NiceLogger LOGGER = Logger.forClass(RambsReceiver.class);

    /**
     * Created lazily on the first directive with a non-empty payload, then reused for later
     * intents.
     */
    private Gson gson;

    @Override
    protected String getTraceName(final Context context) {
        return RambsReceiver.class.getSimpleName();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LOGGER.i("Received intent %s", intent.getAction());
        // The flag is kept so the finally block ends a section only when one was begun.
        boolean shouldStopTracing = tracingEnabled();
        if (shouldStopTracing) {
            // The label has the form "PBS.RambsReceiver-" followed by the intent action.
            String traceName = String.format("PBS.%s-%s", getTraceName(context), intent.getAction());
            // Limit the trace label to be less than or equal to 127 characters.
            if (traceName.length() >= 127) {
                traceName = traceName.substring(0, 127);
            }
            Trace.beginSection(traceName);
        }
        try {
            // The copy keeps the action and extras of the received intent; only its component is
            // replaced.
            Intent forwardIntent = new Intent(intent);
            ComponentName rambsComponentName = getTargetComponent(context, intent);
            forwardIntent.setComponent(rambsComponentName);
            // Rambs is asked to stop its foreground only when three things hold: the intent goes
            // to another service, Rambs is running, and the intent changes the track.
            if (!RalphAdaptedMediaBrowserService.class.getName().equals(rambsComponentName.getClassName())
                    && isRambsRunning() && TracksUtil.isTrackChangingIntent(forwardIntent)) {
                stopRambsForeground(context);
            }
            // Runs for every intent, whatever the target, before forwarding.
            stopWhambsForeground(context);
            /*
              Call the base class implementation last.
             */
            send(context, forwardIntent);
        } finally {
            if (shouldStopTracing) {
                // End the currently running trace.
                Trace.endSection();
            }
        }
    }

    /**
     * Default target component: the Rambs service.
     *
     * @param context
     * @return
     */
    @Override
    protected ComponentName getTargetComponent(final Context context) {
        // Always names Rambs. onReceive instead uses the two-argument overload, which picks the
        // target from the intent.
        return new ComponentName(context, RalphAdaptedMediaBrowserService.class.getName());
    }

    /**
     * Chooses the service for the intent: an AMP-backed service for legacy MRM or MMSDK builds,
     * WHA for media-available notifications, Rambs otherwise.
     */
    private ComponentName getTargetComponent(final Context context, final Intent intent) {
        String className;
        // On MMSDK builds, handledByAmp is always true, so every intent reaches this branch. For
        // example, a directive with a non-empty clusterId received in package "com.amazon.bishop"
        // on a non-MMSDK build goes to BishopService.
        if (handledByAmp(context, intent)) {
            if (BuildModelUtil.isMMSDK(context)) {
                className = "com.amazon.alexamediaplayer.runtime.NowPlayingService";
            } else {
                switch (context.getPackageName()) {
                    case "com.amazon.alexamediaplayer.runtime.ftv":
                        className = "com.amazon.alexamediaplayer.runtime.NowPlayingService";
                        break;
                    case "com.amazon.bishop":
                        className = "com.amazon.bishop.service.BishopService";
                        break;
                    case "com.amazon.mediaplayeragent":
                        className = "com.amazon.mediaplayeragent.service.MediaPlayerAgentService";
                        break;
                    default:
                        // An unrecognised package falls back to Rambs rather than failing.
                        LOGGER.w("Received AudioPlayer intent in an unknown package [%s]. Handling intent through Rambs",
                                context.getPackageName());
                        className = RalphAdaptedMediaBrowserService.class.getName();
                        break;
                }
            }
        } else if (isWHANotifyIntent(intent)) {
            className = MRMMediaBrowserService.class.getName();
        } else {
            className = RalphAdaptedMediaBrowserService.class.getName();
        }

        // The class name is resolved in this app's own package, so the target must be declared
        // there.
        return new ComponentName(context, className);
    }

    private boolean handledByAmp(final Context context, final Intent intent) {
        // isLegacyMRM runs first, so the payload is parsed even on MMSDK builds.
        return isLegacyMRM(intent) || BuildModelUtil.isMMSDK(context);
    }

    private boolean isWHANotifyIntent(final Intent intent) {
        return intent != null && TextUtils.equals(intent.getAction(), "com.amazon.whadservice.NOTIFY_MEDIA_AVAILABLE");
    }

    private boolean isLegacyMRM(final Intent intent) {
        Directive directive = getDirective(intent);
        // A missing directive or an empty payload counts as not legacy, so the JSON parse is
        // skipped.
        if (directive == null || TextUtils.isEmpty(directive.getPayload())) {
            return false;
        }
        LOGGER.d("Received directive name: %s directive payload: %s", directive.getName(), directive.getPayload());
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        DirectivePayload directivePayload = gson.fromJson(directive.getPayload(), DirectivePayload.class);
        // A non-empty cluster id, type or role is enough to mark the directive as legacy MRM.
        return !TextUtils.isEmpty(directivePayload.getClusterId()) ||
                !TextUtils.isEmpty(directivePayload.getClusterType()) ||
                !TextUtils.isEmpty(directivePayload.getClusterRole());
    }

    private void stopRambsForeground(final Context context) {
        LOGGER.i("Stopping Rambs foreground.");
        Intent stopForegroundIntent = new Intent();
        stopForegroundIntent.setAction("com.amazon.audioplayer.mediabrowserservice.STOP_FOREGROUND");
        stopForegroundIntent.setComponent(new ComponentName(context, RalphAdaptedMediaBrowserService.class.getName()));

        // The stop request is sent as an explicit service start carrying the STOP_FOREGROUND
        // action.
        context.startService(stopForegroundIntent);
    }

    private void stopWhambsForeground(final Context context) {
        LOGGER.i("Stopping whambs foreground.");
        Intent stopForegroundIntent = new Intent();
        stopForegroundIntent.setAction("com.amazon.wha.mediabrowserservice.STOP_FOREGROUND");
        stopForegroundIntent.setComponent(new ComponentName(context, MRMMediaBrowserService.class.getName()));

        context.startService(stopForegroundIntent);
    }

    /**
     * Returns what DirectiveIntent extracts from the intent; isLegacyMRM handles a null result.
     */
    Directive getDirective(Intent intent) {
        return DirectiveIntent.fromIntent(intent);
    }

    boolean isRambsRunning() {
        // Reads static state on the Rambs service class rather than querying the system.
        return RalphAdaptedMediaBrowserService.isServiceRunning();
    }
}
