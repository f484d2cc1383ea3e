package com.amazon.wha.mediabrowserservice.broadcastreceiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Trace;
import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.audioplayer.mediabrowserservice.RalphAdaptedMediaBrowserService;
import com.amazon.util.proxybroadcastreceiver.ForegroundServiceProxyBroadcastReceiver;
import com.amazon.wha.mediabrowserservice.MRMMediaBrowserService;

/**
 * Intent receiver for Whole Home Audio daemon messages that are forwarded to the audio service.
 */
public class WHANotifyReceiver extends ForegroundServiceProxyBroadcastReceiver {

    private static final NiceLogger LOGGER = Logger.forClass(WHANotifyReceiver.class);
    /**
     * Lazily set to the MRMMediaBrowserService component. Tests in the package may override it
     * through setServiceComponent.
     */
    static ComponentName sServiceName;

    @Override
    protected String getTraceName(Context context) {
        return WHANotifyReceiver.class.getSimpleName();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.d("Received intent %s", intent.getAction());
        final boolean tracing = tracingEnabled();

        if (tracing) {
            // Trace section names are cut to 127 characters so that long action names still make a
            // valid label.
            String label = String.format("PBS.%s-%s", getTraceName(context), intent.getAction());
            if (label.length() >= 127) {
                label = label.substring(0, 127);
            }
            Trace.beginSection(label);
        }

        try {
            // Copies the incoming intent, with its action and extras, and redirects it to the
            // target service.
            Intent fwdIntent = new Intent(intent);
            fwdIntent.setComponent(getTargetComponent(context));

            // When media becomes available for MRM, take Rambs out of the foreground if it is running.
            if (TextUtils.equals(fwdIntent.getAction(), "com.amazon.whad.NOTIFY_MEDIA_AVAILABLE_FOR_MRM")
                    && isRambsRunning()) {
                // Runs before the intent is forwarded, so the other service is asked to stop
                // foreground first.
                stopRambsForeground(context);
            }
            send(context, fwdIntent);
        } finally {
            if (tracing) {
                Trace.endSection();
            }
        }
    }

    @Override
    protected ComponentName getTargetComponent(Context context) {
        return getServiceComponent(context);
    }

    /**
     * Returns the service component that received intents are forwarded to.
     *
     * @param context the context to be used
     *
     * @return the component of the {@link MRMMediaBrowserService} unless another one was set.
     */
    public synchronized static ComponentName getServiceComponent(Context context) {
        // Synchronized so that concurrent first calls set the default only once.
        if (sServiceName == null) {
            setServiceComponent(new ComponentName(context, MRMMediaBrowserService.class.getName()));
        }
        return sServiceName;
    }

    /**
     * Allows a different service component to be targeted when forwarding intents.
     * @param serviceComponent the service component to use when forwarding intents
     */
    static void setServiceComponent(ComponentName serviceComponent) {
        WHANotifyReceiver.sServiceName = serviceComponent;
    }

    private void stopRambsForeground(Context context) {
        LOGGER.i("Stopping Rambs foreground.");
        Intent fwdIntent = new Intent();
        fwdIntent.setAction("com.amazon.audioplayer.mediabrowserservice.STOP_FOREGROUND");
        fwdIntent.setComponent(new ComponentName(context, RalphAdaptedMediaBrowserService.class.getName()));
        context.startService(fwdIntent);
    }

    /**
     * Package-visible so that it can be overridden.
     */
    boolean isRambsRunning() {
        return RalphAdaptedMediaBrowserService.isServiceRunning();
    }

}
