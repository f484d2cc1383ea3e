package com.amazon.alexamediaplayer.parser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.amazon.alexamediaplayer.Properties;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import lombok.AccessLevel;
import lombok.Setter;

/**
 * Enables a debuggable device to receive a broadcast to limit the streaming bandwidth on track playback requests.
 *
 * To send a broadcast to this receiver, run: adb shell am broadcast -a com.amazon.alexamediaplayer.parser.BandwidthLimitReceiver.SET_BANDWIDTH_LIMIT --el bandwidthLimitBps <limitBytesPerSecond>
 */
public class BandwidthLimitReceiver extends BroadcastReceiver {
    static final String ACTION_SET_BANDWIDTH_LIMIT =
            "com.amazon.alexamediaplayer.parser.BandwidthLimitReceiver.SET_BANDWIDTH_LIMIT";

    static final String PERMISSION_SET_BANDWIDTH_LIMIT =
            "com.amazon.alexamediaplayer.parser.BandwidthLimitReceiver.CAN_SET_BANDWIDTH_LIMIT";

    /**
     * Only senders holding PERMISSION_SET_BANDWIDTH_LIMIT can deliver this action.
     */
    private final static IntentFilter BANDWIDTH_INTENT_FILTER = new IntentFilter(ACTION_SET_BANDWIDTH_LIMIT);

    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(BandwidthLimitReceiver.class);

    /**
     * Flag indicating that the bandwidth limit has not been set
     */
    static final long NO_LIMIT_SET = -1;

    /**
     * Broadcast intent extra key for setting the bandwidth limit (value should be a long)
     */
    static final String EXTRA_BANDWIDTH_LIMIT = "bandwidthLimitBps";

    /**
     * Toggle to turn on/off throttling functionality
     */
    @Setter(AccessLevel.PACKAGE)
    private static ThrottlingToggle THROTTLING_TOGGLE = new ThrottlingToggle();

    /**
     * Shared by all receiver instances and guarded by the class lock through the synchronized
     * accessors.
     */
    private static long bandwidthLimitBps = NO_LIMIT_SET;

    private AtomicBoolean isRegistered = new AtomicBoolean(false);

    /**
     * compareAndSet keeps a receiver from being registered twice; repeated calls do nothing until
     * unregister.
     */
    public static synchronized void register(BandwidthLimitReceiver receiver, Context context) {
        // Can be called multiple times without receiving an unregister
        if (receiver.isRegistered.compareAndSet(false, true)) {
            context.registerReceiver(receiver, BANDWIDTH_INTENT_FILTER, PERMISSION_SET_BANDWIDTH_LIMIT, null);
        }
    }

    /**
     * Unregistering a receiver that is not registered would throw, so the flag guards it.
     */
    public static synchronized void unregister(BandwidthLimitReceiver receiver, Context context) {
        // Can be called multiple times without receiving a register
        if (receiver.isRegistered.compareAndSet(true, false)) {
            context.unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // On non-debug builds the broadcast is ignored and the stored limit stays unchanged.
        if (!THROTTLING_TOGGLE.isEnabled()) {
            LOGGER.e("Received bandwidth limiting broadcast on non-debug device build! Ignoring");
            return;
        }
        // A broadcast without the extra resets to NO_LIMIT_SET, so sending it with no value clears
        // the limit.
        setBandwidthLimitBps(intent.getLongExtra(EXTRA_BANDWIDTH_LIMIT, NO_LIMIT_SET));
        if (bandwidthLimitBps != NO_LIMIT_SET) {
            LOGGER.i("Bandwidth limit set to %sBps", AMPLogger.convertToHumanReadableScale(bandwidthLimitBps));
        } else {
            LOGGER.i("Bandwidth limit unset");
        }
    }

    /**
     * Return the bandwidth limit.
     * @return Bandwidth limit in Bytes/second.  If {@link #NO_LIMIT_SET} is returned, then no bandwidth limit is set
     */
    static synchronized long getBandwidthLimitBps() {
        // The toggle is checked again on read, so a stored value is never applied while throttling
        // is disabled.
        return THROTTLING_TOGGLE.isEnabled() ? bandwidthLimitBps : NO_LIMIT_SET;
    }

    static synchronized void setBandwidthLimitBps(final long bandwidthLimitBps) {
        BandwidthLimitReceiver.bandwidthLimitBps = bandwidthLimitBps;
    }

    static class ThrottlingToggle {

        /**
         * Read once when the class loads; the result cannot change at runtime.
         */
        private static final boolean IS_DEBUG = Properties.isDebugBuild();

        public boolean isEnabled() {
            return IS_DEBUG;
        }
    }
}
