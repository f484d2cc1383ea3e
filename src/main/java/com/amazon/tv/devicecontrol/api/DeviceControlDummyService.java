/*
 * Answers every call of IDeviceControlApi locally, with no remote process and no Binder behind it,
 * and keeps no state apart from the constant log tag. Calls that return data or block throw
 * DeadObjectException, so a caller's RemoteException handling treats them as if the service had
 * died. Most calls that take a callback instead deliver onError("Unbound service") through one of
 * three private helpers, which swap a null callback for a local one that only logs. Teardown-style
 * calls such as unregister, stop, set-state and feedback only log a warning. Registration and
 * discovery calls that report through a callback then return a null id.
 */
package com.amazon.tv.devicecontrol.api;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.tv.devicecontrol.api.v1.AutoParcelable;
import com.amazon.tv.devicecontrol.api.v1.ICallback;
import com.amazon.tv.devicecontrol.api.v1.IDeviceCapabilityListener;
import com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi;
import com.amazon.tv.devicecontrol.api.v1.IEarconDualModeCallback;
import com.amazon.tv.devicecontrol.api.v1.IIrLearningCallback;
import com.amazon.tv.devicecontrol.api.v1.INetworkCallback;
import com.amazon.tv.devicecontrol.api.v1.ISignalSettledCallback;

/**
 * Stand-in for the device control service while it is not bound: synchronous calls throw
 * {@link DeadObjectException}, asynchronous calls report an error to their callback.
 */
public class DeviceControlDummyService implements IDeviceControlApi {
    /**
     * Static so the anonymous callbacks built inside the static helpers can use it as their log
     * tag too.
     */
    private static final String TAG = "DeviceControlDummySvc";

    /**
     * No Binder exists for this object, so any caller that asks for one, for example to link a
     * death recipient, gets null.
     */
    public IBinder asBinder() {
        return null;
    }

    /**
     * DeadObjectException extends RemoteException, so this needs no new handling in callers: the
     * catch blocks they already have for a failed binder call take this path too.
     */
    public AutoParcelable applyConfigurationActivity(AutoParcelable device) throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable applyConfigurationDevice(AutoParcelable device) throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable getDeviceConfiguration(long id) throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable getActivityConfiguration(int id) throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable getAllActivityConfigurations() throws RemoteException {
        throw new DeadObjectException();
    }

    public boolean removeDeviceConfiguration(long id) throws RemoteException {
        throw new DeadObjectException();
    }

    public boolean removeActivityConfiguration(int id) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * Throws rather than returning false, so a caller cannot mistake an unbound service for a
     * disabled or unconfigured one unless it catches the exception.
     */
    public boolean isConfigured() throws RemoteException {
        throw new DeadObjectException();
    }

    public boolean isEnabled() throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * Returns a null id and never touches listener. Passing that null back to
     * unregisterDeviceControlEnabledListener does not throw, because that method only logs.
     */
    public String registerDeviceControlEnabledListener(INetworkCallback listener) throws RemoteException {
        return null;
    }

    /**
     * Only logs, so teardown code that calls this while the service is unbound completes without
     * an exception.
     */
    public void unregisterDeviceControlEnabledListener(String deviceControlEnabledListener) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'unregisterDeviceControlEnabledListener' from dummy service");
    }

    public AutoParcelable getPreferences() throws RemoteException {
        throw new DeadObjectException();
    }

    public void applyPreferences(AutoParcelable preferences) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * A non-null callback gets onError on the caller's own thread before this method returns. Code
     * that expects the callback later may therefore run re-entrantly. With a null callback,
     * getCallback supplies a substitute, so no NullPointerException is raised.
     */
    public void execute(AutoParcelable args, AutoParcelable pushType, ICallback callback) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    /**
     * The blocking form throws, while pushToRemoteAsync below reports the same condition through
     * its callback.
     */
    public void pushToRemote(AutoParcelable args, AutoParcelable pushType) throws RemoteException {
        throw new DeadObjectException();
    }

    public void pushToRemoteAsync(AutoParcelable args, AutoParcelable pushType, ICallback callback) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    public void restoreRemoteConfiguration() throws RemoteException {
        throw new DeadObjectException();
    }

    public void restoreRemoteConfigurationAsync(ICallback callback) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    /**
     * Takes a callback but throws instead, so cb is never invoked on this path.
     */
    public void setAvlsPreferences(ICallback cb, boolean muted) throws RemoteException {
        throw new DeadObjectException();
    }

    public String registerDeviceCapabilityListener(IDeviceCapabilityListener listener) throws RemoteException {
        throw new DeadObjectException();
    }

    public void unregisterDeviceCapabilityListener(String callbackId) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * Each of the four burst methods reports independently, so a caller that pairs a start with a
     * stop receives two onError calls.
     */
    public void startVolumeUpBurst(ICallback callback) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    public void stopVolumeUpBurst(ICallback callback) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    public void startVolumeDownBurst(ICallback callback) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    public void stopVolumeDownBurst(ICallback callback) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    public AutoParcelable getApplianceGroups() throws RemoteException {
        throw new DeadObjectException();
    }

    public void tryPowerOff(ICallback cb) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    public void tryPowerOffFireTv(AutoParcelable deviceState, ICallback cb) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    /**
     * Throws before cb is used, so this network callback receives nothing.
     */
    public void getDeviceConnectedTo(AutoParcelable deviceState, INetworkCallback cb) throws RemoteException {
        throw new DeadObjectException();
    }

    public void tryActivate(ICallback cb, boolean onIfItIs) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    public void tryActivateActivity(int activityId, ICallback cb, boolean onIfItIs) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    /**
     * The volume and step counts in this group are ignored; only the callback is used.
     */
    public void trySetVolume(ICallback cb, long volume) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    public void tryVolumeUp(ICallback cb, long steps) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    public void tryVolumeDown(ICallback cb, long steps) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    public void tryVolumeMute(ICallback cb) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    public void tryVolumeUnMute(ICallback cb) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    public void tryDuck(ICallback cb) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    public void tryUnDuck(ICallback cb) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    /**
     * No sentinel activity id is returned; callers get the exception instead.
     */
    public int getCurrentActivity() throws RemoteException {
        throw new DeadObjectException();
    }

    public int[] getSupportedActivities() throws RemoteException {
        throw new DeadObjectException();
    }

    public void tryInputScroll(ICallback cb) throws RemoteException {
        getCallback(cb).onError("Unbound service");
    }

    public boolean refreshDeviceConfiguration(long configId) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * Uses the INetworkCallback helper, whose substitute discards onSuccess. Only onError is ever
     * reached from here.
     */
    public void refreshDeviceConfigurationAsync(long configId, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public boolean refreshDeviceConfigurationForDevice(String capabilities, long configId) throws RemoteException {
        throw new DeadObjectException();
    }

    public void refreshDeviceConfigurationForDeviceAsync(String capabilities, long configId, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    /**
     * Only onError is delivered, so onSettled and onTimeout never fire from this class. The
     * capabilities, language code and HDMI input arguments are unused.
     */
    public void registerSignalSettledCallback(String capabilities, String languageCode, int hdmiInport, ISignalSettledCallback callBack) throws RemoteException {
        getSignalCallback(callBack).onError("Unbound service");
    }

    public AutoParcelable getDefaultDeviceConfiguration(long configId) throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable getSupportedDeviceTypes() throws RemoteException {
        throw new DeadObjectException();
    }

    public void getSupportedDeviceTypesAsync(INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public AutoParcelable getIrSupportedBrands(long deviceTypeId) throws RemoteException {
        throw new DeadObjectException();
    }

    public void getIrSupportedBrandsAsync(long deviceTypeId, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public AutoParcelable getIrDeviceProfiles(long deviceTypeId, long brandId) throws RemoteException {
        throw new DeadObjectException();
    }

    public void getIrDeviceProfilesAsync(long deviceTypeId, long brandId, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public AutoParcelable getIrDeviceProfilesForCodeSetIds(long[] codeSetIds) throws RemoteException {
        throw new DeadObjectException();
    }

    public void getIrDeviceProfilesForCodeSetIdsAsync(long[] codeSetIds, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public AutoParcelable getSupportedProtocols() throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * The error reaches cb before the null discovery id is returned. Passing that id to
     * stopDiscovery only logs.
     */
    public String startDiscovery(int deviceType, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
        return null;
    }

    public String startDiscoveryWithMetadata(int deviceType, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
        return null;
    }

    public void stopDiscovery(String discoveryId) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'stopDiscovery' from dummy service");
    }

    public String[] getRegisteredScreenStateProviders() throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable getScreenState(String[] resourceIds) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * The supplied screen resource is dropped after the warning; nothing stores it for a later
     * bind.
     */
    public void setScreenState(String resourceId, AutoParcelable screenResource) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'setScreenState' from dummy service");
    }

    /**
     * The same pattern as startDiscovery: the error goes to cb, then the returned listener id is
     * null.
     */
    public String registerScreenStateListener(INetworkCallback cb, String[] resourceIds) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
        return null;
    }

    public void unregisterScreenStateListener(String listenerId) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'unregisterScreenStateListener' from dummy service");
    }

    public String[] getRegisteredDeviceStateProviders() throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable getDeviceStates(AutoParcelable args, String[] resourceIds) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * The device state, resource id and device id are discarded after the warning.
     */
    public void setDeviceState(String resourceId, long deviceId, AutoParcelable deviceState) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'setDeviceState' from dummy service");
    }

    public String registerDeviceStateListener(INetworkCallback cb, AutoParcelable args, String[] resourceIds) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
        return null;
    }

    public void unregisterDeviceStateListener(String listenerId) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'unregisterDeviceStateListener' from dummy service");
    }

    public void sendFeedback(String frc, String description) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'sendFeedback' from dummy service");
    }

    /**
     * Logs the same text as sendFeedback, naming 'sendFeedback', so the log does not tell the two
     * calls apart.
     */
    public void sendFeedbackBlocking(String frc, String description) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'sendFeedback' from dummy service");
    }

    public AutoParcelable getAvailableDevices() throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * applianceId, resourceId and stringData are unused; the call goes straight to the callback
     * error.
     */
    public void sendCommand(long applianceId, String resourceId, String stringData, ICallback callback) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    /**
     * A caller that checks the API version before other calls must handle RemoteException here
     * first.
     */
    public int getApiVersion() throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * Unlike the other callback methods, listener is called directly with no null substitution, so
     * it must be non-null. The resolution argument is ignored.
     */
    public String startIrLearning(IIrLearningCallback listener, int resolution) throws RemoteException {
        listener.onError("Unbound service");
        return null;
    }

    public void stopIrLearning(String clientSessionId) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'stopIrLearning' from dummy service");
    }

    public boolean validateLearned(AutoParcelable learned) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * Reports through getCallback like the other ICallback methods, so a null callback is replaced
     * by one that only logs.
     */
    public void cleanupConfiguration(ICallback callback) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    public boolean refreshIrDeviceProfiles(long[] codeSetIds) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * The only method here that both logs a warning and reports onError. The warning names
     * 'refreshIrDeviceProfiles', the name of the blocking variant.
     */
    public void refreshIrDeviceProfilesAsync(long[] codeSetIds, INetworkCallback cb) throws RemoteException {
        Log.w(TAG, "DC service may be disconnected. Calling 'refreshIrDeviceProfiles' from dummy service");
        getNetworkCallback(cb).onError("Unbound service");
    }

    public String getMode(String[] keys) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * Throws, as unregisterDeviceCapabilityListener does, whereas the enabled, screen-state and
     * device-state unregister methods only log. Passing back the null id from registerModeListener
     * therefore raises DeadObjectException.
     */
    public void unregisterModeListener(String listenerId) throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * The error is delivered to listener and null is returned, so no valid id ever exists for
     * unregisterModeListener.
     */
    public String registerModeListener(INetworkCallback listener, String[] keys) throws RemoteException {
        getNetworkCallback(listener).onError("Unbound service");
        return null;
    }
    /**
     * Throws before cb is used, so this earcon callback gets no onError.
     */
    public String registerEarconModeListener(IEarconDualModeCallback cb, String[] keys) throws RemoteException {
        throw new DeadObjectException();
    }
    public AutoParcelable getDeviceConfigurations(AutoParcelable args) throws RemoteException {
        throw new DeadObjectException();
    }

    public void getDeviceConfigurationsAsync(AutoParcelable args, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public AutoParcelable getCableMSOsForZip(String zipCode) throws RemoteException {
        throw new DeadObjectException();
    }

    public void getCableMSOsForZipAsync(String zipCode, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public AutoParcelable getDeviceConfigurationsForOobe(AutoParcelable args) throws RemoteException {
        throw new DeadObjectException();
    }

    public void getDeviceConfigurationsForOobeAsync(AutoParcelable args, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public AutoParcelable getSkillEnablements(AutoParcelable args) throws RemoteException {
        throw new DeadObjectException();
    }

    public void getSkillEnablementsAsync(AutoParcelable args, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    /**
     * The options array and the first argument are ignored; only the callback is used.
     */
    public void tryActivateActivityWithOptions(int deviceTypeDescription, ICallback callback, String[] options) throws RemoteException {
        getCallback(callback).onError("Unbound service");
    }

    public void saveDeviceConfigurationRequestFor(long configurationId, AutoParcelable request) throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable getDeviceConfigurationRequestUsedFor(long configurationId) throws RemoteException {
        throw new DeadObjectException();
    }

    public void getTextToSpeechBundleAsync(String textToConvert, String targetLanguageCode, INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public AutoParcelable getTextToSpeechBundle(String textToConvert, String targetLanguageCode) throws RemoteException {
        throw new DeadObjectException();
    }

    public void getEmittersAsync(INetworkCallback cb) throws RemoteException {
        getNetworkCallback(cb).onError("Unbound service");
    }

    public AutoParcelable getEmitters() throws RemoteException {
        throw new DeadObjectException();
    }

    /**
     * Throws instead of reporting through cb, so this callback is never invoked.
     */
    public void pairAsync(AutoParcelable args, ICallback cb) throws RemoteException {
        throw new DeadObjectException();
    }

    public void saveCustomChannelOverride(AutoParcelable override) throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable getOtaChannelOverrides(String key) throws RemoteException {
        throw new DeadObjectException();
    }

    public AutoParcelable getFeatureFlagsStatus(String[] featureFlags) throws RemoteException {
        throw new DeadObjectException();
    }

    // Substitutes a logging no-op callback when the caller passed none.
    private static INetworkCallback getNetworkCallback(INetworkCallback cb) {
        // A new anonymous substitute is built on every null call. Its onSuccess is empty, and its
        // onError writes a fixed info message that drops the error text. A non-null cb is returned
        // unchanged.
        return cb == null ? new INetworkCallback() {
            public void onSuccess(AutoParcelable success) throws RemoteException {
            }

            public void onError(String error) throws RemoteException {
                Log.i(DeviceControlDummyService.TAG, "network callback is null");
            }

            public IBinder asBinder() {
                return null;
            }
        } : cb;
    }

    /**
     * Works the same way for ICallback. The caller's own callback is returned as is, so its
     * onError runs synchronously in the calling method.
     */
    private static ICallback getCallback(ICallback cb) {
        return cb == null ? new ICallback() {
            public void onSuccess() throws RemoteException {
            }

            public void onError(String error) throws RemoteException {
                Log.i(DeviceControlDummyService.TAG, "callback is null");
            }

            public IBinder asBinder() {
                return null;
            }
        } : cb;
    }

    /**
     * Of the substitute's three callbacks, only onError is ever reached from this class, through
     * registerSignalSettledCallback. The empty onSettled and onTimeout only satisfy the interface.
     */
    private static ISignalSettledCallback getSignalCallback(ISignalSettledCallback cb) {

        return cb == null ? new ISignalSettledCallback() {
            public void onSettled() throws RemoteException {
            }

            public void onTimeout() throws RemoteException {
            }

            public void onError(String error) throws RemoteException {
                Log.i(DeviceControlDummyService.TAG, "signal callback is null");
            }

            public IBinder asBinder() {
                return null;
            }
        } : cb;
    }
}
