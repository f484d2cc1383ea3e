package com.amazon.alexamediaplayer.v2factory.events;

import amazon.speech.synchronizedsimclient.ISynchronizedSimClient;

import com.amazon.alexamediaplayer.api.communicator.IDeviceStateCommunicator;

/**
 * Tells the voice service, through the SIM client, which device interface holds the audio
 * content focus.
 */
public class DeviceStateCommunicator implements IDeviceStateCommunicator {
    /**
     * Every focus change goes through this one client, keyed by the device interface name.
     */
    private final ISynchronizedSimClient mSyncSimClient;

    public DeviceStateCommunicator(ISynchronizedSimClient syncSimClient) {
        mSyncSimClient = syncSimClient;
    }

    @Override
    public void setContentFocus(String deviceInterfaceName) {
        // The name is passed on as given; nothing here checks whether focus is already held.
        mSyncSimClient.addAudioContentFocus(deviceInterfaceName);
    }

    @Override
    public void releaseContentFocus(String deviceInterfaceName) {
        // Release is not checked against an earlier set for the same name.
        mSyncSimClient.releaseAudioContentFocus(deviceInterfaceName);
    }
}
