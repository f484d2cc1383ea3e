package com.amazon.alexa.datastore.client.callback;

/**
 * Callback to notify about disconnection from DataStore client
 */
public interface DisconnectCallback {
    /**
     * Callback method called when {@link DataStoreClient} got
     * disconnected.
     */
    void onDisconnect();
}
