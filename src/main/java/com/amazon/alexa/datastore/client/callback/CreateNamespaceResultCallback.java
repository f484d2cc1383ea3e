package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to get notified if create namespace call was successful or not.
 *
 */
public interface CreateNamespaceResultCallback {
    /**
     * Callback method if failed to create namespace in {@link DataStoreClient}
     *
     * @param dataStoreError contains error details if createNamespace operation fails
     * @param traceId The trace id coming from the requestor
     */
    void onFailure(DataStoreError dataStoreError, int traceId);
}
