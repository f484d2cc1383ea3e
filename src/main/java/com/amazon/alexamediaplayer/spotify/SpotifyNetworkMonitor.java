/*
 * Reports the device's current network connection type to the commander. initialize registers this
 * receiver for connectivity broadcasts and pushes the current type once. Each later broadcast
 * recomputes the type from the active network and pushes it again until shutDown unregisters.
 */
package com.amazon.alexamediaplayer.spotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.SparseArray;

import com.amazon.alexamediaplayer.util.AMPLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public class SpotifyNetworkMonitor extends BroadcastReceiver {
    private static final String TAG = AMPLogger.tagForClass(SpotifyNetworkMonitor.class);
    /**
     * Used for network types that have no entry in connectionTypeMap.
     */
    private static final ConnectionType FALLBACK_CONNECTION_TYPE = ConnectionType.MOBILE;
    private final SpotifyCommander commander;
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);
    /**
     * Not a ConnectivityManager type; marks a missing or disconnected active network.
     */
    private static final int TYPE_NONE = -1;

    /**
     * Capacity 4 matches the four entries put in below.
     */
    private static final SparseArray<ConnectionType> connectionTypeMap = new SparseArray<>(4);

    static{

        connectionTypeMap.put(TYPE_NONE, ConnectionType.NONE);
        connectionTypeMap.put(ConnectivityManager.TYPE_ETHERNET, ConnectionType.WIRED);
        connectionTypeMap.put(ConnectivityManager.TYPE_WIFI, ConnectionType.WIRELESS);
        connectionTypeMap.put(ConnectivityManager.TYPE_MOBILE, ConnectionType.MOBILE);
    }

    public SpotifyNetworkMonitor(
            Context context,
            ConnectivityManager connectivityManager,
            SpotifyCommander spotifyCommander
    ) {
        this.commander = spotifyCommander;
        this.context = context;
        this.connectivityManager = connectivityManager;
    }

    /**
     * Registers for connectivity changes and reports the current connection type; only the first call has an effect.
     */
    void initialize() {
        // Locking on the flag keeps registration and unregistration from interleaving. getAndSet
        // makes repeat initialize calls no-ops, and initialize works again after shutDown.
        synchronized (isInitialized) {
            if (!isInitialized.getAndSet(true)) {
                this.context.registerReceiver(
                        this,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                );
                setConnectivity(determineConnectionType(connectivityManager.getActiveNetworkInfo()));
            }
        }
    }

    void shutDown() {
        synchronized (isInitialized) {
            // Calling shutDown without a prior initialize does nothing, so the receiver is never
            // unregistered twice.
            if (isInitialized.getAndSet(false)) {
                context.unregisterReceiver(this);
            }
        }
    }

    ConnectionType determineConnectionType(final NetworkInfo networkInfo) {
        // Example: Wi-Fi connecting maps TYPE_WIFI to WIRELESS; null or disconnected gives -1 and
        // maps to NONE; any type not in the map maps to MOBILE.
        int networkType = (networkInfo != null && networkInfo.isConnectedOrConnecting()) ?
                networkInfo.getType() : TYPE_NONE;
        ConnectionType connectionType = connectionTypeMap.get(networkType,
                FALLBACK_CONNECTION_TYPE);
        Log.d(TAG, String.format("Determined Spotify Connection type for type [%d] to [%s]",
                networkType, connectionType));
        return connectionType;
    }


    /**
     * SpotifyException is logged and swallowed, so neither initialize nor onReceive fails when the
     * commander rejects the value.
     */
    void setConnectivity(ConnectionType connectionType) {
        try {
            Log.i(TAG, "Setting Spotify Connection Type: " + connectionType);
            commander.setConnectivity(connectionType);
        } catch (SpotifyException ex) {
            Log.e(TAG, "Error setting spotify connection type", ex);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "Received Connectivity Changed intent");
        setConnectivity(determineConnectionType(connectivityManager.getActiveNetworkInfo()));
    }
}
