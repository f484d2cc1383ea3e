package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to get notified if contains call was successful or not.
 *
 *
 */
public interface ContainsResultCallback {
    /**
     * Callback method if failed to check if data exists in {@link DataStoreClient}
     *
     * @param dataStoreError contains error details if contain operation fails
     * @param traceId The trace id coming from the requestor
     */
    void onFailure(DataStoreError dataStoreError, int traceId);
}
