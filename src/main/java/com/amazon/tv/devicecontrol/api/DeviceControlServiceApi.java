/*
 * Binds a client to the device control service and hands it an api object that stays the same
 * across a service restart. getService builds an instance and starts binding. The private
 * connection then receives the binder and stores it in a field that the inner current-api object
 * reads on every call. It picks compatibility wrappers for the version the service reports and
 * re-registers stored listeners before notifying the callback. On disconnect a dummy binder is
 * swapped in and binding starts again, with the client callback suppressed for that reconnection.
 */
package com.amazon.tv.devicecontrol.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi;
import com.amazon.tv.devicecontrol.api.versions.Version10To9Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version11to10Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version12to11Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version13to12Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version16to13Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version19To16Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version20To19Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version21To20Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version22To21Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version24To23Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version25To24Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version26To25Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version27To26Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version28To27Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version2To1Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version3To2Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version49To28Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version4To3Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version50To49Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version5To4Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version6To5Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version7To6Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version8To7Compatibility;
import com.amazon.tv.devicecontrol.api.versions.Version9To8Compatibility;

/**
 * Binds to the device control service and exposes its api, adapted to the version the service reports.
 */
public class DeviceControlServiceApi extends DeviceControlServiceApiWrapper {
    private static final String TAG = "OZ-DCSAPI:" + DeviceControlServiceCurrentApi.class.getSimpleName();
    /**
     * This fields must be non-static as far as binding and unbinding are called multiple times for different instances of this class
     */
    private final Context context;

    /**
     * May be null; every use checks it before calling.
     */
    private final DeviceControlServiceCallback callback;

    /**
     * One connection object per instance, so the same object that was bound is the one passed to
     * unbindService.
     */
    private final DeviceControlServiceConnection connection;
    /**
     * true if and only if service is bound
     */
    private boolean serviceIsBound = false;
    /**
     * currently connected device control api.
     */
    private IDeviceControlApi deviceControlApi;
    /**
     * currently used client api
     */
    private DeviceControlServiceApiContract serviceApi;
    /**
     * true only if we expect unbinding procedure
     */
    private volatile boolean avoidCallingCallback = false;

    /**
     * Initiates service binding process. After the service is bound, callback's {@link DeviceControlServiceCallback#onServiceConnected(DeviceControlServiceApi)} will be called
     *
     * @param context Context of the application what service belongs to.
     * @param callback Callback on events of device control service: service is bound to the process or service doesn't exist
     */
    public static void getService(Context context, DeviceControlServiceCallback callback) {
        logInit("getService");
        // The instance is not returned: the client receives it only through
        // callback.onServiceConnected, or gets onServiceDoesNotExist if the service component is
        // missing or disabled.
        DeviceControlServiceApi instance = new DeviceControlServiceApi(context, callback);
        instance.bindDeviceControlService();
    }

    /**
     * Creates a service connection instance and sets up ServiceApi implementation that must talk to service after it will be connected
     */
    private DeviceControlServiceApi(Context context, DeviceControlServiceCallback serviceCallback) {
        this.context = context;
        this.callback = serviceCallback;
        this.connection = new DeviceControlServiceConnection();
        // The anonymous subclass reads the deviceControlApi field on every call instead of
        // capturing a binder. Replacing the field with a new binder or the dummy therefore changes
        // where calls go without rebuilding serviceApi or losing its listener maps.
        this.serviceApi = new DeviceControlServiceCurrentApi() {
            @Override
            protected IDeviceControlApi getDeviceControlApi() {
                return deviceControlApi;
            }
        };
        // Until the service connects, calls go straight to the current api while deviceControlApi
        // is still null, so callers should wait for onServiceConnected.
        setService(this.serviceApi);
    }

    private void rebindService() {
        // Set before binding so that the reconnection re-registers listeners without handing the
        // client a second onServiceConnected.
        avoidCallingCallback = true;
        bindDeviceControlService();
    }

    private void bindDeviceControlService()  {
        logInit("bindDeviceControlService");
        // Checked on every bind, including rebinds, so a service removed or disabled while
        // disconnected reports onServiceDoesNotExist instead of binding; the suppression flag does
        // not apply to this callback.
        if (! isDcsServicePresented()) {
            if (this.callback != null) {
                this.callback.onServiceDoesNotExist();
            }
            return;
        }

        bindService();
    }

    private void bindService() {
        logInit("bindService");
        // Action plus explicit package, since Android requires bindService intents to be explicit;
        // BIND_AUTO_CREATE starts the service if it is not already running.
        Intent intent = new Intent("com.amazon.tv.devicecontrol.AIDL_SERVICE");
        intent.setPackage("com.amazon.tv.devicecontrol");
        context.bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
    }

    private void bindDummyService() {
        log("bindDummyService");
        if (serviceIsBound) {
            // release the lost service; calls go to a dummy implementation until rebinding succeeds
            context.unbindService(connection);
        } else {
            Log.e(TAG, "Tried to release already released service");
        }

        // Cleared in both branches, and the dummy replaces the dead binder so calls made before
        // reconnection reach it instead of the lost service.
        serviceIsBound = false;
        deviceControlApi = new DeviceControlDummyService();
    }

    /**
     * Adds support of previous versions of DCS.
     */
    private void supportBackwardCompatibility() {
        try {
            // The reported version selects the wrappers; if this remote call fails, the service
            // set earlier (the bare current api on first connection) stays in place.
            currentVersion = deviceControlApi.getApiVersion();
            DeviceControlServiceApiContract service = serviceApi;

            // Each check below wraps the previous result once more, so an old service collects
            // every step from its version up to the newest. For version 47, it is below 50 and 49
            // but not below 28, giving Version49To28(Version50To49(serviceApi)), and calls enter
            // the outermost, oldest step first. Version 50 or above adds no wrapper.
            if (currentVersion < 50) {
                service = new Version50To49Compatibility(service, currentVersion);
            }
            if (currentVersion < 49) {
                service = new Version49To28Compatibility(service, currentVersion);
            }
            if (currentVersion < 28) {
                service = new Version28To27Compatibility(service, currentVersion);
            }
            if (currentVersion < 27) {
                service = new Version27To26Compatibility(service, currentVersion);
            }
            if (currentVersion < 26) {
                service = new Version26To25Compatibility(service, currentVersion);
            }
            if (currentVersion < 25) {
                service = new Version25To24Compatibility(service, currentVersion);
            }
            if (currentVersion < 24) {
                service = new Version24To23Compatibility(service, currentVersion);
            }
            if (currentVersion < 22) {
                service = new Version22To21Compatibility(service, currentVersion);
            }
            if (currentVersion < 21) {
                service = new Version21To20Compatibility(service, currentVersion);
            }
            if (currentVersion < 20) {
                service = new Version20To19Compatibility(service, currentVersion);
            }
            if (currentVersion < 19) {
                service = new Version19To16Compatibility(service, currentVersion);
            }
            if (currentVersion < 16) {
                service = new Version16to13Compatibility(service, currentVersion);
            }
            if (currentVersion < 13) {
                service = new Version13to12Compatibility(service, currentVersion);
            }
            if (currentVersion < 12) {
                service = new Version12to11Compatibility(service, currentVersion);
            }
            if (currentVersion < 11) {
                service = new Version11to10Compatibility(service, currentVersion);
            }
            if (currentVersion < 10) {
                service = new Version10To9Compatibility(service, currentVersion);
            }
            if (currentVersion < 9) {
                service = new Version9To8Compatibility(service, currentVersion);
            }
            if (currentVersion < 8) {
                service = new Version8To7Compatibility(service, currentVersion);
            }
            if (currentVersion < 7) {
                service = new Version7To6Compatibility(service, currentVersion);
            }
            if (currentVersion < 6) {
                service = new Version6To5Compatibility(service, currentVersion);
            }
            if (currentVersion < 5) {
                service = new Version5To4Compatibility(service, currentVersion);
            }
            if (currentVersion < 4) {
                service = new Version4To3Compatibility(service, currentVersion);
            }
            if (currentVersion < 3) {
                service = new Version3To2Compatibility(service, currentVersion);
            }
            if (currentVersion < 2) {
                service = new Version2To1Compatibility(service, currentVersion);
            }

            // Replaces the inherited delegate, so every method this instance inherits now goes
            // through the chain.
            setService(service);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * True only when the package manager finds this exact service component and reports it
     * enabled; a missing package or component yields false.
     */
    private boolean isDcsServicePresented() {
        PackageManager packageManager = context.getPackageManager();

        ServiceInfo service;
        try {
            service = packageManager.getServiceInfo(new ComponentName("com.amazon.tv.devicecontrol",
                    "com.amazon.tv.devicecontrol.api.DeviceControlApiService"), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "PackageManager.NameNotFoundException: " + e.getMessage());
            return false;
        }

        boolean isDcsServiceEnabled = (service != null) && service.isEnabled();
        return isDcsServiceEnabled;
    }

    /**
     * Callback notifying about the result of service connection process
     */
    private class DeviceControlServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logInit("onServiceConnected");
            // Stored before the version check because supportBackwardCompatibility queries this
            // binder, and the current api reads it for re-registration.
            deviceControlApi = IDeviceControlApi.Stub.asInterface(service);
            serviceIsBound = true;

            // Order matters: the wrapper chain must be in place before reRegisterListeners, which
            // this instance forwards through that chain, and both finish before the client sees
            // the api.
            supportBackwardCompatibility();
            reRegisterListeners();

            // Skipped on the reconnection after a disconnect, so the client is notified once per
            // getService.
            if (callback != null && ! avoidCallingCallback) {
                callback.onServiceConnected(DeviceControlServiceApi.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            logInit("onServiceDisconnected");
            // The dead binder is unbound and replaced by the dummy first, then binding restarts
            // with the client callback suppressed; stored listeners are re-registered when the new
            // connection arrives.
            bindDummyService();
            rebindService();
        }
    }

    private static void logInit(String s) {
        // Debug log with a fixed version prefix, used for the binding steps.
        Log.d(TAG, "AIDL [wrapper:1.50|commons:1.50|aidl:1.50] " + s + " called (wrapper init)");
    }


}
