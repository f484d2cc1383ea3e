/*
 * Base receiver that supplies the component its proxying superclass targets: a service in this app
 * whose class name is held in a static field.
 */
package com.amazon.alexa.mediabrowserservice.broadcastreceiver;

import android.content.ComponentName;
import android.content.Context;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.util.proxybroadcastreceiver.ForegroundServiceProxyBroadcastReceiver;

public abstract class MediaServiceProxyingBroadcastReceiver
        extends ForegroundServiceProxyBroadcastReceiver {

    /**
     * Shared by every subclass and instance; setServiceClassName changes it process-wide, and
     * getTargetComponent reads it afresh on each call.
     */
    private static String serviceClassName = "com.amazon.alexa.mediabrowserservice.AlexaMediaBrowserService";
    private static final NiceLogger LOGGER = Logger.forClass(MediaServiceProxyingBroadcastReceiver.class);

    @Override
    protected ComponentName getTargetComponent(Context context) {
        return getServiceComponentName(context);
    }

    private static String getServiceClassName() {
        return serviceClassName;
    }

    public static void setServiceClassName(String className) {
        LOGGER.d("Service class Name set to " + className );
        serviceClassName = className;
    }

    static ComponentName getServiceComponentName(Context context) {
        // The package comes from the context, so the target is always a component of the calling
        // app.
        return new ComponentName(context, getServiceClassName());
    }
}
