package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to provide status for put
 *
 *
 */
public interface PutResultCallback {
    /**
     * Callback method if put request is successful.
     *
     * @param traceId The trace id coming from the requestor
     */
    void onSuccess(int traceId);

    /**
     * Callback method if put request fails.
     *
     * @param dataStoreError contains error details if put operation fails
     * @param traceId The trace id coming from the requestor
     */
    void onFailure(DataStoreError dataStoreError, int traceId);
}
