package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to get notified if unregister for notifications call was successful or not.
 *
 */
public interface UnregisterForNotificationsResultCallback {
    /**
     * Callback method if unregistering for notifications fails.
     *
     * @param dataStoreError contains error details if unregister fails
     * @param traceId The trace id coming from the requestor
     */
    void onFailure(DataStoreError dataStoreError, int traceId);
}
