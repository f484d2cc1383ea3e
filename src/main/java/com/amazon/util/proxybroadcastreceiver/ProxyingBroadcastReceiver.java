/*
 * Receives broadcasts and forwards a copy of each intent to the component a subclass names, using
 * the subclass's send. When tracing is on, the forward is wrapped in a trace section named from
 * the target and the intent action. The name is cut to the trace length limit.
 */
package com.amazon.util.proxybroadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Trace;
import android.util.Log;

/**
 * A broadcast receiver that forwards each received intent to a target component.
 */
public abstract class ProxyingBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "ProxyingBroadcastReceiver";

    private static final String TRACE_PREFIX = "PBS.";
    /**
     * For example, a 200-character name keeps only its first 127 characters.
     */
    private static final int TRACE_NAME_MAX_LENGTH = 127; // Max permissible by trace

    protected abstract ComponentName getTargetComponent(Context context);

    protected abstract void send(Context context, Intent intent);

    public boolean tracingEnabled() {
        return true;
    }

    /**
     * By default the trace name comes from the target component, so getTargetComponent is called
     * twice per traced broadcast.
     */
    protected String getTraceName(Context context) {
        return getTargetComponent(context).toShortString();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received intent " + intent.getAction());
        boolean useTrace = tracingEnabled();
        if (useTrace) {
            String componentTraceName = getTraceName(context);
            String traceName = String.format("%s%s-%s", TRACE_PREFIX, componentTraceName,
                                             intent.getAction());
            // Shorten for safety (we can't throw an exception here.)
            if (traceName.length() >= TRACE_NAME_MAX_LENGTH) {
                traceName = traceName.substring(0, TRACE_NAME_MAX_LENGTH);
            }
            Trace.beginSection(traceName);
        }

        // The finally block ends the section even if proxy throws, which keeps every beginSection
        // paired with an endSection.
        try {
            proxy(context, intent);
        } finally {
            if (useTrace) {
                Trace.endSection();
            }
        }
    }

    void proxy(Context context, Intent intent) {
        // Copies the intent so the received one is left unchanged; setting the component makes the
        // forwarded intent explicit.
        Intent proxiedIntent = new Intent(intent);
        proxiedIntent.setComponent(getTargetComponent(context));
        send(context, proxiedIntent);
    }
}
