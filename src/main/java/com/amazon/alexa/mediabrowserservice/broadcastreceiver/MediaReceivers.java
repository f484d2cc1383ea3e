/*
 * Groups four receivers that share MediaServiceProxyingBroadcastReceiver's target service and
 * differ only in trace name. Each getTraceName returns the receiver's own simple class name so
 * traces tell them apart.
 */
package com.amazon.alexa.mediabrowserservice.broadcastreceiver;

import android.content.Context;

public class MediaReceivers {

    public static class OOBECompleteReceiver extends MediaServiceProxyingBroadcastReceiver {

        @Override
        protected String getTraceName(Context context) {
            // getSimpleName gives only the nested name, OOBECompleteReceiver, not
            // MediaReceivers$OOBECompleteReceiver.
            return OOBECompleteReceiver.class.getSimpleName();
        }
    }

    public static class DeviceNameChangedReceiver extends MediaServiceProxyingBroadcastReceiver {

        @Override
        protected String getTraceName(Context context) {
            return DeviceNameChangedReceiver.class.getSimpleName();
        }
    }

    public static class AlarmActionReceiver extends MediaServiceProxyingBroadcastReceiver {

        @Override
        protected String getTraceName(Context context) {
            return AlarmActionReceiver.class.getSimpleName();
        }
    }

    public static class LocalCommandReceiver extends MediaServiceProxyingBroadcastReceiver {

        @Override
        protected String getTraceName(Context context) {
            return LocalCommandReceiver.class.getSimpleName();
        }
    }
}
