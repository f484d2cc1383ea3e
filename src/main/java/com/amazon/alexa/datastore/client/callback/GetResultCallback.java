package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to provide result for get
 *
 *
 */
public interface GetResultCallback<T> {
    /**
     * Callback method if get request is successful.
     *
     * @param payload contains payload retrieved from {@link DataStoreClient}
     * @param traceId The trace id coming from the requestor
     */
    void onSuccess(T payload, int traceId);

    /**
     * Callback method if get request fails.
     *
     * @param dataStoreError contains error details if get operation fails
     * @param traceId The trace id coming from the requestor
     */
    void onFailure(DataStoreError dataStoreError, int traceId);
}
