/*
 * Base class for receivers that forward broadcasts to a service component. The service class name
 * is a static setting shared by every subclass. A second path copies an intent, rewrites its
 * action with a fixed prefix, and broadcasts it under a permission to a fixed receiver class. The
 * package of that receiver depends on whether the device reports the Fire TV hardware feature.
 */
package com.amazon.alexamediaplayer.runtime.broadcastreceiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.util.proxybroadcastreceiver.ForegroundServiceProxyBroadcastReceiver;

public abstract class MediaServiceProxyingBroadcastReceiver extends ForegroundServiceProxyBroadcastReceiver {
    private static final NiceLogger LOGGER = Logger.forClass(MediaServiceProxyingBroadcastReceiver.class);

    private static final String DEFAULT_SERVICE_CLASS_NAME = "com.amazon.alexamediaplayer.runtime.NowPlayingService";

    /**
     * Static and mutable: after setServiceClassName, every subclass in the process targets the new
     * class, because the name is read each time a component is built.
     */
    private static String serviceClassName = DEFAULT_SERVICE_CLASS_NAME;

    public static final String AMAZON_FEATURE_FIRE_TV = "amazon.hardware.fire_tv";

    private static final String SWHAGS_PACKAGE = "com.amazon.swags";
    private static final String SWHAGS_PACKAGE_FTV = "com.amazon.vizzini";
    private static final String SWHAGS_RECEIVER_CLASS = "com.amazon.swags.broadcastreceivers.DirectiveReceiver";
    static final String SWHAGS_SERVICE_COMMUNICATION_PERMISSION = "amazon.swhags.SWHAGS_SERVICE_COMMUNICATION";
    static final String SWHAGS_ACTION_PREFIX = "SWHAGS.";

    @Override
    protected ComponentName getTargetComponent(Context context) {
        return getServiceComponentName(context);
    }

    /**
     * Get the target service class name to proxy the receiver to. Defaults to NowPlayingService.
     * @return class name as string.
     */
    private static String getServiceClassName() {
        return serviceClassName;
    }

    /**
     * Set the target service class name to proxy broadcast receivers. Defaults to NowPlayingService.
     * @param className to use for the target service class name.
     */
    public static void setServiceClassName(String className) {
        LOGGER.d("Service class Name set to " + className);
        serviceClassName = className;
    }

    static ComponentName getServiceComponentName(Context context) {
        // The component is resolved against the caller's own package, so the service class must
        // exist in that package.
        return new ComponentName(context, getServiceClassName());
    }

    protected void setComponentAndSend(Context context, Intent intent) {
        intent.setComponent(getServiceComponentName(context));
        // Sends through ForegroundServiceProxyBroadcastReceiver with the component already set on
        // the intent.
        super.send(context, intent);
    }

    static ComponentName getSWHAGSComponent() {
        return new ComponentName(SWHAGS_PACKAGE, SWHAGS_RECEIVER_CLASS);

    }

    static ComponentName getSWHAGSForFTVComponent() {
        return new ComponentName(SWHAGS_PACKAGE_FTV, SWHAGS_RECEIVER_CLASS);
    }

    protected void sendToSwhags(Context context, Intent intent) {
        // The copy leaves the caller's intent and action unchanged.
        final Intent swhagsIntent = new Intent(intent);
        // Keeps only the text after the last dot. For example, action a.b.PLAY becomes
        // SWHAGS.PLAY, and an action with no dot is kept whole, because lastIndexOf returns -1 and
        // substring(0) is the full string.
        swhagsIntent.setAction(SWHAGS_ACTION_PREFIX
                + intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
        final ComponentName swhagsComponent;
        // Both packages use the same receiver class name; only the package changes with the
        // hardware feature.
        if (context.getPackageManager().hasSystemFeature(AMAZON_FEATURE_FIRE_TV)) {
            swhagsComponent = getSWHAGSForFTVComponent();
        } else {
            swhagsComponent = getSWHAGSComponent();
        }
        swhagsIntent.setComponent(swhagsComponent);
        LOGGER.d("Sending intent to SWHAGS: " + swhagsIntent);
        // Only receivers holding this permission are delivered the broadcast.
        context.sendBroadcast(swhagsIntent, SWHAGS_SERVICE_COMMUNICATION_PERMISSION);
    }
}
