/*
 * Decides whether a clusters-changed broadcast is forwarded to the media browser service through
 * the parent receiver's send, or dropped. The intent is parsed into ClusterData, and the broadcast
 * is forwarded when the service is already running, when a bonded master cluster ID appears that
 * was not stored last time, or, where BuildModelUtil.isFTV holds, when a master cluster appears
 * after a broadcast with none. Both checks keep their state in the "tupleClusterIdSet"
 * preferences, which lazyInitSharedPreferences opens once per instance and wipes after a reboot or
 * when "database_version" is not "1.0".
 */
package com.amazon.spotify.mediabrowserservice.broadcastreceiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.amazon.alexa.mediabrowserservice.util.BuildModelUtil;
import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.spotify.mediabrowserservice.ClusterChangedIntentParser;
import com.amazon.spotify.mediabrowserservice.SpotifyMediaBrowserService;
import com.amazon.whad.api.ClusterData;

import java.util.HashSet;
import java.util.Set;

public class ClustersChangedReceiver extends SpotifyMediaBrowserServiceReceiver {
    private static final NiceLogger LOGGER = Logger.forClass(ClustersChangedReceiver.class);
    /**
     * Assigned from preferences in checkForNewTuple and read only within that method.
     */
    private Set<String> tupleClusterIds = new HashSet<String>();
    /**
     * Opened by lazyInitSharedPreferences, which each check method calls first because both use
     * these fields without null checks; one editor is reused for every write.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    @Override
    protected void send(Context context, Intent payloadIntent) {
        ClusterData[] clusters = ClusterChangedIntentParser.handleClustersChangedIntent(payloadIntent);
        boolean isFtvTv = BuildModelUtil.isFTV(context);
        // This check runs before the condition below, so on those devices its stored flag is
        // updated on every broadcast, even when the service is already running.
        boolean isClusterCreation = isFtvTv ? checkForFirstClusterDetected(context, clusters) : false;

        // Short-circuit: when the service is running, checkForNewTuple is skipped, so the stored
        // tuple IDs are not refreshed for that broadcast.
        if (SpotifyMediaBrowserService.isSMBSRunning() || checkForNewTuple(context, clusters) || isClusterCreation) {
            super.send(context, payloadIntent);
        } else {
            if (isFtvTv) {
                LOGGER.i("No tuple or first cluster creation, don't start SMBS.");
            } else {
                LOGGER.i("No tuple creation, don't start SMBS.");
            }
        }
    }

    boolean checkForFirstClusterDetected(Context context, ClusterData[] clusters) {
        lazyInitSharedPreferences(context);
        boolean isAudioDistributionMasterDetected = false;
        if (clusters != null) {
            for(ClusterData clusterData : clusters) {
                if (clusterData.isAudioDistributionMaster) {
                    isAudioDistributionMasterDetected = true;
                    break;
                }
            }
        }
        // True only on a transition: with the stored flag false and a master present, the flag is
        // set and true returned; while masters keep appearing later calls return false. A
        // broadcast with no master, including null clusters, resets the flag so the next master
        // counts as first again.
        boolean isFirstClusterDetected = false;
        if (isAudioDistributionMasterDetected) {
            boolean isClusterExisting = sharedPreferences.getBoolean("isClusterExisting", false);
            if (!isClusterExisting) {
                editor.putBoolean("isClusterExisting", true);
                LOGGER.i("Cluster creation detected with no pre-existing clusters saved");
                isFirstClusterDetected = true;
            }
        } else {
            editor.putBoolean("isClusterExisting", false);
        }
        editor.putString("database_version", "1.0");
        editor.apply();
        return isFirstClusterDetected;
    }

    boolean checkForNewTuple(Context context, ClusterData[] clusters) {
        Set<String> masterClusterIds = new HashSet<>();
        boolean isNewTuple = false;

        lazyInitSharedPreferences(context);
        if (clusters != null) {
            for(ClusterData cluster : clusters) {
                String clusterId = cluster.clusterId;
                // Only clusters that are both audio distribution master and of type
                // "BONDED_CLUSTER" count as tuples.
                if (cluster.isAudioDistributionMaster &&
                        "BONDED_CLUSTER".equals(cluster.clusterType)) {
                    masterClusterIds.add(clusterId);
                }
            }
        }

        // Null when no set has been stored yet, in which case every collected ID counts as new.
        tupleClusterIds = retrieveTupleClusterIdFromSharedPref(context);

        // Example: stored {A} and current {A, B} returns true for B and stores {A, B}; current {}
        // returns false and stores an empty set, so A seen later counts as new again.
        for(String clusterId : masterClusterIds) {
            if (tupleClusterIds == null || !tupleClusterIds.contains(clusterId)) {
                LOGGER.i("new tuple detected with clusterid " + clusterId);
                isNewTuple = true;
            }
        }
        editor.putStringSet("cluster_Id", masterClusterIds);
        editor.putString("database_version", "1.0");
        LOGGER.i("Persisting tuples " + masterClusterIds);
        editor.apply();
        return isNewTuple;
    }

    /**
     * Requires lazyInitSharedPreferences to have run, as sharedPreferences is read without a null
     * check; the context is not used.
     */
    Set<String> retrieveTupleClusterIdFromSharedPref(Context context) {
        return sharedPreferences.getStringSet("cluster_Id", null);
    }

    private void lazyInitSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                    "tupleClusterIdSet", Context.MODE_PRIVATE);
            editor = sharedPreferences.edit();
            String dbVersion = sharedPreferences.getString("database_version", null);
            long storedBootTime = sharedPreferences.getLong("boot_time", 0);
            LOGGER.d("Boot Time retrieved from sharedPreferences = " + storedBootTime);
            // A missing boot time reads as 0, which differs from any real boot time by more than 2
            // ms, so a store without one is also cleared.
            if (isFirstRunAfterBoot(storedBootTime) || !"1.0".equals(dbVersion)) {
                LOGGER.w("Clearing sharedPreferences either due to first run or version mismatch.");
                clearSharedPreferences();
            }
            // Boot time is wall-clock now minus milliseconds since boot, e.g. 1,000,000 minus
            // 400,000 gives 600,000, the same for every call in one boot while the clock is
            // unchanged. It is written after the clear so it survives it.
            long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            editor.putLong("boot_time", bootTime);
            LOGGER.d("persisting actual boot time = " + bootTime);
            editor.apply();
        }
    }

    /**
     * Does nothing before lazy init, while the editor is still null.
     */
    void clearSharedPreferences() {
        if (editor != null) {
            editor.clear();
            editor.apply();
        }
    }

    private boolean isFirstRunAfterBoot(long storedBootTime) {
        long currentBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        LOGGER.d("Actual Boot time = " + currentBootTime);
        /* currentBootTime is roughly equal to storedBootTime if it is the same boot since boot
        time is calculated based on the current System time and the uptime (elapsed realtime) since
        boot. A difference of more than 2 ms is treated as a new boot.
         */
        return Math.abs(currentBootTime - storedBootTime) > 2;
    }
}
