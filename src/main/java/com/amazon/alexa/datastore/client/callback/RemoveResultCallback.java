package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to provide result for remove
 *
 *
 */
public interface RemoveResultCallback {
    /**
     * Callback method if remove request fails.
     *
     * @param dataStoreError contains error details if remove fails
     * @param traceId The trace id coming from the requestor
     */
    void onFailure(DataStoreError dataStoreError, int traceId);
}
