/*
 * Wraps the device control service to track whether the device is in Echo, Fire TV or an unknown
 * mode, and passes mode changes on to registered listeners. The public constructor requests the
 * service asynchronously. Once the callback hands the service over, setDeviceControlService
 * queries the current mode and subscribes to later changes. Every reported mode, whether initial
 * or changed, is posted to the handler, which updates the stored mode and notifies listeners only
 * when the mode differs.
 */
package com.amazon.alexamediaplayer.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.tv.devicecontrol.api.DeviceControlServiceApi;
import com.amazon.tv.devicecontrol.api.DeviceControlServiceCallback;
import com.amazon.tv.devicecontrol.commons.DeviceControlApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract interface to isolate DeviceControlService API from the rest of the AMP
 */
public class DeviceControlInterface {
    static final String ECHO_MODE = "ECHO";
    static final String TV_MODE = "FIRE_TV";
    private static final NiceLogger LOGGER = Logger.forClass(DeviceControlInterface.class);
    /**
     * Because the initial value is Echo, a service that reports Echo on connection triggers no
     * listener call.
     */
    private DeviceMode deviceMode = DeviceMode.Echo; //Default to echo in case DCS is not available on the device.
    /**
     * Listeners are only ever added, never removed, and they are called on the handler's thread.
     */
    private final List<DeviceModeListener> deviceModeListeners = new ArrayList<>();
    private Handler handler;
    private DeviceControlServiceApi deviceControlService;

    /**
     * Any Throwable from the connection attempt is logged and swallowed, so construction succeeds
     * and the mode stays Echo when the service library is absent. The handler is bound to the main
     * looper, so mode updates run on the main thread.
     */
    public DeviceControlInterface(final Context ctx) {
        try {
            LOGGER.i("Connecting to DCS");
            DeviceControlServiceApi.getService(ctx, new DCSCallback());
        } catch (Throwable e) {
            LOGGER.i("DeviceControlService requires access to Device Control Service", e);
        }

        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Takes an already obtained service and handler, and skips both the connection request and
     * listener registration.
     */
    DeviceControlInterface(DeviceControlServiceApi deviceControlServiceApi, Handler handlerToUse) {
        deviceControlService = deviceControlServiceApi;
        handler = handlerToUse;
    }

    /**
     * Uses an exact, case-sensitive match; null or any other string maps to Unknown.
     */
    private static DeviceMode translateMode(String mode) {
        if (TV_MODE.equals(mode)) {
            return DeviceMode.FireTV;
        } else if (ECHO_MODE.equals(mode)) {
            return DeviceMode.Echo;
        } else {
            return DeviceMode.Unknown;
        }
    }

    public void registerModeListener(DeviceModeListener listener) {
        deviceModeListeners.add(listener);
    }

    private void notifyModeListeners(final DeviceMode mode) {
        //Mode changes are applied and delivered on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (deviceMode != mode) {
                    LOGGER.i("DeviceMode changed to " + mode);
                    deviceMode = mode;
                    for (DeviceModeListener listener : deviceModeListeners) {
                        listener.onModeChanged(mode);
                    }
                }
            }
        });
    }

    boolean deviceControlServiceBound() {
        return deviceControlService != null;
    }

    public DeviceMode getDeviceMode() {
        return deviceMode;
    }

    /**
     * Returns Unknown both when no service is bound and when the service reports that it is
     * unbound.
     */
    private DeviceMode queryDeviceMode() {
        if (!deviceControlServiceBound()) {
            return DeviceMode.Unknown;
        }

        try {
            String mode = deviceControlService.getMode(null);
            LOGGER.d("queried the device mode to be: " + mode);
            return translateMode(mode);
        } catch (DeviceControlApi.UnboundServiceException e) {
            return DeviceMode.Unknown;
        }
    }

    /**
     * A null argument, as sent when the service does not exist, only clears the reference and
     * leaves the stored mode untouched. The initial query is posted before the change listener is
     * registered. If registration fails, it is logged and no later changes arrive.
     */
    void setDeviceControlService(DeviceControlServiceApi deviceControlServiceApi) {
        deviceControlService = deviceControlServiceApi;

        if (deviceControlService != null) {
            notifyModeListeners(queryDeviceMode());

            ModeChangeListener modeChangeListener = new ModeChangeListener();
            try {
                deviceControlService.registerModeListener(modeChangeListener, null);
            } catch (DeviceControlApi.UnboundServiceException e) {
                LOGGER.e("Unable to register mode listener " + e.getMessage());
            }
        }
    }

    /**
     * Sets the mode directly, bypassing the handler and notifying no listeners.
     */
    void setDeviceMode(DeviceMode deviceMode) {
        this.deviceMode = deviceMode;
    }

    class DCSCallback implements DeviceControlServiceCallback {
        @Override
        public void onServiceConnected(DeviceControlServiceApi deviceControlServiceApi) {
            LOGGER.i("Connected to Device Control Service.");
            setDeviceControlService(deviceControlServiceApi);
        }

        @Override
        public void onServiceDoesNotExist() {
            LOGGER.i("Device Control Service does not exist on this device.");
            setDeviceControlService(null);
        }
    }

    class ModeChangeListener implements DeviceControlApi.ModeListener {
        @Override
        public void onModeChanged(String newMode) {
            notifyModeListeners(translateMode(newMode));
        }

        @Override
        public void onEarconDetectionComplete() {
            // Required by the DeviceControlApi.ModeListener interface; nothing to do here
        }
    }
}
