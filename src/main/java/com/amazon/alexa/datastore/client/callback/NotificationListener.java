package com.amazon.alexa.datastore.client.callback;

import com.amazon.alexa.datastore.client.NotificationType;
import com.amazon.alexa.datastore.client.error.DataStoreError;

/**
 * Callback to provide result for notifications.
 *
 */
public interface NotificationListener {
    /**
     * Callback method if notification is successful.
     *
     * @param notificationType contains {@link NotificationType} of the notification
     * @param namespaceName name of the namespace for which notification was generated
     * @param payload contains payload retrieved from {@link DataStoreClient}
     * @param traceId The trace id coming from the requestor
     */
    void onNotification(NotificationType notificationType, String namespaceName, Object payload, int traceId);

    /**
     * Callback method if notification fails.
     *
     * @param dataStoreError contains error details if notification fails
     * @param traceId The trace id coming from the requestor
     */
    void onFailure(DataStoreError dataStoreError, int traceId);
}
