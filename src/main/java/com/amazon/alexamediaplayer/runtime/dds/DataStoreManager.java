package com.amazon.alexamediaplayer.runtime.dds;

import android.content.Context;

import com.amazon.alexa.datastore.client.DataStoreClient;
import com.amazon.alexa.datastore.client.NotificationType;
import com.amazon.alexa.datastore.client.callback.ConnectionCallback;
import com.amazon.alexa.datastore.client.callback.GetResultCallback;
import com.amazon.alexa.datastore.client.callback.NotificationListener;
import com.amazon.alexa.datastore.client.callback.UnsubscribeResultCallback;
import com.amazon.alexa.datastore.client.error.DataStoreError;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Singleton class to maintain DDS interactions.
 */
public class DataStoreManager {

    private static final NiceLogger LOGGER = Logger.forClass(DataStoreManager.class);

    /**
     * Lazily created by getInstance using double-checked locking on the class.
     */
    private static DataStoreManager mDataStoreManager = null;

    /**
     * Maps a key to the subscription ID given to setSubscriptions; unsubscribe looks up IDs here.
     * It is a plain HashMap and is not synchronized.
     */
    private HashMap<String,Integer> subscriptions = new HashMap<String, Integer>();

    private DataStoreManager(){

    }

    public static DataStoreManager getInstance(){

        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads from each creating one.
        if (mDataStoreManager == null){
            synchronized (DataStoreManager.class){
                if (mDataStoreManager == null){
                    mDataStoreManager = new DataStoreManager();
                }
            }
        }
        return mDataStoreManager;
    }

    /**
     * Make connection between datastore client to datastore
     * @param context
     * @param dataStoreClient
     * @param callback
     */
    public void connectDataStore(Context context, DataStoreClient dataStoreClient,
                                 ConnectionCallback callback) {

        // Connects only when there is no client or it is disconnected; otherwise the callback is
        // never invoked.
        if (dataStoreClient != null && dataStoreClient.isConnected()) {
            LOGGER.i("Datastore client is connected.");
        } else {
            DataStoreClient.connect(context, callback);
        }
    }

    /**
     * Get data from dds
     * @param dataStoreClient
     * @param namespace
     * @param collection
     * @param key
     * @param callback
     */
    public void getData(DataStoreClient dataStoreClient, String namespace, String collection,
                        String key, GetResultCallback callback) {

        // With a null client the request is only logged and the callback never fires, so callers
        // must not wait on it.
        if (dataStoreClient != null) {
            dataStoreClient.get(namespace, collection, key, callback);
        } else {
            LOGGER.e("DataStoreClient is not initialised");
        }
    }

    /**
     * Subscribe to a key for receiving update.
     * @param dataStoreClient
     * @param namespace namespace for key
     * @param collection collection name for key
     * @param key key for subscription
     * @param notificationListener listener for notification
     * @param types type of notification
     */
    public void subscribe(DataStoreClient dataStoreClient, String namespace, String collection,
                          String key, NotificationListener notificationListener,
                          Set<NotificationType> types) {

        if (dataStoreClient != null) {
            LOGGER.i("Subscribing for key : " + key);
            // The client takes a list of keys; one key is wrapped into a single-element list.
            List<String> keyList = new ArrayList<>();
            keyList.add(key);
            // The returned subscription ID is not recorded here; callers store it through
            // setSubscriptions so unsubscribe can find it.
            dataStoreClient.subscribe(namespace, collection, keyList, notificationListener, types);
        } else {
            LOGGER.e("DataStoreClient is not initialised");
        }
    }

    /**
     * Unsubscribe all the subscribed keys from the data store
     * @param dataStoreClient
     */
    public void unsubscribeAll(DataStoreClient dataStoreClient) {
        if (dataStoreClient != null) {
            // Only the client's subscriptions are removed; the subscriptions map keeps its
            // entries.
            dataStoreClient.removeAllSubscriptions();
        }
    }

    /**
     * Unsubscribe to  a particular key.
     * @param dataStoreClient
     * @param key key to unsubscribed
     */
    public void unsubscribe(DataStoreClient dataStoreClient, String key) {
        if (dataStoreClient != null) {
            // A key never registered through setSubscriptions cannot be unsubscribed and is only
            // logged.
            final Integer subscriptionID= subscriptions.get(key);
            if(subscriptionID == null){
                LOGGER.i("Key:"+key+" is not available to unsubscribe");
            }else {
                dataStoreClient.unsubscribe(subscriptionID, new UnsubscribeResultCallback(){

                    @Override
                    public void onSuccess() {
                        String err = "unsubscribe done for notification id : " + String.valueOf(subscriptionID);
                        LOGGER.i("Unsubscribe success : " + err);
                        // The entry is removed only after the client confirms; on failure it
                        // stays, so a later call can retry.
                        subscriptions.remove(key);
                    }

                    @Override
                    public void onFailure(DataStoreError dataStoreError) {
                        String err = "Error while unsubscribing notification id : " + String.valueOf(subscriptionID) + " : " + dataStoreError.getErrorMessage();
                        LOGGER.e("Unsubscribe fail : " + err);
                    }
                });
            }
        }
    }

    /**
     * Add subscriptionId
     * @param key key to be subscribed to
     * @param subscriptionId subscription Id
     */
    public void setSubscriptions(String key,int subscriptionId) {
        subscriptions.put(key,subscriptionId);
    }

    /**
     * Remove subscriptionId
     * @param key key to be removed
     */
    void removeSubscriptions(String key) {
        subscriptions.remove(key);
    }
}
