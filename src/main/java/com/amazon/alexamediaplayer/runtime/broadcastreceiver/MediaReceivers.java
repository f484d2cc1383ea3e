/*
 * Defines broadcast receivers that each hand their intents to the shared forwarding logic in
 * MediaServiceProxyingBroadcastReceiver, which sends them on to the configured service. Most of
 * them differ only in the trace name they report. SpotifyDirectiveReceiver also overrides send, so
 * that intents with a given category go to a separate receiver instead of the service, depending
 * on a static flag.
 */
package com.amazon.alexamediaplayer.runtime.broadcastreceiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class MediaReceivers {
    /**
     * Each getTraceName returns the nested class's own simple name through a class literal, so the
     * name stays fixed even for a subclass.
     */
    public static class AmazonMusicPartnerButtonReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return AmazonMusicPartnerButtonReceiver.class.getSimpleName();
        }
    }

    public static class LocalCommandReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return LocalCommandReceiver.class.getSimpleName();
        }
    }

    public static class SpotifyDirectiveReceiver extends MediaServiceProxyingBroadcastReceiver {

        /**
         * Category an intent must carry to take the Swhags route in send.
         */
        static final String CATEGORY_SPOTIFY_WHA = "spotify_wha";

        /**
         * Public, static and mutable, so it is shared by every instance in the process. While it
         * is true, destinedForSwhags returns false for all intents and everything goes to the
         * service.
         */
        public static boolean smbsFound = false;
        /**
         * All three conditions must hold. The null check is needed because Intent.getCategories
         * returns null for an intent with no categories. For example, an intent with category
         * spotify_wha and smbsFound false is sent to Swhags, and the same intent with smbsFound
         * true goes to the service.
         */
        private boolean destinedForSwhags(Intent intent) {
                return !smbsFound
                        && intent.getCategories() != null
                        && intent.getCategories().contains(CATEGORY_SPOTIFY_WHA);
        }

        @Override
        protected void send(Context context, Intent intent) {

            // Picks one target per intent; the two branches never both run.
            if (destinedForSwhags(intent)) {
                sendToSwhags(context, intent);
            } else {
                // Sets the service component explicitly and then uses the base class's send path.
                setComponentAndSend(context, intent);
            }
        }

        /**
         * Returns null instead of the service component, because send chooses the target for each
         * intent.
         */
        @Override
        protected ComponentName getTargetComponent(Context context) {
            return null;
        }

        @Override
        protected String getTraceName(Context context) {
            return SpotifyDirectiveReceiver.class.getSimpleName();
        }
    }

    public static class DeviceNameChangedReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return DeviceNameChangedReceiver.class.getSimpleName();
        }
    }

    public static class OOBECompleteReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return OOBECompleteReceiver.class.getSimpleName();
        }
    }
    /**
     * The remaining receivers add nothing to the base behaviour except their trace names.
     */
    public static class SingletonSpotifyPolicyChangeReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return SingletonSpotifyPolicyChangeReceiver.class.getSimpleName();
        }
    }

    public static class LaunchActivity extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return LaunchActivity.class.getSimpleName();
        }
    }

    public static class WHASpotify extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return WHASpotify.class.getSimpleName();
        }
    }

    public static class WHAStopReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return WHAStopReceiver.class.getSimpleName();
        }
    }

    public static class AudioAvailableDirectiveReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return AudioAvailableDirectiveReceiver.class.getSimpleName();
        }
    }

    public static class AlexaPackageUpdatedBroadcastReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return AlexaPackageUpdatedBroadcastReceiver.class.getSimpleName();
        }
    }

    public static class PackageUpdatedReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return PackageUpdatedReceiver.class.getSimpleName();
        }
    }

    public static class BootCompleteReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return BootCompleteReceiver.class.getSimpleName();
        }
    }

    public static class AlexaConnectivityReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return AlexaConnectivityReceiver.class.getSimpleName();
        }
    }

    public static class FlashBriefingDirectiveReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return FlashBriefingDirectiveReceiver.class.getSimpleName();
        }
    }

    /**
     * Reports the same simple name as the receiver class inside SWHAGS_RECEIVER_CLASS, although
     * the two are different classes.
     */
    public static class DirectiveReceiver extends MediaServiceProxyingBroadcastReceiver {
        @Override
        protected String getTraceName(Context context) {
            return DirectiveReceiver.class.getSimpleName();
        }
    }

}
