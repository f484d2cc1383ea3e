/*
 * Forwards events from the SDK's alias-manager layer to this service's collaborators. Adapter
 * events go to the event handler, cluster volume changes go to the cluster manager, and UPF events
 * go to the UPF manager. The cluster and UPF managers may be null; in that case those calls do
 * nothing, apart from an error log for volume.
 */
package com.amazon.spotify.mediabrowserservice;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.Event;
import com.amazon.alexaclientsdk.acsdkaliasmanagerinterfaces.EventSenderInterface;
import com.amazon.alexaclientsdk.acssdkexternalmediaplayerinterfaces.AdapterState;
import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class SpotifyEventSender extends EventSenderInterface {
    private static final NiceLogger LOGGER = Logger.forClass(SpotifyEventSender.class);
    private ISpotifyEventHandler eventHandler;
    private ClusterManager clusterManager;
    private SpotifyUpfManager upfManager;

    public SpotifyEventSender(ISpotifyEventHandler eventHandler,
                              ClusterManager clusterManager,
                              SpotifyUpfManager upfManager) {
        this.eventHandler = eventHandler;
        this.clusterManager = clusterManager;
        this.upfManager = upfManager;
    }

    @Override
    public boolean send(String aliasName, Event adapterEvent, AdapterState state) {
        LOGGER.d("send - aliasName = " + LogUtil.redact(aliasName) + " , adapterEvent = " + adapterEvent.adapterEvent);
        // Returns the handler's result unchanged, so the SDK sees whatever success flag the
        // handler reports.
        return eventHandler.handleSpotifyEvent(aliasName, adapterEvent, state);
    }

    @Override
    public void changeClusterVolume(String aliasName, int volume) {
        LOGGER.d("changeClusterVolume aliasName: " + aliasName + " volume: " + volume);
        if (null != clusterManager) {
            String clusterId = clusterManager.getClusterId(aliasName);
            if (clusterId != null) {
                // The cast keeps only the low eight bits: 100 stays 100, while 200 becomes -56 and
                // 300 becomes 44.
                clusterManager.setClusterVolume(clusterId, (byte) volume);
            } else {
                LOGGER.e("changeClusterVolume clusterId is not found");
            }
        } else {
            LOGGER.e("changeClusterVolume clusterManager is null");
        }
    }

    @Override
    public void sendUpfEvent(String aliasName) {
        // No log is written when the manager is null, so a dropped UPF event leaves no trace.
        if (null != upfManager){
            upfManager.handleUpfEvent(aliasName);
        }
    }
}
