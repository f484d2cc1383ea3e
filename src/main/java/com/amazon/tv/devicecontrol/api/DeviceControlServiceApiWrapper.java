/*
 * Delegates each api call to a replaceable inner service, so a holder can swap the target after
 * construction and wrappers can be stacked, each forwarding inward to the next.
 */
package com.amazon.tv.devicecontrol.api;

import com.amazon.tv.devicecontrol.commons.DeviceControlApi;

import java.util.Collection;

/**
 * Wrapper for DeviceControlServiceApi.
 */
public abstract class DeviceControlServiceApiWrapper implements DeviceControlServiceApiContract {

    /**
     * Api version reported by the service; it stays 1 until a caller sets it.
     */
    protected int currentVersion = 1;
    /**
     * Null until setService or the two-argument constructor provides it, and each delegating
     * method dereferences it.
     */
    private DeviceControlServiceApiContract service;

    /**
     * Empty constructor; the wrapped service is set later via {@link #setService(DeviceControlServiceApiContract)}
     */
    public DeviceControlServiceApiWrapper() {}

    /**
     * Sets the inner target and the version together, for a wrapper built around another service.
     */
    public DeviceControlServiceApiWrapper(DeviceControlServiceApiContract service, int version) {
        this.service = service;
        this.currentVersion = version;
    }

    public void setService(DeviceControlServiceApiContract service) {
        this.service = service;
    }

    @Override
    public String getMode(Collection<String> filter) throws DeviceControlApi.UnboundServiceException {
        return service.getMode(filter);
    }

    @Override
    public String registerModeListener(DeviceControlApi.ModeListener listener, Collection<String> filter) throws DeviceControlApi.UnboundServiceException {
        return this.service.registerModeListener(listener, filter);
    }

    @Override
    public void log(String s) {
        this.service.log(s);
    }

    @Override
    public void logError(String m) {
        this.service.logError(m);
    }

    @Override
    public void reRegisterListeners() {
        this.service.reRegisterListeners();
    }

}
