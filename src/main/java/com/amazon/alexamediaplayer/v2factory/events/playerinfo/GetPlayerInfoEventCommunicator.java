/*
 * Converts each player info request with a converter fixed to one screen width. It wraps the
 * request for the cluster when the request carries cluster info, then sends it through the SIM
 * client.
 */
package com.amazon.alexamediaplayer.v2factory.events.playerinfo;

import amazon.speech.model.Event;
import amazon.speech.simclient.Header;
import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import com.amazon.alexamediaplayer.api.communicator.IGetPlayerInfoEventCommunicator;
import com.amazon.alexamediaplayer.api.events.playerinfo.GetPlayerInfoEvent;
import com.amazon.alexamediaplayer.v2factory.events.wholehomeaudio.ClusterInfoHelper;

/**
 * Asks the voice service for the player info of an audio item, for a screen of the given width.
 */
public class GetPlayerInfoEventCommunicator implements IGetPlayerInfoEventCommunicator {
    private final ISynchronizedSimClient mSyncSimClient;
    private final ConvertibleGetPlayerInfoEvent mConverter;
    private final ClusterInfoHelper mClusterInfoHelper;

    public GetPlayerInfoEventCommunicator(ISynchronizedSimClient syncSimClient, String screenWidth) {
        mSyncSimClient = syncSimClient;
        // The screen width is fixed here, so every request from this communicator uses the same
        // width.
        mConverter = new ConvertibleGetPlayerInfoEvent(screenWidth);
        mClusterInfoHelper = new ClusterInfoHelper();
    }

    @Override
    public void sendEvent(GetPlayerInfoEvent event) {
        Event eventOut = mClusterInfoHelper.decorateClusterEvent(event, mConverter.convert(event));
        // The header takes the namespace and name of the event after any cluster decoration, so a
        // decorated event goes out under whatever namespace and name the decoration gave it.
        mSyncSimClient.sendEvent(new Header(eventOut.getNamespace(), eventOut.getName()), eventOut.getPayload(), true, true);
    }
}
