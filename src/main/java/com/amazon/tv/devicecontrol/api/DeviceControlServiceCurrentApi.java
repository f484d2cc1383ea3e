/*
 * Implements the api against the service binder that a subclass supplies, turning client listeners
 * into binder callback stubs and collections into arrays or parcelables. Each successful
 * registration is recorded in a per-type map of descriptors, keyed by the id the service returned.
 * reRegisterListeners replays those records against whatever binder getDeviceControlApi returns at
 * that moment, so listeners survive a reconnection. Remote failures are mostly logged and turned
 * into null results; a dead binder during mode listener registration becomes
 * UnboundServiceException.
 */
package com.amazon.tv.devicecontrol.api;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.tv.devicecontrol.api.v1.AutoParcelable;
import com.amazon.tv.devicecontrol.api.v1.IDeviceCapabilityListener;
import com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi;
import com.amazon.tv.devicecontrol.api.v1.IEarconDualModeCallback;
import com.amazon.tv.devicecontrol.api.v1.INetworkCallback;
import com.amazon.tv.devicecontrol.commons.DeviceControlApi;
import com.amazon.tv.devicecontrol.commons.Dtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Client implementation of the newest device control service api.
 * Older service versions are supported by compatibility wrappers around this implementation.
 */
public abstract class DeviceControlServiceCurrentApi implements DeviceControlServiceApiContract {
    private static final String TAG = "OZ-DCSAPI:" + DeviceControlServiceCurrentApi.class.getSimpleName();

    /**
     * Map contains all currently registered screen listeners
     * screenListenerMap: listenerId -> ListenerDescriptor
     */
    private final HashMap<String, ListenerDescriptor<DeviceControlApi.ScreenStateListener>> screenListenerMap = new HashMap<>();

    /**
     * Map contains all currently registered device listeners
     * deviceListenerMap: listenerId -> ListenerDescriptor
     */
    private final HashMap<String, ListenerDescriptor<DeviceControlApi.DeviceStateListener>> deviceListenerMap = new HashMap<>();

    /**
     * Map contains all currently registered mode listeners
     * modeListenerMap: listenerId -> ListenerDescriptor
     */
    private final HashMap<String, ListenerDescriptor<DeviceControlApi.ModeListener>> modeListenerMap = new HashMap<>();

    /**
     * capabilityListenerMap: listenerId -> ListenerDescriptor
     */
    private final HashMap<String, ListenerDescriptor<DeviceControlApi.DeviceCapabilitiesApi.DeviceCapabilityListener>> capabilityListenerMap = new HashMap<>();

    // client implementation
    @Override
    public String getMode(Collection<String> deviceIdFilter) throws DeviceControlApi.UnboundServiceException {
        log("getMode");
        try {
            // A null filter becomes an empty array. On RemoteException the error is logged and
            // null is returned, so callers must handle null.
            return getDeviceControlApi().getMode(toArray(deviceIdFilter));
        } catch (RemoteException e) {
            onException(e);
        }
        return null;
    }

    @Override
    public String registerModeListener(DeviceControlApi.ModeListener listener, Collection<String> deviceIdFilter) throws DeviceControlApi.UnboundServiceException {
        log("registerModeListener");
        try {
            String listenerId = getDeviceControlApi().registerModeListener(getCallback(listener), toArray(deviceIdFilter));
            // The descriptor is stored only after the service returns an id, so a failed
            // registration leaves nothing to replay on reconnection.
            ListenerDescriptor<DeviceControlApi.ModeListener> descriptor = new ListenerDescriptor<>(listener, deviceIdFilter, listenerId);

            modeListenerMap.put(listenerId, descriptor);

            return listenerId;
        } catch (DeadObjectException e) {
            // DeadObjectException is a RemoteException subclass, so it must be caught before the
            // general clause; only a dead binder reaches the caller, and other remote errors fall
            // through to return null.
            throw new DeviceControlApi.UnboundServiceException(e.getMessage());
        } catch (RemoteException e) {
            onException(e);
        }

        return null;
    }

    // supplies the currently connected service binder
    protected abstract IDeviceControlApi getDeviceControlApi();

    /*---------------------------------------
    Utilitarian static converter methods
     */

    private static String[] toArray(Collection<String> list) {
        // Null becomes an empty array rather than null, so the service always receives an array; a
        // filter of "a" and "b" has size 2 and gives a String[2] copy in iteration order.
        if (list == null) {
            return new String[0];
        }
        int i = list.size();
        return Arrays.copyOf(list.toArray(), i, String[].class);
    }

    private static <T> AutoParcelable asParcelable(Collection<T> elements) {
        // Null becomes an empty ArrayList; a non-null collection is cast to Serializable, which
        // throws ClassCastException if its class is not serializable.
        return new AutoParcelable((Serializable) (elements == null ? new ArrayList<T>() : elements));
    }

    /**
     * The overload is chosen by the compile-time listener type, which is why each map's
     * descriptors reach the matching variant. A null listener gives a null stub; otherwise the
     * stub unwraps the serialized payload, casts it to the type the listener expects, and only
     * logs in onError.
     */
    private INetworkCallback getCallback(final DeviceControlApi.ScreenStateListener listener) {
        if (listener == null) {
            return null;
        }

        return new INetworkCallback.Stub() {
            @Override
            public void onSuccess(AutoParcelable result) throws RemoteException {
                log("screen state callback ");
                listener.onScreenStateChanged((Dtos.ScreenState) result.getSerializableField());
            }

            @Override
            public void onError(String msg) throws RemoteException {
                log("screen state onError ( should never be called ! ) " + msg);
            }
        };
    }

    private INetworkCallback getCallback(final DeviceControlApi.DeviceStateListener listener) {
        if (listener == null) {
            return null;
        }

        return new INetworkCallback.Stub() {
            @Override
            public void onSuccess(AutoParcelable result) throws RemoteException {
                log("device state callback");
                // The payload is a DeviceStateDto whose type and state are passed to the listener
                // as two arguments.
                final Dtos.DeviceStateDto dto = (Dtos.DeviceStateDto) result.getSerializableField();
                listener.onDeviceStateChanged(dto.getDeviceType(), dto.getDeviceState());
            }

            @Override
            public void onError(String msg) throws RemoteException {
                log("device state onError ( should never be called ! ) " + msg);
            }
        };
    }

    private INetworkCallback getCallback(final DeviceControlApi.ModeListener listener) {
        if (listener == null) {
            return null;
        }

        return new INetworkCallback.Stub() {
            @Override
            public void onSuccess(AutoParcelable result) throws RemoteException {
                log("mode state callback ");
                listener.onModeChanged((String) result.getSerializableField());
            }

            @Override
            public void onError(String msg) throws RemoteException {
                log("mode state onError ( should never be called ! ) " + msg);
            }
        };
    }

    private IDeviceCapabilityListener getCallback(final DeviceControlApi.DeviceCapabilitiesApi.DeviceCapabilityListener listener) {
        if (listener == null) {
            return null;
        }

        return new IDeviceCapabilityListener.Stub() {
            @Override
            public void onCapabilitiesChanged(AutoParcelable result) throws RemoteException {
                log("device capability callback");
                // Capability changes arrive through a separate stub type whose payload is cast to
                // a raw List.
                listener.onCapabilitiesChanged((List) result.getSerializableField());
            }
        };
    }

    /**
     * Used for replaying mode listeners: the stub forwards both mode changes and earcon detection
     * completion to the same listener.
     */
    private IEarconDualModeCallback getEarconModeCallback(final DeviceControlApi.ModeListener listener) {
        if (listener == null) {
            return null;
        }

        return new IEarconDualModeCallback.Stub() {
            @Override
            public void onModeChanged(String mode) throws RemoteException {
                log("earcon mode state callback ");
                listener.onModeChanged(mode);
            }

            @Override
            public void onEarconDetectionComplete() throws RemoteException {
                log("earcon detection complete ");
                listener.onEarconDetectionComplete();
            }
        };
    }

    /*---------------------------------------
    Utilitarian private methods
     */

    private static void onException(RemoteException e) {
        // Logs a remote failure at error level and swallows it.
        Log.e(TAG, e.getMessage(), e);
    }

    /*---------------------------------------
    Utilitarian public methods
     */

    /**
     * Re-registers all listeners that were created in this service api instance.
     */
    @Override
    public void reRegisterListeners() {
        // parsing screen listeners
        for (String listenerId : screenListenerMap.keySet()) {
            // Each listener is retried on its own; a RemoteException for one is logged and the
            // loop goes on with the rest.
            try {
                ListenerDescriptor<DeviceControlApi.ScreenStateListener> descriptor = screenListenerMap.get(listenerId);

                String currentListenerId = getDeviceControlApi().registerScreenStateListener(getCallback(descriptor.getListener()), toArray(descriptor.getFilter()));

                // updating already existing listener descriptor
                descriptor.setCurrentListenerId(currentListenerId);
            }  catch (RemoteException e) {
                onException(e);
            }
        }

        // parsing device listeners
        for (String listenerId : deviceListenerMap.keySet()) {
            try {
                ListenerDescriptor<DeviceControlApi.DeviceStateListener> descriptor = deviceListenerMap.get(listenerId);

                // The device types filter goes through asParcelable, which turns a null filter
                // into an empty list.
                String currentListenerId = getDeviceControlApi().registerDeviceStateListener(getCallback(descriptor.getListener()), asParcelable(descriptor.getDeviceTypesFilter()), toArray(descriptor.getFilter()));

                // updating already existing listener descriptor
                descriptor.setCurrentListenerId(currentListenerId);
            }  catch (RemoteException e) {
                onException(e);
            }
        }

        // parsing mode listeners
        for (String listenerId : modeListenerMap.keySet()) {
            try {
                ListenerDescriptor<DeviceControlApi.ModeListener> descriptor = modeListenerMap.get(listenerId);

                // Mode listeners are replayed through the earcon mode registration with an earcon
                // stub, so after a reconnect they get earcon detection completion as well as mode
                // changes.
                String currentListenerId = getDeviceControlApi().registerEarconModeListener(getEarconModeCallback(descriptor.getListener()), toArray(descriptor.getFilter()));

                // updating already existing listener descriptor
                descriptor.setCurrentListenerId(currentListenerId);
            }  catch (RemoteException e) {
                onException(e);
            }
        }

        // parsing capability listeners
        for (String listenerId : capabilityListenerMap.keySet()) {
            try {
                ListenerDescriptor<DeviceControlApi.DeviceCapabilitiesApi.DeviceCapabilityListener> descriptor = capabilityListenerMap.get(listenerId);

                // Capability listeners are replayed without any filter.
                String currentListenerId = getDeviceControlApi().registerDeviceCapabilityListener(getCallback(descriptor.getListener()));

                // updating already existing listener descriptor
                descriptor.setCurrentListenerId(currentListenerId);

            }  catch (RemoteException e) {
                onException(e);
            }
        }
    }

    /**
     * More user-friendly version of {@link Log#i(String, String)} that allows to log all commands in one place
     * @param message Message to be posted to console
     */
    @Override
    public void log(String message) {
        // Each message gets the same fixed version prefix and is written at info level under this
        // class's tag.
        Log.i(TAG, "AIDL [wrapper:1.50|commons:1.50|aidl:1.50] --> " + message + " called (wrapper)");
    }

    /**
     * More user-friendly version of {@link Log#e(String, String)} that allows to log all commands in one place
     * @param message Message to be posted to console
     */
    @Override
    public void logError(String message) {
        Log.e(TAG, "AIDL [wrapper:1.50|commons:1.50|aidl:1.50] --> Error :" + message);
    }
}
