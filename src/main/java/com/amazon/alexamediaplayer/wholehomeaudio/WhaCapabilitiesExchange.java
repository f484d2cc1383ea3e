/*
 * Offers this player's capabilities to the whole home audio service on each connection, and keeps
 * the answered list in a synchronized set that hasCapability reads. A future reports whether an
 * answer has arrived: the exchange callback sets it true for a list and false for null. A
 * disconnect swaps a finished future for a fresh one, so callers wait for the next exchange.
 */
package com.amazon.alexamediaplayer.wholehomeaudio;

import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.flagdefinitions.FlagLoader;
import com.amazon.whad.api.ExchangeCapabilitiesCallback;
import com.amazon.whad.api.WhaCapability;
import com.amazon.whad.api.WholeHomeAudioServiceClient;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Exchanges capabilities with the whole home audio service each time it connects: the player
 * offers the capabilities it has, and the service answers with those both sides have. Shared
 * memory transport is offered only while its flag is on.
 */
public class WhaCapabilitiesExchange implements WholeHomeAudioServiceClient.ServiceConnectionListener {
    private static final String TAG = AMPLogger.tagForClass(WhaCapabilitiesExchange.class);

    private final WholeHomeAudioServiceClient mWhaClient;
    private final IMetricsRecorder mMetricsRecorder;
    private final Set<String> mCapabilities = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Not final because onServiceDisconnected replaces it, and it is only read and replaced under
     * this object's lock.
     */
    private SettableFuture<Boolean> mCapabilitiesAvailable = SettableFuture.create();

    public WhaCapabilitiesExchange(WholeHomeAudioServiceClient whaClient, IMetricsRecorder metricsRecorder) {
        mWhaClient = whaClient;
        mMetricsRecorder = metricsRecorder;
    }

    @Override
    public void onServiceConnected() {
        updateCapabilities();
    }

    @Override
    public synchronized void onServiceDisconnected() {
        // Only a finished future is replaced. One still pending is kept, so anyone already waiting
        // on it gets the next exchange's answer.
        if (mCapabilitiesAvailable.isDone()) {
            mCapabilitiesAvailable = SettableFuture.create();
        }
    }

    /**
     * Offers the local capabilities to the service again; the answer replaces the known ones.
     */
    public void updateCapabilities() {
        final List<String> localCapabilities = new ArrayList<>();
        for (WhaCapability capability : WhaCapability.values()) {
            // Each capability is offered except shared memory transport, which is offered only
            // when the flag is on. Because of the short-circuit, the flag and its metric are read
            // once per call, for that one value.
            if (capability != WhaCapability.WHA_PLAYER_TRANSPORT_SHM || isSharedMemoryEnabled()) {
                localCapabilities.add(capability.name());
            }
        }
        mWhaClient.exchangeCapabilities(localCapabilities, new ExchangeCapabilitiesCallback() {
            @Override
            public void onCapabilitiesExchanged(List<String> capabilities) {
                Log.i(TAG, "Capabilities exchanged: " + capabilities);
                // Clear and refill happen under the set's own lock, the one its synchronized
                // wrapper uses for contains, so hasCapability never sees a half-filled set. A null
                // answer leaves the set empty.
                synchronized (mCapabilities) {
                    mCapabilities.clear();
                    if (capabilities != null) {
                        mCapabilities.addAll(capabilities);
                    }
                }
                synchronized (WhaCapabilitiesExchange.this) {
                    // SettableFuture.set does nothing on a future that is already done, so a
                    // second exchange with no disconnect between them leaves the earlier result in
                    // place.
                    mCapabilitiesAvailable.set(capabilities != null);
                }
            }
        });
    }

    private boolean isSharedMemoryEnabled() {
        final WHASharedMemoryEnabledFlag flag =
                FlagLoader.getInstance().getFlag(WHASharedMemoryEnabledFlag.class);
        final boolean enabled = flag != null && flag.getBooleanValue();
        mMetricsRecorder.recordCount(Metrics.AMPMetric.SHARED_MEMORY_FLAG_SET, enabled ? 1 : 0);
        return enabled;
    }

    /**
     * @return a future that gives true once capabilities have been exchanged with the service
     */
    public synchronized ListenableFuture<Boolean> checkCapabilitiesAvailable() {
        return mCapabilitiesAvailable;
    }

    public boolean hasCapability(WhaCapability capability) {
        return mCapabilities.contains(capability.name());
    }
}
