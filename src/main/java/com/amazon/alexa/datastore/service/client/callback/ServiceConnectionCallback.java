package com.amazon.alexa.datastore.service.client.callback;

/**
 * Callback interface, which must be implemented to use asynchronous connection to data store lite service
 */
public interface ServiceConnectionCallback {

    /**
     * Called when the binding connection between client and data store lite service is connected
     * and DataStore Lite is ready to receive API surrounding it.
     */
    void onConnect();

    /**
     * Called when the binding connection between client and data store lite service encountered
     * some exception.
     *
     * @param reason Failure reason as a string
     */
    void onFailure(String reason);
}
