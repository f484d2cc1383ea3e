package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.DataStoreClient;
import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to get notified about connect events and connection failures
 */

public interface ConnectionCallback {
    /**
     * Callback method when {@link DataStoreClient} is connected successfully
     *
     * @param dataStoreClient the {@link DataStoreClient} instance
     */
    void onConnect(DataStoreClient dataStoreClient);

    /**
     * Callback method on connection issues with {@link DataStoreClient}
     *
     * @param dataStoreError contains error details if connect fails
     */
    void onFailure(DataStoreError dataStoreError);
}
