package com.amazon.alexamediaplayer.api.communicator;

/**
 * Tells the voice service which device interface holds the content focus.
 */
public interface IDeviceStateCommunicator {

    /**
     * Takes the name of the interface that now holds the content focus.
     */
    void setContentFocus(String deviceInterfaceName);

    /**
     * Takes the name of the interface giving the focus up; the other interfaces are named
     * separately.
     */
    void releaseContentFocus(String deviceInterfaceName);
}
