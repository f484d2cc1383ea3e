package com.amazon.alexamediaplayer.runtime.dds;

import android.content.Context;

import com.amazon.alexa.datastore.client.DataStoreClient;
import com.amazon.alexa.datastore.client.callback.ConnectionCallback;
import com.amazon.alexa.datastore.client.callback.GetResultCallback;
import com.amazon.alexa.datastore.client.callback.PutResultCallback;
import com.amazon.alexa.datastore.client.error.DataStoreError;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

/**
 * Client to establish IPC connection to DDS Service
 * and maintains the connection
 */
public class DDSClient {

    private static final NiceLogger LOGGER = Logger.forClass(DDSClient.class);

    /**
     * Null until onConnect runs; putString and getString dereference it and so need a
     * completed connection first.
     */
    DataStoreClient mDataStoreClient;

    private DDSInteractor interactor;

    private Context context;

    /**
     * Connecting starts right here in the constructor, so the interactor may get callbacks before
     * the caller does anything else.
     */
    public DDSClient(Context context,DDSInteractor interactor){
        this.context = context;
        this.interactor = interactor;
        initialize();
    }

    /**
     * Initialize the DDS connection.
     */
    public void initialize() {
        // The connection result arrives through the callback, so this method returns before the
        // client is usable.
        DataStoreClient.connect(this.context, new ConnectionCallback() {
            @Override
            public void onConnect(DataStoreClient dataStoreClient) {
                // Stored before notifying the interactor, so calls made from onConnectionSuccess
                // can already use the client.
                mDataStoreClient = dataStoreClient;
                LOGGER.i("DDS Client Service is connected successfully");
                interactor.onConnectionSuccess();
            }

            @Override
            public void onFailure(DataStoreError dataStoreError) {
                LOGGER.e("Failed to establish IPC connection to DDS errorCode: [%s] [%s]",
                        dataStoreError.getErrorCode().toString(), dataStoreError.getErrorMessage());
                // On failure mDataStoreClient keeps its previous value, which is null after a
                // first attempt.
                interactor.onConnectionFailure(dataStoreError);
            }
        });
    }

    /**
     * Put the provided key-value pair into the datastore
     * @param namespace The namespace where this data is being put. Ensure that different clients do not use the same namespace.
     * @param collection The collection where this data is being put. Ensure that different clients do not use the same collection name.
     * @param key The key under which this value is saved.
     * @param value The string value to be saved.
     */
    public int putString(final String namespace, final String collection, final String key, final String value) {

        final PutResultCallback putResultCallback = new PutResultCallback() {
            @Override
            public void onSuccess(int requestToken) {
                LOGGER.d("Successfully inserted data into datastore");
                interactor.onPutStringSuccess(requestToken,context);
            }

            @Override
            public void onFailure(DataStoreError dataStoreError, int requestToken) {
                LOGGER.e("Failed to insert data into datastore: [%s] [%s]", dataStoreError.getErrorCode(), dataStoreError.getErrorMessage());
                interactor.onPutStringFailure(dataStoreError,requestToken);
            }
        };
        // The last argument is passed as null.
        return mDataStoreClient.put(namespace,collection,key,value,putResultCallback,null);
    }

    /**
     * Get the value corresponding to the provided key into the datastore
     * @param namespace The namespace where this data is being put. Ensure that different clients do not use the same namespace.
     * @param collection The collection where this data is being put. Ensure that different clients do not use the same collection name.
     * @param key Key for which the value is requested.
     */
    public int getString(final String namespace, final String collection, final String key) {

        final GetResultCallback getResultCallback = new GetResultCallback<String>() {
            @Override
            public void onSuccess(String value, int requestToken) {
                // Logs the full value, so anything stored under this key appears in debug logs.
                LOGGER.d("Value received for key: " + key + " value: " + value + ". Passing on to device picker");
                interactor.onGetStringSuccess(value,key,context);
            }

            @Override
            public void onFailure(DataStoreError dataStoreError, int requestToken) {
                LOGGER.e("Value get from dds failed. Passing result to device picker");
                interactor.onGetStringFailure(dataStoreError,key,requestToken);
            }
        };
        return mDataStoreClient.get(namespace, collection, key, getResultCallback);
    }

    /**
     * Clean up DDS connections
     */
    public void cleanUp(){
        // Does nothing if a connection was never established.
        if (mDataStoreClient != null) {
            mDataStoreClient.disconnect();
        }
    }
}
