/*
 * Holds what is needed to register a listener again after the service reconnects: the listener,
 * its device id filter, a device type filter and the id the service last assigned. A descriptor is
 * created on successful registration and updated by re-registration, which overwrites only the
 * current id; all other fields are final.
 */
package com.amazon.tv.devicecontrol.api;

import com.amazon.tv.devicecontrol.commons.Definitions;
import com.amazon.tv.devicecontrol.commons.DeviceControlApi;

import java.util.Collection;

/**
 * Stores all the information about the registered listener,
 * to make a reconnection listener possible
 */
class ListenerDescriptor<T> {
    private final T listener;

    private final Collection<String> filter;

    private final Collection<Definitions.DeviceType> deviceTypesFilter;

    private String currentListenerId;

    ListenerDescriptor(T listener, Collection<String> filter, String currentListenerId) {
        // Validates before assigning, so an unsupported listener type never yields a descriptor;
        // this constructor leaves the device types filter null.
        checkListenerType(listener);
        this.listener = listener;
        this.filter = filter;
        this.deviceTypesFilter = null;
        this.currentListenerId = currentListenerId;
    }

    // package visible
    T getListener() {
        return listener;
    }

    // package visible
    Collection<String> getFilter() {
        return filter;
    }

    // package visible
    Collection<Definitions.DeviceType> getDeviceTypesFilter() {
        return deviceTypesFilter;
    }

    // package visible
    void setCurrentListenerId(String listenerId) {
        this.currentListenerId = listenerId;
    }

    private void checkListenerType(T listener) {
        // Accepts only device state, screen state and mode listeners; anything else throws
        // IllegalArgumentException naming its class.
        if (!(listener instanceof DeviceControlApi.DeviceStateListener)
                && !(listener instanceof DeviceControlApi.ScreenStateListener)
                && !(listener instanceof DeviceControlApi.ModeListener)) {
            throw new IllegalArgumentException("Listener of type " + listener.getClass().getSimpleName() + "is not supported");
        }
    }
}
