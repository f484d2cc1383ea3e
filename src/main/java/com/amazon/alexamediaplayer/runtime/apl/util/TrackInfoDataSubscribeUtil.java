/*
 * Keeps one process-wide instance that connects to a data store through DataStoreManager,
 * subscribes to a single region, namespace and key, and passes that key's value to a registered
 * ITrackInfoResultCallback. Calls must run in order: subscribeTrackInfoData connects, its
 * connection callback stores the client and then subscribes, and each notification triggers a
 * fresh read whose result goes to the callback. The client and callback fields are shared by these
 * steps. unsubscribeTrackInfoDataChanges tears the chain down and clears both fields, so the next
 * getInstance call can install a new callback.
 */
package com.amazon.alexamediaplayer.runtime.apl.util;

import android.content.Context;

import com.amazon.alexa.datastore.client.DataStoreClient;
import com.amazon.alexa.datastore.client.NotificationType;
import com.amazon.alexa.datastore.client.callback.ConnectionCallback;
import com.amazon.alexa.datastore.client.callback.DisconnectCallback;
import com.amazon.alexa.datastore.client.callback.GetResultCallback;
import com.amazon.alexa.datastore.client.callback.NotificationListener;
import com.amazon.alexa.datastore.client.error.DataStoreError;
import com.amazon.alexamediaplayer.runtime.dds.DataStoreManager;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Util class which provides a way to subscribe and unsubscribe to changes to now playing track
 * information data.
 */
public class TrackInfoDataSubscribeUtil {
    private static final NiceLogger LOGGER = Logger.forClass(TrackInfoDataSubscribeUtil.class);
    /**
     * Created lazily by getInstance and never reset by the shown code, so every caller shares the
     * same client and callback.
     */
    private static TrackInfoDataSubscribeUtil mTrackInfoDataSubscribeUtil = null;
    public static final String NPS_DATASTORE_REGION = "DomainApplicationMusic_music.content";
    public static final String NPS_DATASTORE_NAMESPACE = "alexa.audio.nowplaying.v1";
    public static final String NPS_DATASTORE_KEY = "nps-playback";

    /**
     * Set by the constructor, replaced by getInstance only while null, and cleared by
     * unsubscribeTrackInfoDataChanges.
     */
    private ITrackInfoResultCallback resultCallback;
    /**
     * Null until the first successful connection and again after unsubscribing.
     */
    private DataStoreClient mDataStoreClient = null;
    private DataStoreManager dataStoreManager;
    // Setting notification types to be received.
    private final Set<NotificationType> mNotificationTypes =
            new HashSet<>(Arrays.asList(NotificationType.OBJECT_ADDED,
                    NotificationType.OBJECT_UPDATED,
                    NotificationType.CURRENT_VALUE));

    /**
     * Returns singleton instance of Subscribe Track info data util class.
     */
    public static TrackInfoDataSubscribeUtil getInstance(ITrackInfoResultCallback resultCallback) {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two racing threads from both
        // constructing it.
        if (null == mTrackInfoDataSubscribeUtil) {
            synchronized (TrackInfoDataSubscribeUtil.class) {
                if (null == mTrackInfoDataSubscribeUtil) {
                    mTrackInfoDataSubscribeUtil = new TrackInfoDataSubscribeUtil(resultCallback);
                }
            }
        }
        // The first non-null callback wins until unsubscribe clears it. For example,
        // getInstance(a) then getInstance(b) leaves a registered; after
        // unsubscribeTrackInfoDataChanges, getInstance(b) installs b.
        if (null == mTrackInfoDataSubscribeUtil.resultCallback) {
            mTrackInfoDataSubscribeUtil.resultCallback = resultCallback;
        }
        return mTrackInfoDataSubscribeUtil;
    }

    private TrackInfoDataSubscribeUtil(ITrackInfoResultCallback callback) {
        this.resultCallback = callback;
        dataStoreManager = DataStoreManager.getInstance();
    }

    /**
     * Subscribes to now playing track info changes.
     */
    public void subscribeTrackInfoData(final Context context) {
        LOGGER.i("Connecting to datastore service.");

        // Passes the current client, which is null on a first call or after unsubscribing.
        dataStoreManager.connectDataStore(context, mDataStoreClient, new ConnectionCallback() {
            @Override
            public void onConnect(DataStoreClient dataStoreClient) {

                LOGGER.i("Datastore Service is connected successfully");
                // Must be stored before subscribeDataStoreObject runs, because that method and the
                // later reads use this field rather than the argument.
                mDataStoreClient = dataStoreClient;

                mDataStoreClient.onDisconnect(new DisconnectCallback() {
                    @Override
                    public void onDisconnect() {
                        LOGGER.i("Datastore Service disconnected");
                    }
                });
                // The subscription is made only after the connection succeeds, so no data store
                // call is issued without a client.
                subscribeDataStoreObject();
            }

            @Override
            public void onFailure(DataStoreError error) {
                // A failed connection is only logged; the client field keeps its old value and
                // nothing retries.
                LOGGER.e("Data store connect failed due to errorCode: " +
                                error.getErrorCode().toString() +
                                       " errorMsg:" + error.getErrorMessage());
            }
        });
    }

    /**
     * Subscribes for key/value pairs stored in data store for specific key.
     */
    void subscribeDataStoreObject() {
        dataStoreManager.subscribe(mDataStoreClient, NPS_DATASTORE_REGION,
                NPS_DATASTORE_NAMESPACE, NPS_DATASTORE_KEY,
                new NotificationListener() {
                    @Override
                    public void onNotification(NotificationType notificationType, String key,
                            Object objValue, int sequenceNumber) {

                        String notificationMessage  = String.format("NotificationType: %s | Region: %s |" +
                                        " Namespace: %s | Key: %s | Value: %s | Id: %d",
                                notificationType.name(), NPS_DATASTORE_REGION, NPS_DATASTORE_NAMESPACE,
                                NPS_DATASTORE_KEY, objValue, sequenceNumber);

                        LOGGER.d("Notification: " + notificationMessage);

                        // Records this key's sequence number with the manager before reading the
                        // value.
                        dataStoreManager.setSubscriptions(key, sequenceNumber);
                        // objValue from the notification is only logged; the callback instead
                        // receives the result of a separate read of the same key.
                        getDataFromDataStore();
                    }

                    @Override
                    public void onFailure(DataStoreError dataStoreError, int sequenceNumber) {
                        LOGGER.e("Error while subscribing key: " + NPS_DATASTORE_KEY +
                                " error: " + dataStoreError.getErrorMessage());
                    }
                }, mNotificationTypes);
    }

    /**
     * Gets data from data store for specific key.
     */
    void getDataFromDataStore() {
        GetResultCallback<String> getResultCallback = new GetResultCallback<String>() {
            @Override
            public void onSuccess(String trackInfoData, int sequenceNumber) {
                LOGGER.d("Value received for key: " + NPS_DATASTORE_KEY + " value: " + trackInfoData);
                // The callback may be null if unsubscribeTrackInfoDataChanges ran before this read
                // returned; the value is then dropped.
                if (resultCallback != null) {
                    resultCallback.onResult(trackInfoData);
                }
            }

            @Override
            public void onFailure(DataStoreError dataStoreError, int sequenceNumber) {
                // A failed read is only logged, and the callback is not called.
                LOGGER.e("Error while fetching data for key: " + NPS_DATASTORE_KEY +
                                "error: " + dataStoreError.getErrorMessage());
            }
        };
        dataStoreManager.getData(mDataStoreClient, NPS_DATASTORE_REGION,
                NPS_DATASTORE_NAMESPACE, NPS_DATASTORE_KEY, getResultCallback);
    }

    /**
     * Method to disconnect from data store and unsubscribe for changes in now playing track info data store.
     */
    public void unsubscribeTrackInfoDataChanges() {
        // Unsubscribing and disconnecting happen only when a client exists, but both fields are
        // cleared in every case.
        if (null != mDataStoreClient) {
            dataStoreManager.unsubscribeAll(mDataStoreClient);
            mDataStoreClient.disconnect();
        }
        resultCallback = null;
        mDataStoreClient = null;
    }

    /**
     * These package-private setters replace fields directly, bypassing the connect flow and
     * getInstance's keep-the-first-callback rule.
     */
    void setDataStoreManager(DataStoreManager dataStoreManager) {
        this.dataStoreManager = dataStoreManager;
    }

    void setDataStoreClient(DataStoreClient dataStoreClient) {
        this.mDataStoreClient = dataStoreClient;
    }

    void setResultCallback(ITrackInfoResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }
}
