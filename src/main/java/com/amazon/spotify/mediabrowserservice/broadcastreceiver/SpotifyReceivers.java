/*
 * Declares seven receivers that differ only in the trace name they report through getTraceName,
 * each returning its own simple class name. The target component and the forwarding come from
 * SpotifyMediaBrowserServiceReceiver and its parent, so every one of these receivers forwards its
 * broadcast to the same media browser service.
 */
package com.amazon.spotify.mediabrowserservice.broadcastreceiver;

import android.content.Context;

/**
 * This class consolidates the {@link android.content.BroadcastReceiver} subclasses that
 * extend {@link SpotifyMediaBrowserServiceReceiver}.
 */
public class SpotifyReceivers {
    /**
     * The name is taken from the class itself, so renaming a nested class changes the trace name
     * it reports.
     */
    public static class SpotifyKillReceiver extends SpotifyMediaBrowserServiceReceiver {
        @Override
        protected String getTraceName(Context context) {
            return SpotifyKillReceiver.class.getSimpleName();
        }
    }

    public static class SpotifyDiscoverableDirectiveReceiver extends SpotifyMediaBrowserServiceReceiver {
        @Override
        protected String getTraceName(Context context) {
            return SpotifyDiscoverableDirectiveReceiver.class.getSimpleName();
        }
    }

    public static class AudioItemMetadataDirectiveReceiver extends SpotifyMediaBrowserServiceReceiver {
        @Override
        protected String getTraceName(Context context) {
            return AudioItemMetadataDirectiveReceiver.class.getSimpleName();
        }
    }

    public static class ClustersVolumeChangedReceiver extends SpotifyMediaBrowserServiceReceiver {
        @Override
        protected String getTraceName(Context context) {
            return ClustersVolumeChangedReceiver.class.getSimpleName();
        }
    }


    public static class WHASReceiver extends SpotifyMediaBrowserServiceReceiver {
        @Override
        protected String getTraceName(Context context) {
            return WHASReceiver.class.getSimpleName();
        }
    }

    public static class PlayOnAliasReceiver extends SpotifyMediaBrowserServiceReceiver {
        @Override
        protected String getTraceName(Context context) {
            return PlayOnAliasReceiver.class.getSimpleName();
        }
    }

    /**
     * A further receiver needs only another nested subclass overriding getTraceName in the same
     * way.
     */
    public static class SpotifySingletonPolicyChangeReceiver extends SpotifyMediaBrowserServiceReceiver {
        @Override
        protected String getTraceName(Context context) {
            return SpotifySingletonPolicyChangeReceiver.class.getSimpleName();
        }
    }
}
