/*
 * Keeps speaker-alias registrations in SpotifyESDKAdapter in step with the clusters that
 * ClusterManager reports. The constructor subscribes to cluster callbacks, which register, rename,
 * deregister, set volume on and toggle HD for aliases by cluster name. Alongside that, it holds a
 * map from cluster id to the last playback state and the id of the currently active cluster.
 * updateActiveCluster maintains that id, and onSpeakerSettingsChanged uses it to route external
 * volume changes to one cluster. Cluster names from callbacks are turned into ids through
 * ClusterManager before either piece of state is touched.
 */
package com.amazon.spotify.mediabrowserservice;

import android.content.Context;
import android.os.Build;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.amazon.alexa.mediabrowserservice.util.BuildModelUtil;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.AliasType;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.EventSenderInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.ChannelVolumeInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerInterface;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.SpeakerManagerObserverInterface;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.Fingerprint;
import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerInterface;
import com.amazon.alexaclientsdk.avscommon.utils.metrics.MetricRecorderInterface;
import com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify.SpotifyESDKAdapter;
import com.amazon.alexaclientsdk.capabilityagents.mrm.mrmmediaplayer.MRMMediaPlayerFactory;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.mediaplayer.PooledMediaPlayerFactory;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.whad.api.ClusterData;

import java.util.HashMap;

/**
 * Registers Spotify aliases for clusters with the adapter, listens to cluster add, removal,
 * rename and volume callbacks, and tracks the per-cluster playback state and the active cluster.
 */
class SpotifyAliasManager extends SpeakerManagerObserverInterface implements ClusterManager.IClusterChangeListener {
    private static final NiceLogger LOGGER = Logger.forClass(SpotifyAliasManager.class);

    // To Ensure Reggae is loaded.
    static {
        // Runs once at class initialisation, ahead of every constructor and callback in this
        // class.
        NativeLibrary.load("Reggae_jni");
    }

    private ClusterManager clusterManager;
    private EventSenderInterface eventSender;
    private SpotifyESDKAdapter spotifyESDKAdapter;
    private Context context;
    private MetricRecorderInterface metricRecorder;
    /**
     * When non-null, every alias shares this factory; when null, registerAlias builds a separate
     * pooled factory per cluster.
     */
    private PooledMediaPlayerFactory defaultMediaPlayerFactory;
    /**
     * Null means no cluster is active, which also covers the case where the singleton alias is the
     * active device. It is read and written under this object's monitor by the two synchronized
     * methods.
     */
    private String activeClusterId;
    /**
     * Keyed by cluster id, not name; updatePlaybackState adds entries and onDeviceRemoved drops
     * them.
     */
    private HashMap<String, PlaybackStateCompat> clustersPlaybackState = new HashMap<>();


    SpotifyAliasManager(Context context, SpotifyESDKAdapter spotifyESDKAdapter,
                        ClusterManager clusterManager, EventSenderInterface eventSender,
                        MetricRecorderInterface metricRecorder,
                        PooledMediaPlayerFactory defaultMediaPlayerFactory) {
        super(0L);
        this.context = context;
        this.spotifyESDKAdapter = spotifyESDKAdapter;
        this.clusterManager = clusterManager;
        this.eventSender = eventSender;
        this.metricRecorder = metricRecorder;
        this.defaultMediaPlayerFactory = defaultMediaPlayerFactory;

        // With a null manager no cluster callbacks are subscribed, so aliases are only registered
        // through direct calls.
        if (this.clusterManager != null) {
            this.clusterManager.registerClustersChangeListener(this);
        }
    }

    public SpotifyAliasManager(Context context, SpotifyESDKAdapter spotifyESDKAdapter,
               ClusterManager clusterManager, EventSenderInterface eventSender,
               MetricRecorderInterface metricRecorder) {
        // Public form without a shared factory, so registerAlias builds a pooled player factory
        // per cluster.
        this(context, spotifyESDKAdapter, clusterManager, eventSender, metricRecorder, null);
    }

    @Override
    public void onDeviceAdded(String clusterName, String clusterId) {
        LOGGER.i("onDeviceAdded: " + LogUtil.redact(clusterName) + " id = " + clusterId);
        // Stored component state for the id is cleared before the alias is registered.
        clusterManager.removeSpotifyDeviceComponentState(clusterId);
        this.registerAlias(clusterName, clusterId);
    }

    /**
     * Uses the shared default factory if one was given, otherwise a new two-player pool for this
     * cluster; a null factory skips registration. Cluster data must exist for the id. A cluster
     * type of "BONDED_CLUSTER" registers as TUPLE, while any other type, including null, registers
     * as CLUSTER. A failure from the adapter is only logged, not retried.
     */
    public void registerAlias(String clusterName, String clusterId) {
        PooledMediaPlayerFactory factory;
        if (defaultMediaPlayerFactory == null) {
            factory = createPooledMediaPlayerFactory(clusterId);
        }
        else {
            factory = defaultMediaPlayerFactory;
        }

        if (factory != null) {
            ClusterData clusterData = clusterManager.getClusterData(clusterId);
            if (clusterData == null) {
                LOGGER.e("Cannot register alias without clusterData.");
                return;
            }
            AliasType aliasType = AliasType.CLUSTER;
            if("BONDED_CLUSTER".equals(clusterData.clusterType)) {
                aliasType = AliasType.TUPLE;
            }
            boolean registerAliasSuccess = spotifyESDKAdapter.registerAlias(clusterName,
                    eventSender, factory, aliasType);
            if (!registerAliasSuccess) {
                LOGGER.e("Alias Registration for " + LogUtil.redact(clusterName) + " FAILED!!");
            }
        } else {
            LOGGER.wtf("Skipping Alias Registration for " + LogUtil.redact(clusterName)
                    + " because player factory creation failed!!");
        }
    }

    @Override
    public void onClusterRenamed(String oldClusterName, String newClusterName) {
        LOGGER.i("onClusterRenamed: " + LogUtil.redact(oldClusterName) + " --> "
                 + LogUtil.redact(newClusterName));

        // The adapter is addressed by cluster name throughout, so a rename is forwarded to it; a
        // failure is only logged.
        boolean success = spotifyESDKAdapter.updateAliasName(oldClusterName, newClusterName);
        if (!success) {
            LOGGER.e("Alias Rename for " + LogUtil.redact(oldClusterName) + " FAILED!!");
        }
    }

    @Override
    public void onDeviceRemoved(String clusterName) {
        LOGGER.i("onDeviceRemoved: " + LogUtil.redact(clusterName));
        boolean success = spotifyESDKAdapter.deregisterAlias(clusterName);
        if (!success) {
            LOGGER.e("Alias De-Registration for " + LogUtil.redact(clusterName) + " FAILED!!");
        }
        // Playback state is keyed by id, so the name is resolved through clusterManager before the
        // entry is removed.
        String clusterId = clusterManager.getClusterId(clusterName);
        clustersPlaybackState.remove(clusterId);
    }

    @Override
    public void onClusterVolumeChanged(String clusterName, double volume) {
        LOGGER.i("onClusterVolumeChanged : clusterName = " + LogUtil.redact(clusterName) + ", volume = " + volume);
        // Math.round picks the nearest integer with halves rounded up, e.g. 42.5 becomes 43 and
        // 42.4 becomes 42.
        spotifyESDKAdapter.setAliasVolume(clusterName, (int)Math.round(volume));
    }

    @Override
    public void onClusterHDCapabilityChanged(String clusterName, boolean hdCapable) {
        LOGGER.i("onClusterHDCapabilityChanged : clusterName = " + LogUtil.redact(clusterName) + ", HDCapable = "+ hdCapable );
        spotifyESDKAdapter.setHDEnabled(clusterName, hdCapable);
    }

    @Override
    public void onSingletonPolicyChanged(boolean disableSingletonSpotify) {
        LOGGER.d("onSingletonPolicyChanged disableSingletonSpotify = " + disableSingletonSpotify);
        // The policy flag is inverted: a policy that disables the singleton alias calls
        // setSpotifyEnabled(false).
        setSpotifyEnabled(!disableSingletonSpotify);
    }

    /**
     * The model check runs before the log and the adapter call, so on the matched devices the
     * singleton alias is disabled even when enableSpotify is true.
     */
    public void setSpotifyEnabled(boolean enableSpotify) {
        // The singleton alias stays disabled on AEOPB and FTV devices.
        if ("AEOPB".equals(Build.MODEL)) {
            LOGGER.d("disable singleton alias");
            enableSpotify = false;
        } else if (BuildModelUtil.isFTV(context)) {
            LOGGER.d("disable singleton alias");
            enableSpotify = false;
        }
        LOGGER.i("setSpotifyEnabled : enableSpotify = " + enableSpotify);
        if (enableSpotify) {
            spotifyESDKAdapter.enableSingletonSpotify();
        }
        else {
            spotifyESDKAdapter.disableSingletonSpotify();
        }

    }

    @Override
    public void onSpeakerSettingsChanged(SpeakerManagerObserverInterface.Source source,
                                         ChannelVolumeInterface.Type type,
                                         SpeakerInterface.SpeakerSettings settings) {
        LOGGER.i("onSpeakerSettingsChanged:  Volume " + (int) settings.volume + " type = " + type + " source = " + source);

        // Only AVS speaker volume changes from an external client are forwarded, and only to the
        // active cluster. With no active cluster such a change is dropped without a log, and every
        // other type or source is logged and ignored.
        if (type == ChannelVolumeInterface.Type.AVS_SPEAKER_VOLUME && source == SpeakerManagerObserverInterface.Source.EXTERNAL_CLIENT) {
            if (this.activeClusterId != null) {
                LOGGER.i("Setting Volume " + (int) settings.volume + " to cluster Id " + this.activeClusterId);
                clusterManager.setClusterVolume(this.activeClusterId, settings.volume);
            }
        } else {
            LOGGER.i("Ignoring speaker settings changed");
        }
    }

    /**
     * Needs MRM support, a factory for the cluster id and two players acquired from it. Any
     * failure returns null, which makes registerAlias skip the alias. The two players are pooled
     * together with a fresh Fingerprint.
     */
    private PooledMediaPlayerFactory createPooledMediaPlayerFactory(String clusterId) {
        LOGGER.i("Create MRM Media Player for Cluster");
        boolean isMRMMediaPlayerSupported = MRMMediaPlayerFactory.isMRMMediaPlayerSupported();
        if (!isMRMMediaPlayerSupported) {
            LOGGER.e("MRM Media Player NOT Supported.");
            return null;
        }

        //Get MRM Media Player factory
        MRMMediaPlayerFactory mrmMediaPlayerFactory = MRMMediaPlayerFactory.create(metricRecorder, clusterId);
        if (mrmMediaPlayerFactory == null) {
            LOGGER.e("Cannot create MRMMediaPlayerFactory");
            return null;
        }

        // Get media players and pool them to use it for spotify
        MediaPlayerInterface mrmMediaPlayer1 = mrmMediaPlayerFactory.acquireMediaPlayer();
        if (mrmMediaPlayer1 == null) {
            LOGGER.e("Cannot create MRM Media Player!!");
            return null;
        }

        MediaPlayerInterface mrmMediaPlayer2 = mrmMediaPlayerFactory.acquireMediaPlayer();
        if (mrmMediaPlayer2 == null) {
            LOGGER.e("Cannot create MRM Media Player!!");
            return null;
        }

        LOGGER.i("Create PooledMediaPlayerFactory");
        PooledMediaPlayerFactory pooledMediaPlayerFactory = PooledMediaPlayerFactory.create(
                new MediaPlayerInterface[] {mrmMediaPlayer1, mrmMediaPlayer2}, new Fingerprint());

        // A null pool is logged but still returned, and registerAlias then skips the alias.
        if  (pooledMediaPlayerFactory == null) {
            LOGGER.e("Cannot create Pooled Media Player Factory");
        }

        return pooledMediaPlayerFactory;
    }

    /**
     * Stores the state under the id resolved from the cluster name, overwriting any earlier state
     * for that id.
     */
    public void updatePlaybackState(String cluster, PlaybackStateCompat state) {
        String clusterId = this.clusterManager.getClusterId(cluster);
        if (BuildModelUtil.isFTV(context)) {
            // Remove the SWHAGS component state for all clusters
            clusterManager.removeSWHAGSComponentState("*");
        }
        clustersPlaybackState.put(clusterId, state);
    }

    public PlaybackStateCompat getPlaybackState(String clusterId) {
        // A null id returns null without consulting the map.
        if (clusterId == null) {
            return null;
        }
        return clustersPlaybackState.get(clusterId);
    }

    /**
     * Synchronized on the same monitor as updateActiveCluster, so a read never interleaves with an
     * update.
     */
    public synchronized String getActiveClusterId() {
        return this.activeClusterId;
    }

    /**
     * Trace with active id "A": a null cluster clears it. A name that resolves to no id clears it
     * only when isActiveDevice is true (the singleton alias case). A name resolving to "A" with
     * false clears it, and a name resolving to "B" with true sets it to "B". A name resolving to
     * "B" with false leaves "A" unchanged.
     */
    public synchronized void updateActiveCluster(String cluster, boolean isActiveDevice) {
        if (cluster != null) {
            String clusterId = this.clusterManager.getClusterId(cluster);
            //If we're running the non-singleton alias, and clusterId is null then
            //We know that the active device is the singleton alias.
            if (clusterId == null) {
                if (isActiveDevice) {
                    LOGGER.i("Singleton Alias is Active. Clearing active cluster id");
                    this.activeClusterId = null;
                }
            } else {
                if (TextUtils.equals(clusterId, this.activeClusterId)
                        && isActiveDevice == false) {
                    LOGGER.i("Active Cluster is now InActive. Clearing active cluster id "
                             + this.activeClusterId);
                    this.activeClusterId = null;
                } else if (isActiveDevice) {
                    LOGGER.i("Setting Active Cluster id " + clusterId);
                    this.activeClusterId = clusterId;
                }
            }
        } else {
            this.activeClusterId = null;
        }
    }
}
