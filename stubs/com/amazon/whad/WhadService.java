// Stand-in for the whole-home-audio service (com.amazon.whad/.WhadService), another app on the
// device that commands the other speakers of a cluster; it is bound through
// IWholeHomeAudioServiceAPI. It has no other speaker to wait for: a play-at request is answered
// at once with the device's now (SystemClock.elapsedRealtimeNanos, the clock the player's audio
// output keeps its time by). It holds the clusters made through it (none at first), keeps and
// logs what it is told (stops, resumes, volumes, device component states), and answers every
// other query with its default.
package com.amazon.whad;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.amazon.whad.api.AVSyncSeekBarRange;
import com.amazon.whad.api.AudioStreamHolder;
import com.amazon.whad.api.ClusterAudioInfo;
import com.amazon.whad.api.ClusterData;
import com.amazon.whad.api.ClusterReadiness;
import com.amazon.whad.api.GetAudioSettingsResponse;
import com.amazon.whad.api.GroupVolumeUIInfo;
import com.amazon.whad.api.HomeTheaterVersion;
import com.amazon.whad.api.ICandidateClusterReadinessChangeListener;
import com.amazon.whad.api.IFHTCalibrationEventListener;
import com.amazon.whad.api.IHealthFactorObserver;
import com.amazon.whad.api.IHomeTheaterAudioConfigChangeListener;
import com.amazon.whad.api.IHomeTheaterModeChangeListener;
import com.amazon.whad.api.IHomeTheaterSoftApSetupChangeListener;
import com.amazon.whad.api.IPlayAtAvailableCallback;
import com.amazon.whad.api.IVideoSessionListener;
import com.amazon.whad.api.IWholeHomeAudioServiceAPI;
import com.amazon.whad.api.LocalInputAssociationInfo;
import com.amazon.whad.api.ParcelableIAudioStream;
import com.amazon.whad.api.SetVolumeResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WhadService extends Service {
    private static final String TAG = "WhadService";

    private final Map<String, ClusterData> clusters = new LinkedHashMap<>();
    private final Map<String, ClusterAudioInfo> clusterAudioInfos = new LinkedHashMap<>();
    /** What the clients told the service, in order. */
    private final List<String> told = new ArrayList<>();
    private final IWholeHomeAudioServiceAPI.Stub binder = new Api();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void told(String call) {
        synchronized (told) {
            told.add(call);
        }
        Log.i(TAG, call);
    }

    private class Api extends IWholeHomeAudioServiceAPI.Stub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onReadyForPlayAt(String requestId, String actionId, String trackId, long positionMs,
                                     IPlayAtAvailableCallback callback) throws RemoteException {
            // The track id and positionMs only go into the log; the time returned does not depend
            // on them.
            long now = SystemClock.elapsedRealtimeNanos();
            Log.i(TAG, "onReadyForPlayAt " + requestId + " (" + trackId + " from " + positionMs + " ms): play at "
                    + now + " ns");
            if (callback != null) {
                callback.onPlayAtAvailable(requestId, now);
            }
        }

        @Override
        public ClusterData[] getClusterData() {
            synchronized (clusters) {
                return clusters.values().toArray(new ClusterData[0]);
            }
        }

        @Override
        public ClusterAudioInfo[] getClusterAudioInfo() {
            synchronized (clusters) {
                return clusterAudioInfos.values().toArray(new ClusterAudioInfo[0]);
            }
        }

        @Override
        public void createCluster(String clusterName, String clusterType, Map clusterAttributes) {
            // The id is random and not returned, so a caller learns it only through
            // getClusterData; clusterAttributes are ignored in this stub.
            String clusterId = UUID.randomUUID().toString();
            synchronized (clusters) {
                clusters.put(clusterId, new ClusterData(clusterId, clusterName, true, true, clusterType));
            }
            told("createCluster " + clusterId + " " + clusterName + " " + clusterType);
        }

        @Override
        public void updateCluster(String clusterId, String clusterName, Map clusterAttributes) {
            // An unknown id changes nothing but is still logged, and clusterAttributes are
            // ignored.
            synchronized (clusters) {
                if (clusters.containsKey(clusterId)) {
                    clusters.get(clusterId).clusterName = clusterName;
                }
            }
            told("updateCluster " + clusterId + " " + clusterName);
        }

        @Override
        public void deleteCluster(String clusterId) {
            synchronized (clusters) {
                // A deleted cluster's stored volume goes with it, so getClusterAudioInfo never
                // lists a cluster that is gone.
                clusters.remove(clusterId);
                clusterAudioInfos.remove(clusterId);
            }
            told("deleteCluster " + clusterId);
        }

        @Override
        public void reportDeviceClusterVolumeChanged(int volume, String clusterId) {
            synchronized (clusters) {
                if (clusters.containsKey(clusterId)) {
                    // A volume is kept only for a cluster held here, one entry per cluster, and a
                    // later report replaces the earlier one.
                    clusterAudioInfos.put(clusterId, new ClusterAudioInfo(clusterId, volume));
                }
            }
            told("reportDeviceClusterVolumeChanged " + volume + " " + clusterId);
        }

        @Override
        public String deprecatedGetClusterId() {
            // The deprecated single-cluster queries read the first cluster in creation order,
            // since the map keeps insertion order; with none held they give null or false.
            ClusterData[] held = getClusterData();
            return held.length == 0 ? null : held[0].clusterId;
        }

        @Override
        public String deprecatedGetClusterName() {
            ClusterData[] held = getClusterData();
            return held.length == 0 ? null : held[0].clusterName;
        }

        @Override
        public boolean deprecatedIsAudioDistributionMaster() {
            ClusterData[] held = getClusterData();
            return held.length != 0 && held[0].isAudioDistributionMaster;
        }

        @Override
        public List<String> exchangeCapabilities(List<String> clientSupportedCapabilities) {
            told("exchangeCapabilities " + clientSupportedCapabilities);
            // No capability is offered back, whatever the client lists.
            return new ArrayList<>();
        }

        @Override
        public LocalInputAssociationInfo[] getLocalInputAssociationInfo() {
            return new LocalInputAssociationInfo[0];
        }

        // Playback of the clients.
        @Override public void stopPlayback(String clusterId, String clientId, boolean teardown, String sessionId) { told("stopPlayback " + clusterId + " " + clientId + " " + teardown + " " + sessionId); }
        /**
         * Stop, resume, seek and transition calls are only logged here; no audio is started,
         * stopped or moved.
         */
        @Override public void stopPlaybackTransient(String clusterId, String clientId, boolean teardown, String sessionId) { told("stopPlaybackTransient " + clusterId + " " + clientId + " " + teardown + " " + sessionId); }
        @Override public void deprecatedStopPlayback(String clusterId, boolean immediate) { told("deprecatedStopPlayback " + clusterId + " " + immediate); }
        @Override public void deprecatedRequestClientStop(String clusterId, String clientId) { told("deprecatedRequestClientStop " + clusterId + " " + clientId); }
        @Override public void stopClusterPlayer(String sessionId, String clientId) { told("stopClusterPlayer " + sessionId + " " + clientId); }
        @Override public void resumePlayback(String clusterId, String clientId, long position) { told("resumePlayback " + clusterId + " " + clientId + " " + position); }
        @Override public void requestClientSeekTo(String clusterId, String clientId, long position, String sessionId) { told("requestClientSeekTo " + clusterId + " " + clientId + " " + position + " " + sessionId); }
        @Override public void onReadyForGaplessTransition(String requestId, String clientId, String trackId) { told("onReadyForGaplessTransition " + requestId + " " + clientId + " " + trackId); }
        /**
         * The streams passed in are never read; only the ids go into the log.
         */
        @Override public void enqueueAudioBuffer(ParcelableIAudioStream stream, String sessionId, String clientId, String contentId, String uri) { told("enqueueAudioBuffer " + clientId + " " + contentId); }
        @Override public void onAudioBufferAvailable(ParcelableIAudioStream stream, String sessionId, String clientId, String contentId, String uri, long offsetNanos) { told("onAudioBufferAvailable " + clientId + " " + contentId + " " + offsetNanos); }
        @Override public void deprecatedEnqueueAudioBuffer(ParcelableIAudioStream stream, String clientId, String contentId, String uri) { told("deprecatedEnqueueAudioBuffer " + clientId + " " + contentId); }
        @Override public void deprecatedOnAudioBufferAvailable(ParcelableIAudioStream stream, String clientId, String contentId, String uri, long offsetNanos) { told("deprecatedOnAudioBufferAvailable " + clientId + " " + contentId); }
        @Override public void deprecatedOnAudioBufferReady(ParcelableIAudioStream stream, String clientId, String contentId, String uri) { told("deprecatedOnAudioBufferReady " + clientId + " " + contentId); }
        @Override public void amplessPlayback(boolean enable) { told("amplessPlayback " + enable); }

        // Volume.
        @Override public void setAudioTrackVolume(float volume) { told("setAudioTrackVolume " + volume); }
        @Override public void setBondedDeviceVolume(int volume) { told("setBondedDeviceVolume " + volume); }
        @Override public void adjustBondedDeviceVolume(int adjustment) { told("adjustBondedDeviceVolume " + adjustment); }
        /**
         * The request is logged and null is returned instead of a response.
         */
        @Override public SetVolumeResponse setVolume(String transactionId, String endpointId, String endpointType, int volume) { told("setVolume " + endpointId + " " + endpointType + " " + volume); return null; }

        // Device component states and settings.
        @Override public void addDeviceComponentState(String clusterId, String component, String stateKey, String stateValue) { told("addDeviceComponentState " + clusterId + " " + component + " " + stateKey + " " + stateValue); }
        @Override public void removeDeviceComponentState(String clusterId, String component) { told("removeDeviceComponentState " + clusterId + " " + component); }
        @Override public void registerAsAudioSettingsController() { told("registerAsAudioSettingsController"); }
        @Override public void setHomeTheaterCandidateCluster(List<String> candidates, HomeTheaterVersion version) { told("setHomeTheaterCandidateCluster " + candidates); }
        @Override public void setArcSetting(boolean enabled) { told("setArcSetting " + enabled); }
        @Override public void setAvlsTvSkew(double skew) { told("setAvlsTvSkew " + skew); }
        @Override public void setDeviceControlAvlsMode(boolean toggle) { told("setDeviceControlAvlsMode " + toggle); }
        @Override public void setGamingMode(boolean enabled) { told("setGamingMode " + enabled); }
        @Override public void setQuality(float quality) { told("setQuality " + quality); }
        @Override public void startFHTCalibration() { told("startFHTCalibration"); }
        @Override public void deprecatedInitiateFHTSpatialMapping(String clusterId, String deviceId, int packetLimit) { told("deprecatedInitiateFHTSpatialMapping " + clusterId); }
        @Override public void onMappingListeningPhaseResults(int phase, String details) { told("onMappingListeningPhaseResults " + phase); }

        // Listeners: kept as told; nothing here changes, so none is ever called.
        @Override public void registerCandidateClusterReadinessChangeListener(ICandidateClusterReadinessChangeListener listener) { told("registerCandidateClusterReadinessChangeListener"); }
        /**
         * The listener objects themselves are not stored, only the call's name.
         */
        @Override public void unregisterCandidateClusterReadinessChangeListener(ICandidateClusterReadinessChangeListener listener) { told("unregisterCandidateClusterReadinessChangeListener"); }
        @Override public void registerFHTCalibrationEventListener(IFHTCalibrationEventListener listener) { told("registerFHTCalibrationEventListener"); }
        @Override public void unregisterFHTCalibrationEventListener(IFHTCalibrationEventListener listener) { told("unregisterFHTCalibrationEventListener"); }
        @Override public void registerHealthFactorObserver(IHealthFactorObserver observer) { told("registerHealthFactorObserver"); }
        @Override public void unregisterHealthFactorObserver(IHealthFactorObserver observer) { told("unregisterHealthFactorObserver"); }
        @Override public void registerHomeTheaterAudioConfigChangeListener(IHomeTheaterAudioConfigChangeListener listener) { told("registerHomeTheaterAudioConfigChangeListener"); }
        @Override public void unregisterHomeTheaterAudioConfigChangeListener(IHomeTheaterAudioConfigChangeListener listener) { told("unregisterHomeTheaterAudioConfigChangeListener"); }
        @Override public void registerHomeTheaterModeChangeListener(IHomeTheaterModeChangeListener listener) { told("registerHomeTheaterModeChangeListener"); }
        @Override public void unregisterHomeTheaterModeChangeListener(IHomeTheaterModeChangeListener listener) { told("unregisterHomeTheaterModeChangeListener"); }
        @Override public void registerHomeTheaterSoftApSetupChangeListener(IHomeTheaterSoftApSetupChangeListener listener) { told("registerHomeTheaterSoftApSetupChangeListener"); }
        @Override public void unregisterHomeTheaterSoftApSetupChangeListener(IHomeTheaterSoftApSetupChangeListener listener) { told("unregisterHomeTheaterSoftApSetupChangeListener"); }
        @Override public void registerVideoSessionListener(IVideoSessionListener listener) { told("registerVideoSessionListener"); }
        @Override public void unregisterVideoSessionListener(IVideoSessionListener listener) { told("unregisterVideoSessionListener"); }

        // Values: the defaults of a device with no home theater, stream or settings controller.
        @Override public boolean getDisableSingletonSpotifyPolicy() { return false; }
        @Override public boolean shouldDisableBluetoothDuringPlayback() { return false; }
        @Override public boolean getHomeTheaterModeEnabled() { return false; }
        @Override public boolean isInFlexibleHomeTheaterCluster() { return false; }
        @Override public boolean getArcSetting() { return false; }
        @Override public boolean isDeviceArcCapable() { return false; }
        @Override public boolean getDeviceControlAvlsMode() { return false; }
        @Override public boolean getGamingMode() { return false; }
        @Override public boolean isAvlsuSupported() { return false; }
        @Override public boolean isSoftApSetupComplete() { return false; }
        @Override public boolean isFtveDevice() { return false; }
        @Override public double getAvlsTvSkew() { return 0; }
        @Override public float getQuality() { return 0; }
        @Override public int getHardwareConfiguration() { return 0; }
        @Override public String getLocalDeviceId() { return null; }
        @Override public String getSupportedClusterTypes() { return null; }
        @Override public AudioStreamHolder getAudioStream(String streamId) { return null; }
        @Override public AVSyncSeekBarRange getAVSyncSeekBarRange() { return null; }
        @Override public GroupVolumeUIInfo getGroupVolumeUIInfo() { return null; }
        @Override public ClusterReadiness getHomeTheaterCandidateCluster() { return null; }
        @Override public GetAudioSettingsResponse getAudioSettings(String endpointId, String correlationId) { return null; }
        @Override public Map getHTTHealthReport() { return null; }
    }
}
