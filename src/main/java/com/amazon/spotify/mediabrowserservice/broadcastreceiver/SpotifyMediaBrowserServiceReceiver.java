package com.amazon.spotify.mediabrowserservice.broadcastreceiver;

import android.content.ComponentName;
import android.content.Context;

import com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService;
import com.amazon.util.proxybroadcastreceiver.ForegroundServiceProxyBroadcastReceiver;

/**
 *
 * This class is responsible for maintaining/updating {@link SpotifyMediaBrowserServiceReceiver#sServiceName}
 * <br> <br>
 * The rest of the implementation is in the parent class {@link ForegroundServiceProxyBroadcastReceiver}.
 * <br> <br>
 * Child classes:<br>
 * {@link SpotifyReceivers.SpotifyKillReceiver}<br>
 * {@link SpotifyReceivers.WHASReceiver}<br>
 * {@link ClustersChangedReceiver}<br>
 * {@link SpotifyReceivers.PlayOnAliasReceiver}<br>
 * {@link SpotifyReceivers.SpotifyDiscoverableDirectiveReceiver}<br>
 * {@link SpotifyReceivers.AudioItemMetadataDirectiveReceiver}<br>
 * {@link SpotifyReceivers.ClustersVolumeChangedReceiver}<br>
 * {@link SpotifyReceivers.SpotifySingletonPolicyChangeReceiver}
 */
public class SpotifyMediaBrowserServiceReceiver extends ForegroundServiceProxyBroadcastReceiver {
    /**
     * Caches the ComponentName of {@link SpotifyMediaBrowserService}.
     */
    static ComponentName sServiceName;

    /**
     * Every subclass targets the same cached service component.
     */
    @Override
    protected ComponentName getTargetComponent(Context context) {
        return getServiceComponent(context);
    }

    /**
     * Synchronized so concurrent first calls cache a single name. The name is built from the first
     * caller's context.
     */
    public static synchronized ComponentName getServiceComponent(Context context) {
        if (sServiceName == null) {
            setServiceComponent(new ComponentName(context, SpotifyMediaBrowserService.class.getName()));
        }
        return sServiceName;
    }

    /**
     * Replaces the cached name outright. Later getServiceComponent calls return it without
     * rebuilding.
     */
    static void setServiceComponent(ComponentName name) {
        sServiceName = name;
    }
}
