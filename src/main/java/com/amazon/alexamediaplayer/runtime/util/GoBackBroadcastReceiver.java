package com.amazon.alexamediaplayer.runtime.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.libretto.event.GoBackEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * This class is a wrapper around a {@link BroadcastReceiver} that listens for "GoBack" events
 * and posts them to an {@link EventBus}.
 */
public class GoBackBroadcastReceiver extends BroadcastReceiver {
    /** The {@link Intent} action filter to listen to. **/
    static final String INTENT_ACTION_FILTER = "com.amazon.NavigationManager.GoBack";

    private final EventBus mEventBus;

    /**
     * Uses {@link EventBus#getDefault()}.
     */
    public GoBackBroadcastReceiver() {
        // The default bus is shared process-wide, so any subscriber to it receives GoBack events.
        this(EventBus.getDefault());
    }

    public GoBackBroadcastReceiver(EventBus eventBus) {
        mEventBus = eventBus;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent contents are ignored; every matching broadcast posts a new event.
        mEventBus.post(new GoBackEvent());
    }

    /**
     * Register this as an intent receiver.
     * @param context The {@link Context} to register with.
     */
    public void registerReceiver(Context context) {
        IntentFilter filter = new IntentFilter(INTENT_ACTION_FILTER);
        // Each register call must be paired with unregisterReceiver on the same context, which
        // throws if the receiver was never registered.
        context.registerReceiver(this, filter);
    }

    /**
     * Unregister this as an intent receiver.
     * @param context The {@link Context} to unregister with.
     */
    public void unregisterReceiver(Context context) {
        context.unregisterReceiver(this);
    }
}
