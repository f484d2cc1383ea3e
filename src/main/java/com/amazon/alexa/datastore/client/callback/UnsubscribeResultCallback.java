package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to provide result for unsubscribing from notifications
 *
 *
 */
public interface UnsubscribeResultCallback {

    /**
     * Callback to be called after successful unsubscribing the subscriptions provided.
     */
    void onSuccess();

    /**
     * Callback method if unsubscribing fails.
     *
     * @param dataStoreError contains error details if unsubscribing fails
     */
    void onFailure(DataStoreError dataStoreError);
}
