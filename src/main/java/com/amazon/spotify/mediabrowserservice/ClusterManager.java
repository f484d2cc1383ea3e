package com.amazon.spotify.mediabrowserservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.ClusterAudioInfo;
import com.amazon.whad.api.ClusterAudioInfoCallback;
import com.amazon.whad.api.ClusterData;
import com.amazon.whad.api.ClusterDataCallback;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages Alexa Clusters from the perspective of any registered Clusters we've discovered -- renaming, removing,
 * and handling volume changes.
 */
public class ClusterManager implements WholeHomeAudioServiceClient.ServiceConnectionListener {
    private static final NiceLogger LOGGER = Logger.forClass(ClusterManager.class);
    private final List<IClusterChangeListener> listeners;
    private final Context context;
    private final WholeHomeAudioServiceClient whasClient;
    private ClusterCallbacks clusterCallbacks;
    private ClusterCallbackHandler handler;
    private HandlerThread whasAPIInvokeThread;
    WhasAPIInvokeHandler whasAPIInvokeHandler;
    boolean isWhasClientConnected;

    /**
     * Listens for changes to Alexa Clusters.
     */
    public interface IClusterChangeListener {

        /**
         * API the callback whenever a cluster is renamed.
         *
         * @param previousClusterName The old cluster name
         * @param newClusterName The new cluster name
         */
        void onClusterRenamed(String previousClusterName, String newClusterName);

        /**
         * API the callback that a new AudioDistributionMaster device is available.
         *
         * @param clusterName The name of the cluster that the device was added to
         * @param clusterId The ID of the cluster that the device was added to
         */
        void onDeviceAdded(String clusterName, String clusterId);

        /**
         * Callback notifying that a specific cluster/device volume has changed
         *
         * @param clusterName The cluster name
         * @param clusterVolume The new cluster volume
         */
        void onClusterVolumeChanged(String clusterName, double clusterVolume);

        /**
         * API the callback that an existing AudioDistributionMaster device is no longer available.
         *
         * @param clusterName The name of the cluster that the device was removed from
         */
        void onDeviceRemoved(String clusterName);

        /**
         * Callback notifying that HD capability of a cluster master has changed.
         *
         * @param clusterName The cluster name
         * @param isHDCapable True if the device is HD Capable.
         */
        void onClusterHDCapabilityChanged(String clusterName, boolean isHDCapable);

        /**
         * Callback notifying that the singleton Spotify policy has changed.
         *
         * @param disableSingletonSpotifyPolicy True if the singleton policy is disabled.
         */
        void onSingletonPolicyChanged(boolean disableSingletonSpotifyPolicy);

    }

    /**
     * Keyed by cluster ID. Filled only in processClusterDataArray, which reads and writes it
     * without locking, so it relies on being touched from one thread (the main looper via
     * ClusterCallbackHandler, or the intent caller).
     */
    private HashMap<String, ClusterData> clusters = new HashMap<>();

    /**
     * The client is passed in so a test can supply its own. The background thread is started here
     * and never quit by onDestroy, so it lives as long as the process.
     */
    ClusterManager(Context context, WholeHomeAudioServiceClient whasClient) {
        this.context = context;
        // Bound to the main looper so WHAS callbacks, which may arrive on any thread, update the
        // cluster map and notify listeners on the main thread.
        handler = new ClusterCallbackHandler(Looper.getMainLooper());
        this.whasClient = whasClient;
        listeners = new CopyOnWriteArrayList<>();
        setClusterCallbacks(new ClusterCallbacks());
        whasAPIInvokeThread = new HandlerThread("WHASAPIINVOKE_REMOVE_CONTEXT");
        whasAPIInvokeThread.start();

        whasAPIInvokeHandler = new WhasAPIInvokeHandler(whasAPIInvokeThread.getLooper(), whasClient);
    }

    /**
     * Creates a ClusterManager.
     *
     * @param context an Application Context
     */
    public ClusterManager(Context context) {
        this(context, new WholeHomeAudioServiceClient());
    }

    @Override
    public void onServiceConnected() {
        LOGGER.i("onServiceConnected: Getting Cluster Data");
        isWhasClientConnected = true;
        refreshClusterData();
    }

    @Override
    public void onServiceDisconnected() {
        LOGGER.i("onServiceDisconnected");
        isWhasClientConnected = false;
    }

    /**
     * @param intent the received intent
     * @return true if the intent from whas is clusterschanged
     */
    public boolean isClustersChangedIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        return TextUtils.equals("com.amazon.whad.CLUSTERS_CHANGED", intent.getAction());
    }

    /**
     * Handles the Whas intent onClustersChanged and put into appropriate map
     *
     * @param intent the clusters changed intent
     */
    public void handleClustersChangedIntent(Intent intent) {
        // The parser may return null. processClusterDataArray treats null as an empty list, so
        // every tracked cluster is dropped and reported removed.
        ClusterData[] clusterDataArray = ClusterChangedIntentParser.handleClustersChangedIntent(intent);
        processClusterDataArray(clusterDataArray);
        if(null != clusterDataArray) {
            for (ClusterData clusterData : clusterDataArray) {
                if (clusterData.isAudioDistributionMaster) {
                    // HD capability goes out for every master in each intent, changed or not, and
                    // only on this intent path, not for data fetched by refreshClusterData.
                    notifyClusterHDCapabilityChanged(clusterData.clusterName, clusterData.isHDCapable);
                }
            }
        }
        if (clusterDataArray == null) {
            LOGGER.w("Intent has no cluster data");
        }
    }

    /**
     * @param intent the received intent
     * @return true if the intent from whas is cluster Audio Infos changes
     */
    public boolean isClustersAudioInfosChangedIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        return TextUtils.equals("com.amazon.whad.CLUSTER_AUDIO_INFOS_CHANGED", intent.getAction());
    }

    public void handleClustersAudioInfosChangedIntent(Intent intent) {
        ClusterAudioInfo[] clusterAudioInfoArray = null;
        // The extra comes back as Parcelable[]; copyOf with a target class makes a
        // ClusterAudioInfo[] and throws ArrayStoreException if any element is another type.
        Parcelable[] unknownTypeArray = intent.getParcelableArrayExtra("com.amazon.whad.CLUSTER_AUDIO_INFO_EXTRA");
        if (unknownTypeArray != null) {
            clusterAudioInfoArray = Arrays.copyOf(unknownTypeArray, unknownTypeArray.length, ClusterAudioInfo[].class);
        }
        if (clusterAudioInfoArray != null && clusterAudioInfoArray.length > 0) {
            processClusterAudioInfoArray(clusterAudioInfoArray);
        } else {
            LOGGER.w("Received AudioInfos change intent from WHAS with no values");
            // remove spotify device component state
            removeSWHAGSComponentState("*");
        }
    }

    /**
     * Set the volume for Media Voice playback .
     * @param volume the playback volume
     */
    public void setPlaybackVolume(float volume) {
        // Calls made while disconnected are dropped, not queued.
        if (isWhasClientConnected) {
            // Call only when WHAS client is connected
            whasClient.setAudioTrackVolume(volume);
        }
    }

    /**
     * Forwards ClusterVolumeChanged event to whas
     * @param volume value
     * @param clusterId the cluster whose volume changed
     */
    public void setClusterVolume(String clusterId, byte volume) {
        if (isWhasClientConnected) {
            // Call only when WHAS client is connected
            whasClient.reportClusterVolumeChanged(volume, clusterId);
        }
    }

    /**
     * remove the spotify state from single cluster
     * Message is send to WhasAPIInvokeHandler background thread look there for logs
     * @param clusterId the cluster to clear
     */
    public void removeSpotifyDeviceComponentState(String clusterId) {
        if (whasAPIInvokeHandler == null) {
            LOGGER.w("No WHAS API Handler to set device component state");
            return;
        }

        LOGGER.i("Request to remove Spotify State from cluster " + clusterId);
        Message msg = whasAPIInvokeHandler.obtainMessage(WhasAPIInvokeHandler.REMOVE_DEVICE_COMPONENT_SPOTIFY_STATE, clusterId);
        whasAPIInvokeHandler.sendMessage(msg);
    }

    /**
     * remove the spotify state from all SWHAG cluster
     * Message is send to WhasAPIInvokeHandler background thread look there for logs
     */
    public void removeSWHAGSComponentState(String clusterId) {
        if (whasAPIInvokeHandler == null) {
            LOGGER.w("No WHAS API Handler to set device component state");
            return;
        }
        LOGGER.i("Request to remove SWHAGS State from cluster " + clusterId);
        Message msg = whasAPIInvokeHandler.obtainMessage(WhasAPIInvokeHandler.REMOVE_SWHAGS_COMPONENT_SPOTIFY_STATE, clusterId);
        whasAPIInvokeHandler.sendMessage(msg);

        // Repeat the removal once more after 10s
        msg = whasAPIInvokeHandler.obtainMessage(WhasAPIInvokeHandler.REMOVE_SWHAGS_COMPONENT_SPOTIFY_STATE, clusterId);
        // Two removals are queued: one right away and one 10000 ms later, on the background
        // thread. Every call adds both, so repeated calls pile up delayed messages.
        whasAPIInvokeHandler.sendMessageDelayed(msg, 10000);
    }

    /**
     * Stores a copy holding only ID, name, master flag, speaker flag and type; other fields of the
     * incoming data are not kept.
     */
    private ClusterData newClusterData(ClusterData clusterData) {
        return new ClusterData(clusterData.clusterId, clusterData.clusterName, clusterData.isAudioDistributionMaster,
                clusterData.isSpeakerForCluster, clusterData.clusterType);
    }

    /**
     * Rebuilds the tracked set from a full snapshot: a master with an unknown ID is added, a known
     * ID with a new name is renamed, and any tracked ID not seen as a master here is removed.
     * Example: tracked {A, B}, input masters {A, C} gives added C, removed B.
     */
    void processClusterDataArray(ClusterData[] clusterDataArray) {

        // Each pass queues a clear of Spotify state on all clusters, plus its delayed repeat.
        removeSWHAGSComponentState("*");

        // Keep track of all clusters seen in this pass
        HashSet<String> clustersInList = new HashSet<>();

        if (clusterDataArray != null) {
            for (ClusterData clusterData : clusterDataArray) {
                String clusterId = clusterData.clusterId;

                // Keep track of all cluster IDs we see in this call
                if (clusterData.isAudioDistributionMaster) {
                    // Only masters count as present. A tracked cluster that shows up here only as
                    // a non-master is removed below, even if a rename was reported for it first.
                    clustersInList.add(clusterId);
                }

                if (clusters.containsKey(clusterId)) {
                    String oldClusterName = clusters.get(clusterId).clusterName;
                    String newClusterName = clusterData.clusterName;
                    if (!TextUtils.equals(oldClusterName, newClusterName)) {
                        // remove then put has the same effect as put alone; the stored copy is
                        // replaced with the new name.
                        clusters.remove(clusterId);
                        clusters.put(clusterId, newClusterData(clusterData));
                        notifyClusterRenamed(oldClusterName, newClusterName);
                    }
                } else {
                    // Unknown non-master entries are neither stored nor reported.
                    if ((clusterData.isAudioDistributionMaster)) {
                        clusters.put(clusterId, newClusterData(clusterData));
                        // only notify for AudioDistributionMaster devices
                        notifyDeviceAdded(clusterData.clusterName, clusterId);
                    }
                }
            }
        }


        // find all removed clusters
        Iterator<Map.Entry<String, ClusterData>> iterator = clusters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ClusterData> item = iterator.next();
            String oldClusterId = item.getKey();
            ClusterData clusterData = item.getValue();

            if (clusterData == null) {
                continue;
            }

            String oldClusterName = clusterData.clusterName;
            if (!clustersInList.contains(oldClusterId)) {
                // if old clusterId is no longer in the list, send notification
                iterator.remove();
                notifyDeviceRemoved(oldClusterName);
            }
        }
    }


    void processClusterAudioInfoArray(ClusterAudioInfo[] clusterAudioInfoArray) {
        // Audio info for IDs not in the map, such as non-masters, is ignored.
        removeSWHAGSComponentState("*");
        // Loop through all clusters and notify back the volume change.
        for (ClusterAudioInfo audioInfo : clusterAudioInfoArray) {
            ClusterData cluster = clusters.get(audioInfo.clusterId);
            if (cluster != null) {
                notifyClusterVolumeChanged(cluster.clusterName, audioInfo.speakerVolume);
            }
        }
    }

    /**
     * Initializes Whas client and removes spotify components for all clusters.
     */
    public void initialize() {
        LOGGER.i("initialize whas client");
        whasClient.initialize(context, this);
        // Clear runs right after initialize, before the service is known to be connected; whether
        // the client accepts it then depends on the client.
        removeSWHAGSComponentState("*");
    }

    /**
     * Adds the listener for cluster state changes.
     *
     * @param listener The new listener to receive cluster state changes
     */
    public void registerClustersChangeListener(IClusterChangeListener listener) {
        // The same listener can be added twice and then gets every event twice. There is no
        // unregister.
        listeners.add(listener);
        // refresh the cluster data every time we register a listener
        refreshClusterData();
    }

    /**
     * Refreshes the current list of Alexa Cluster data.
     */
    public void refreshClusterData() {
        // Needs a live connection; onServiceConnected calls this again, so listeners registered
        // earlier still get data.
        if (isWhasClientConnected) {
            // Fetch the singleton policy flag on the background thread
            Message msg = whasAPIInvokeHandler.obtainMessage(WhasAPIInvokeHandler.GET_SINGLETON_FLAG);
            whasAPIInvokeHandler.sendMessage(msg);

            // Both results come back through ClusterCallbacks and are handled later on the main
            // looper, so the map is not up to date when this returns.
            whasClient.getClusterData(clusterCallbacks);
            whasClient.getClusterAudioInfo(clusterCallbacks);
            removeSWHAGSComponentState("*");

        }
    }

    /**
     * Used to get the cluster name.
     *
     * @param clusterId The ID of a cluster
     * @return the cluster name
     */
    public String getClusterName(String clusterId) {

        if (clusterId == null) {
            return null;
        }

        ClusterData clusterData = clusters.get(clusterId);
        return (clusterData != null) ? clusterData.clusterName : null;
    }

    /**
     * Used to get the entire cluster structure
     *
     * @param clusterId The Id of the cluster
     * @return Cluster data structure
     */
    public ClusterData getClusterData(String clusterId) {

        if (clusterId == null) {
            return null;
        }

        return clusters.get(clusterId);
    }

    /**
     * Used to get the cluster ID.
     *
     * @param clusterName The name of a cluster
     * @return The cluster ID it got
     */
    public String getClusterId(String clusterName) {

        if (clusterName == null) {
            return null;
        }
        // Linear scan; if two clusters share a name, which ID is returned follows HashMap order
        // and is not fixed.
        Iterator<HashMap.Entry<String, ClusterData>> it = clusters.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ClusterData> item = it.next();
            ClusterData clusterData = item.getValue();
            if (clusterData != null && TextUtils.equals(clusterName, clusterData.clusterName)) {
                return item.getKey();
            }
        }
        return null;
    }

    /**
     * Alerts cluster listeners that the Alexa Cluster has been renamed.
     *
     * @param previousClusterName Old cluster name
     * @param newClusterName New cluster name
     */
    void notifyClusterRenamed(String previousClusterName, String newClusterName) {
        for (final IClusterChangeListener listener : listeners) {
            listener.onClusterRenamed(previousClusterName, newClusterName);
        }
    }

    /**
     * Alerts cluster listeners that a Device with the given name was added.
     *
     * @param deviceName The name of the device that was addded
     * @param clusterId The ID of the cluster that the device belongs to
     */
    void notifyDeviceAdded(String deviceName, String clusterId) {
        for (final IClusterChangeListener listener : listeners) {
            listener.onDeviceAdded(deviceName, clusterId);
        }
    }

    /**
     * Alerts cluster listeners that a Device with the given name was removed.
     *
     * @param deviceName The name of the device that was removed
     */
    void notifyDeviceRemoved(String deviceName) {
        for (final IClusterChangeListener listener : listeners) {
            listener.onDeviceRemoved(deviceName);
        }
    }

    /**
     * Alerts listeners that a specific cluster/device volume has changed
     *
     * @param deviceName The name of the device
     * @param clusterVolume The new volume
     */
    void notifyClusterVolumeChanged(String deviceName, double clusterVolume) {

        // Listeners never see a null name for volume or HD changes; other notifications pass names
        // as given.
        if (deviceName == null ) return;

        for (final IClusterChangeListener listener : listeners) {
            listener.onClusterVolumeChanged(deviceName, clusterVolume);
        }
    }

    /**
     * Alerts listeners that a specific cluster/device's HD capability has changed.
     *
     * @param deviceName The name of the device
     * @param isHDCapable true if the cluster/device is capable to support HD audio.
     */
    void notifyClusterHDCapabilityChanged(String deviceName, boolean isHDCapable) {

        if (deviceName == null ) return;

        for (final IClusterChangeListener listener : listeners) {
            listener.onClusterHDCapabilityChanged(deviceName, isHDCapable);
        }
    }

    /**
     * Alerts listeners that the singleton policy has changed.
     *
     * @param disableSingletonSpotifyPolicy true if the singleton policy is disabled
     */
    public void notifySingletonPolicyChanged(boolean disableSingletonSpotifyPolicy) {
        // Runs on whatever thread calls it; from GET_SINGLETON_FLAG that is the background thread.
        for (final IClusterChangeListener listener : listeners) {
            listener.onSingletonPolicyChanged(disableSingletonSpotifyPolicy);
        }
    }

    /**
     * Sets the callbacks that are passed to the WHAS client requests.
     *
     * @param clusterCallbacks The cluster request callback of ClusterManager
     */
    void setClusterCallbacks(ClusterCallbacks clusterCallbacks) {
        this.clusterCallbacks = clusterCallbacks;
    }

    void onDestroy() {
        // Only the client is torn down; the background thread and any pending delayed messages
        // stay.
        whasClient.destroy();
    }

    /**
     * Receives WHAS cluster callbacks and forwards them to ClusterCallbackHandler.
     */
    class ClusterCallbacks implements ClusterAudioInfoCallback, ClusterDataCallback {
        /**
         * Passes through onClusterDataAvailable events.
         * @param clusterDataArray cluster data
         */
        @Override
        public void onClusterDataAvailable(ClusterData clusterDataArray[]) {
            LOGGER.i("onClusterDataAvailable");

            // Interception of ClusterData events for use by ClusterManager
            Message msg = handler.obtainMessage(ClusterCallbackHandler.USE_CLUSTER_DATA, clusterDataArray);
            handler.sendMessage(msg);
        }

        /**
         * Passes through onClusterAudioInfoAvailable events.
         * @param clusterAudioInfoArray audio info
         */
        @Override
        public void onClusterAudioInfoAvailable(ClusterAudioInfo clusterAudioInfoArray[]) {
            LOGGER.i("onClusterAudioInfoAvailable");

            // Empty or null audio info from a fetch is only logged, unlike the intent path, which
            // clears Spotify state on all clusters.
            if (clusterAudioInfoArray != null && clusterAudioInfoArray.length > 0) {
                Message msg = handler.obtainMessage(ClusterCallbackHandler.USE_AUDIO_INFO, clusterAudioInfoArray);
                handler.sendMessage(msg);
            } else {
                LOGGER.w("Received invalid clusterAudioInfo");
            }
        }
    }

    /**
     * Handler receiving cluster callback messages
     * performing processing on the main thread
     */
    private class ClusterCallbackHandler extends Handler {

        /**
         * These values are local to this handler; WhasAPIInvokeHandler reuses 100 and 101 with
         * other meanings, so messages must not be sent to the wrong handler.
         */
        public static final int USE_CLUSTER_DATA = 100;
        public static final int USE_AUDIO_INFO = 101;

        ClusterCallbackHandler (Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case USE_CLUSTER_DATA:
                    ClusterData[] clusterDataArray = (ClusterData[]) msg.obj;
                    ClusterManager.this.processClusterDataArray(clusterDataArray);
                    break;
                case USE_AUDIO_INFO:
                    ClusterAudioInfo[] clusterAudioInfoArray = (ClusterAudioInfo[]) msg.obj;
                    ClusterManager.this.processClusterAudioInfoArray(clusterAudioInfoArray);
                    break;
            }
        }
    }

    /**
     * Handler receiving messages to invoke WHAS API on background thread
     */
    class WhasAPIInvokeHandler extends Handler {

        /**
         * Both remove messages make the same call; they differ only in log text and in which
         * public method queues them.
         */
        public static final int REMOVE_DEVICE_COMPONENT_SPOTIFY_STATE = 100;
        public static final int GET_SINGLETON_FLAG = 101;
        public static final int REMOVE_SWHAGS_COMPONENT_SPOTIFY_STATE = 102;


        final WholeHomeAudioServiceClient whasClient;

        public WhasAPIInvokeHandler (Looper looper, WholeHomeAudioServiceClient whasClient) {
            super(looper);
            this.whasClient = whasClient;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REMOVE_DEVICE_COMPONENT_SPOTIFY_STATE:
                    String clusterId = (String) msg.obj;
                    LOGGER.i("Removing Spotify State from cluster " + clusterId);
                    // Runs on the background thread so a blocking WHAS call does not stall the
                    // main thread. No connection check is made here.
                    whasClient.removeDeviceComponentState(clusterId, "Spotify");
                    break;
                case GET_SINGLETON_FLAG:
                    boolean disableSingletonSpotifyPolicy = whasClient.getDisableSingletonSpotifyPolicy();
                    LOGGER.i("disableSingletonSpotifyPolicy = " + disableSingletonSpotifyPolicy);
                    notifySingletonPolicyChanged(disableSingletonSpotifyPolicy);
                    break;
                case REMOVE_SWHAGS_COMPONENT_SPOTIFY_STATE:
                    String clusterIdSWHAG = (String) msg.obj;
                    LOGGER.i("Removing swhags Spotify State from cluster " + clusterIdSWHAG);
                    whasClient.removeDeviceComponentState(clusterIdSWHAG, "Spotify");
                    break;
            }
        }
    }

}
