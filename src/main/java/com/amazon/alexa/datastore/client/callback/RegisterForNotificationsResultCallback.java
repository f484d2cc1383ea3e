package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to get notified if register for notifications call was successful or not.
 *
 */
public interface RegisterForNotificationsResultCallback {
    /**
     * Callback method if registering for notifications fails.
     *
     * @param dataStoreError contains error details if registering for notifications fails
     * @param traceId The trace id coming from the requestor
     */
    void onFailure(DataStoreError dataStoreError, int traceId);
}
