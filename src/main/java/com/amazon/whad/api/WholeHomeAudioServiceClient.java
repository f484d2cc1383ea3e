package com.amazon.whad.api;

import amazon.speech.audio.IAudioStream;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class WholeHomeAudioServiceClient {
    private static final String TAG = WholeHomeAudioServiceClient.class.getSimpleName();

    /**
     * Default service to bind to, and the only component ever probed by isSupportedPlatform.
     */
    static final ComponentName WHAS_COMPONENT
            = new ComponentName("com.amazon.whad", "com.amazon.whad.WhadService");

    private HandlerThread mCommunicationThread;
    private WHASServiceConnectionListener mWHASServiceConnection;
    private final Looper mMainLooper;
    private final Intent mWHASBindIntent;

    private static final String COMMUNICATION_THREAD_NAME = "WHASAPI";
    /**
     * Upper bound on how long waitForConnection blocks for the service to connect.
     */
    private static final long SERVICE_CONNECTION_TIMEOUT_SEC = 5;

    private Handler mHandler;
    private static final int API_INVOCATION = 0;

    private IWholeHomeAudioServiceAPI mWHAService;
    private WeakReference<Context> mContext;

    private boolean mInitialized = false;
    private boolean mBound = false;
    private ServiceConnectionListener mServiceConnectionListener = null;

    /**
     * Shared across all instances of the client.
     */
    private static boolean sSupportedPlatform = false;

    WholeHomeAudioServiceClient(final ComponentName whasComponent, final Looper mainLooper) {
        mWHASBindIntent = new Intent()
                .setComponent(whasComponent);

        mWHASServiceConnection = new WHASServiceConnectionListener();
        mMainLooper = mainLooper;
    }

    public WholeHomeAudioServiceClient() {
        this(WHAS_COMPONENT);
    }

    public WholeHomeAudioServiceClient(final ComponentName whasComponent) {
        this(whasComponent, Looper.getMainLooper());
    }


    /**
     * Initializes the client using the application context and
     * starts a new thread to serialize api calls
     *
     * @param context Application context
     */
    public synchronized void initialize(final Context context) {
        initialize(context, null);
    }

    /**
     * Initializes the client using the application context and
     * starts a new thread to serialize api calls
     *
     * @param context                  Application context.
     * @param serviceConnectionHandler A {@link ServiceConnectionListener} for listening to
     *                                 connection state changes.
     */
    public synchronized void initialize(final Context context, final ServiceConnectionListener serviceConnectionHandler) {
        // The support flag is static and is only ever set from false to true here, so once any
        // instance finds the component every later instance skips the package lookup;
        // clearSupportedPlatformFlags resets it.
        if (!sSupportedPlatform) {
            sSupportedPlatform = isSupportedPlatform(context);
        }

        // On an unsupported platform this returns before the null-context check and before any
        // thread or handler is made, so every queued call is later dropped and blocking calls
        // return their fallback values at once.
        if (!sSupportedPlatform) {
            Log.i(TAG, "WHAS is not supported on this platform");
            return;
        }

        // Checked only after the platform test, because isSupportedPlatform dereferences the
        // context first; a null context therefore ends in a NullPointerException from that lookup
        // rather than this message, unless the flag was already true.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        // A second initialize is ignored, including its listener argument; call destroy first to
        // change the listener or rebind.
        if (mInitialized) {
            Log.i(TAG, "Already initialized");
            return;
        }

        HandlerThread communicationThread = new HandlerThread(COMMUNICATION_THREAD_NAME);
        communicationThread.start();

        // Passes the application context so the weak reference is not tied to an activity's
        // lifetime.
        this.initialize(context.getApplicationContext(), communicationThread, serviceConnectionHandler);
        mInitialized = true;
    }


    /**
     * Package-private seam that accepts an already started thread; it does not set mInitialized,
     * so the public overload must do that afterwards.
     */
    void initialize(final Context context, final HandlerThread communicationThread,
                    final ServiceConnectionListener serviceConnectionHandler) {
        mServiceConnectionListener = serviceConnectionHandler;
        mContext = new WeakReference<>(context);
        mCommunicationThread = communicationThread;
        // The handler must exist before bindService, since onServiceConnected may fire and callers
        // may enqueue as soon as binding starts.
        setHandler(new WHASAPIHandler(mCommunicationThread.getLooper()));
        bindService(context);
    }

    /**
     * True only when the package manager knows the WHAS component; a missing package yields false
     * instead of an exception.
     */
    static boolean isSupportedPlatform(final Context context) {
        boolean result = false;

        try {
            // Always looks up the default WHAS_COMPONENT, even when this client was built with
            // another component to bind to.
            final ServiceInfo serviceInfo = context.getPackageManager().getServiceInfo(WHAS_COMPONENT, 0);
            result = serviceInfo != null;
        } catch (final PackageManager.NameNotFoundException nme) {
            result = false;
        }

        return result;
    }

    void setHandler(final Handler handler) {
        mHandler = handler;
    }

    /**
     * Stops the serialization thread and unbinds from the service
     */
    public synchronized void destroy() {
        if (mCommunicationThread != null) {
            mCommunicationThread.quitSafely();
            mCommunicationThread = null;
        }
        mHandler = null;

        if (mContext != null) {
            final Context context = mContext.get();
            if (context != null) {
                // Unbinds only if bindService reported success; unbinding a connection that was
                // never bound throws in Android. mBound is not reset here.
                if (mBound) {
                    context.unbindService(mWHASServiceConnection);
                }
            }
        }
        // Clears only mInitialized; the static platform flag stays set so a re-initialize does not
        // repeat the lookup.
        clearInitializationFlags();
    }

    void clearInitializationFlags() {
        mInitialized = false;
    }

    static void clearSupportedPlatformFlags() {
        sSupportedPlatform = false;
    }

    protected void bindService(final Context context) {
        // BIND_AUTO_CREATE starts the service if it is not running. A false result means no
        // connection callback will come, so waiters rely on the platform check to avoid hanging.
        mBound = context.bindService(mWHASBindIntent, mWHASServiceConnection, Context.BIND_AUTO_CREATE);
        if (mBound != true) {
            Log.e(TAG, "Failed to bind to WHAS");
        }
    }

    /**
     * Guards every blocking call: waiting for the service on the main looper would freeze the UI
     * thread. A thread with no looper passes, since myLooper returns null there.
     */
    void ensureNotOnMainThread() {
        final Looper myLooper = Looper.myLooper();
        // Compares against the looper given at construction, so a test can inject its own main
        // looper.
        if (myLooper != null && myLooper == mMainLooper) {
            throw new IllegalArgumentException("cannot make call on main thread");
        }
    }

    void setWHASClient(final IWholeHomeAudioServiceAPI whasClient) {
        mWHAService = whasClient;
    }

    /*
     * Communication with other Audio Providers
     */

    public void onReadyForPlayAt(final String clientId,
                                 final String playerClientId,
                                 final String mediaUri,
                                 final long startPositionInMilli,
                                 final PlayAtAvailableCallback callback) {
        // The callback is wrapped before queueing; the wrapper is what the remote side receives.
        Log.i(TAG, String.format("onReadyForPlayAt request [%s] for track [%s] at position [%d]",
                clientId, mediaUri, startPositionInMilli));
        final InternalPlayAtAvailableCallback internalPlayAtAvailableCallback =
                new InternalPlayAtAvailableCallback(callback);
        enqueueAPICall(new OnReadyForPlayAtCall(clientId, playerClientId, mediaUri,
                startPositionInMilli, internalPlayAtAvailableCallback));
    }

    public void onReadyForGaplessTransition(final String clientId,
                                            final String playerClientId,
                                            final String mediaUri) {
        Log.i(TAG, String.format("onReadyForGaplessTransition request [%s] for track [%s]",
                clientId, mediaUri));
        enqueueAPICall(new OnReadyForGaplessTransitionCall(clientId, playerClientId, mediaUri));
    }

    /**
     * Same as onAudioBufferAvailable with a zero offset and an empty session ID.
     */
    public void onAudioBufferReady(final IAudioStream stream, final String playerClientId,
                                   final String audioContentId, final String mediaUri) throws IllegalArgumentException {
        onAudioBufferAvailable(stream, playerClientId, audioContentId, mediaUri,0L);
    }

    public void onAudioBufferAvailable(final IAudioStream stream,
                                       final String playerClientId,
                                       final String audioContentId,
                                       final String mediaUri,
                                       final long offsetInNano) {
        // An empty playbackSessionId stands for "no session" in every overload that omits one.
        onAudioBufferAvailable(stream, "", playerClientId, audioContentId, mediaUri, offsetInNano);
    }

    public void onAudioBufferAvailable(final IAudioStream stream,
                                       final String playbackSessionId,
                                       final String playerClientId,
                                       final String audioContentId,
                                       final String mediaUri,
                                       final long offsetInNano) {
        // Only audioContentId is validated; unlike enqueueAudioBuffer a null stream is accepted
        // and passed on.
        if (TextUtils.isEmpty(audioContentId)) {
            throw new IllegalArgumentException("audioContentId cannot be empty");
        }

        Log.i(TAG, String.format("onAudioBufferAvailable track [%s]", audioContentId));
        enqueueAPICall(new OnAudioBufferAvailableCall(stream, playbackSessionId, playerClientId,
                audioContentId, mediaUri, offsetInNano));
    }

    public void stopPlayback(final String clusterId, final boolean isTransient) {
        // Defaults the player to CLIENT_ID_AUDIOPLAYER, no session and no teardown.
        stopPlayback(clusterId, CLIENT_ID_AUDIOPLAYER, isTransient, "", false);
    }

    public void stopPlayback(final String clusterId, final String playerClientId, final boolean isTransient) {
        stopPlayback(clusterId, playerClientId, isTransient, "", false);
    }

    public void stopPlayback(final String clusterId, final String playerClientId, final boolean isTransient, final String sessionId) {
        stopPlayback(clusterId, playerClientId, isTransient, sessionId, false);
    }

    public void stopPlayback(final String clusterId, final String playerClientId,
                             final boolean isTransient, final String sessionId, final boolean teardownRequired) {
        Log.i(TAG, String.format("stopPlayback is called for cluster [%s] and client [%s]", clusterId, playerClientId));

        // Only a null player ID is rejected; an empty one, and a null or empty cluster or session
        // ID, are passed through.
        if (playerClientId == null) {
            throw new IllegalArgumentException("ClientId cannot be null");
        }

        enqueueAPICall(
                new StopPlaybackCall(clusterId, playerClientId, isTransient, sessionId, teardownRequired));
    }

    /**
     * This interface is internal to whad/api.
     * It should only be used from the Client Registry.
     * {@hide}
     *
     * @param clusterId      The cluster ID
     * @param playerClientId Client ID of the player that needs playback to stop
     */
    public void stopClientPlayback(final String clusterId, final String playerClientId) {
        stopPlayback(clusterId, playerClientId, false, "", false);
    }

    /**
     * This interface is internal to whad/api.
     * It should only be used from the Client Registry.
     * {@hide}
     *
     * @param sessionId      session ID
     * @param playerClientId Client ID of the player that needs to be stopped
     */
    public void stopPlayers(final String sessionId, final String playerClientId) {
        Log.i(TAG, String.format("stopPlayers is called for cluster [%s] and client [%s] ",
                sessionId, playerClientId));

        if (playerClientId == null) {
            throw new IllegalArgumentException("ClientId can not be null");
        }

        enqueueAPICall(new StopPlayerCall(sessionId, playerClientId));
    }

    /**
     * This interface is internal to whad/api.
     * It should only be used from the Client Registry.
     * {@hide}
     *
     * @param clusterId      the cluster ID.
     * @param playerClientId Id of the client which playback to resume.
     * @param seekPosition   Position to seekTo before resume.
     */
    public void resumePlayback(final String clusterId, final String playerClientId,
                               final long seekPosition) {
        Log.i(TAG, String.format("resumePlayback is called for cluster [%s], client [%s], offsetMs[%d]",
                clusterId, playerClientId, seekPosition));

        // Rejects empty cluster or player IDs and negative positions before queueing; zero is a
        // valid position.
        if (TextUtils.isEmpty(clusterId) || TextUtils.isEmpty(playerClientId) || seekPosition < 0) {
            throw new IllegalArgumentException("cannot process resumePlayback with given arguments");
        }

        enqueueAPICall(new ResumePlaybackCall(clusterId, playerClientId, seekPosition));
    }

    public void requestClientSeek(final String clusterId, final String playerClientId,
                                  final long seekPosition) {
        requestClientSeek(clusterId, playerClientId, seekPosition, "");
    }

    public void requestClientSeek(final String clusterId, final String playerClientId,
                                  final long seekPosition, final String sessionId) {
        Log.i(TAG, String.format("requestClientSeek is called for the cluster [%s] and client [%s] for sessionId [%s] at position [%d]",
                clusterId, playerClientId, sessionId, seekPosition));

        // Same argument rules as resumePlayback; the session ID itself is not checked and defaults
        // to empty.
        if (TextUtils.isEmpty(clusterId) || seekPosition < 0 || TextUtils.isEmpty(playerClientId)) {
            throw new IllegalArgumentException("cannot process requestClientSeek with given arguments");
        }

        enqueueAPICall(new SeekClientCall(clusterId, playerClientId, seekPosition, sessionId));
    }

    public void enqueueAudioBuffer(final IAudioStream stream,
                                   final String playerClientId,
                                   final String audioContentId,
                                   final String mediaUri) throws IllegalArgumentException {
        enqueueAudioBuffer(stream, "", playerClientId, audioContentId, mediaUri);
    }

    public void enqueueAudioBuffer(final IAudioStream stream,
                                   final String playbackSessionId,
                                   final String playerClientId,
                                   final String audioContentId,
                                   final String mediaUri) throws IllegalArgumentException {
        // Both the stream and the content ID are checked; the player and session IDs are not.
        if (stream == null) {
            throw new IllegalArgumentException("Audio stream cannot be null");
        }

        if (TextUtils.isEmpty(audioContentId)) {
            throw new IllegalArgumentException("audioContentId cannot be empty");
        }

        Log.i(TAG, String.format("enqueueAudioBuffer track [%s]", audioContentId));
        enqueueAPICall(new EnqueueAudioBufferCall(stream, playbackSessionId, playerClientId, audioContentId,
                mediaUri));
    }

    /**
     * Blocking variant: must not run on the main thread. Returns null both when the service is
     * absent and when the remote call fails, so callers cannot tell those apart from an empty
     * answer.
     */
    public ClusterData[] getClusterData() {
        Log.i(TAG, "getClusterData requested");
        // The synchronous getters and setters from here on wait for the connection on the calling
        // thread and bypass the communication queue, so they are not ordered with respect to
        // enqueued calls.
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.getClusterData();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return null;
    }

    /**
     * Gets the cluster specific audio data
     *
     * @param clusterDataCallback Callback to receive the {@link ClusterData}.
     */
    public void getClusterData(final ClusterDataCallback clusterDataCallback) {
        Log.i(TAG, "getClusterData requested");
        enqueueAPICall(new GetClusterDataCall(clusterDataCallback));
    }

    /**
     * Gets the cluster audio info like volume, capabilities and settings
     *
     * @return The cluster specific audio info.
     */
    public ClusterAudioInfo[] getClusterAudioInfo() {
        Log.i(TAG, "getClusterAudioInfo requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.getClusterAudioInfo();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return null;
    }

    /**
     * Retrieves {@link ClusterAudioInfo} cluster audio information.
     * @param clusterAudioInfoCallback Callback to receive {@link ClusterAudioInfo} data.
     */
    public void getClusterAudioInfo(final ClusterAudioInfoCallback clusterAudioInfoCallback) {
        Log.i(TAG, "getClusterAudioInfo requested");
        enqueueAPICall(new GetClusterAudioInfoCall(clusterAudioInfoCallback));
    }

    /**
     * Retrieves {@link LocalInputAssociationInfo} cluster audio information.
     *
     * @return LocalInputAssociationInfo A LocalInputAssociationInfo[] contains association inputs.
     */
    public LocalInputAssociationInfo[] getLocalInputAssociationInfo() {
        Log.i(TAG, "getLocalInputAssociationInfo requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.getLocalInputAssociationInfo();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return null;
    }

    /**
     * Retrieves {@link LocalInputAssociationInfo} cluster audio information.
     * @param localInputAssociationInfoCallback Callback to receive {@link LocalInputAssociationInfo} data.
     */
    public void getLocalInputAssociationInfo(final LocalInputAssociationInfoCallback localInputAssociationInfoCallback) {
        Log.i(TAG, "getLocalInputAssociationInfo requested");
        enqueueAPICall(new GetLocalInputAssociationInfoCall(localInputAssociationInfoCallback));
    }

    /**
     * Returns false on any failure, which is indistinguishable from a real "not master" answer.
     */
    public boolean isAudioDistributionMaster() {
        Log.i(TAG, "isAudioDistributionMaster requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.deprecatedIsAudioDistributionMaster();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return false;
    }

    /**
     * Check if  this device is an audio distribution master
     *
     * @param audioDistributionManagerCallback Callback that will contain result
     */
    public void isAudioDistributionMaster(final AudioDistributionManagerCallback audioDistributionManagerCallback) {
        Log.i(TAG, "isAudioDistributionMaster requested");
        enqueueAPICall(new IsAudioDistributionMasterCall(audioDistributionManagerCallback));
    }

    public String getClusterId() {
        Log.i(TAG, "getClusterId requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.deprecatedGetClusterId();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return null;
    }

    /**
     * Returns the cluster id
     * @param callback Callback to receive the cluster id.
     */
    public void getClusterId(final ClusterInfoCallback callback) {
        Log.i(TAG, "getClusterId requested");
        enqueueAPICall(new GetClusterIdCall(callback));
    }

    public String getClusterName() {
        Log.i(TAG, "getClusterName requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.deprecatedGetClusterName();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return null;
    }

    public void getDisableSingletonSpotifyPolicy(final DisableSingletonSpotifyPolicyCallback
                                                         disableSingletonSpotifyPolicyCallback) {
        Log.i(TAG, "getDisableSingletonSpotifyPolicy requested");
        enqueueAPICall(new GetDisableSingletonSpotifyPolicyCall(disableSingletonSpotifyPolicyCallback));
    }

    public boolean getDisableSingletonSpotifyPolicy() {
        Log.i(TAG, "getDisableSingletonSpotifyPolicy requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.getDisableSingletonSpotifyPolicy();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return false;
    }

    /**
     * Falls back to true on failure, unlike the other boolean getters, so Bluetooth is treated as
     * to be disabled when the service cannot answer.
     */
    public boolean getDisableBluetoothDuringPlaybackPolicy() {
        Log.i(TAG, "getDisableBluetoothDuringPlaybackPolicy requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.shouldDisableBluetoothDuringPlayback();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return true;
    }

    /**
     * Gets the home theater mode is currently enabled
     * @param callback Callback to receive the home theater mode state.
     */
    public void getHomeTheaterModeEnabled(final GetHomeTheaterModeEnabledCallback callback) {
        Log.i(TAG, "getHomeTheaterModeEnabled requested");
        enqueueAPICall(new GetHomeTheaterModeEnabledCall(callback));
    }

    public boolean getHomeTheaterModeEnabled() {
        Log.i(TAG, "getHomeTheaterModeEnabled requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.getHomeTheaterModeEnabled();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
        return false;
    }

    /**
     * Uses callbacks for home theater changes
     * @param listener Listener notified of home theater mode changes.
     */
    public void registerHomeTheaterModeChangeListener(final IHomeTheaterModeChangeListener listener) {
        // Registration is not retried after a reconnect; a listener registered before a disconnect
        // is not re-registered by this class.
        Log.i(TAG, "registerHomeTheaterModeChangeListener");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.registerHomeTheaterModeChangeListener(listener);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void unregisterHomeTheaterModeChangeListener(final IHomeTheaterModeChangeListener listener) {
        Log.i(TAG, "unregisterHomeTheaterModeChangeListener");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.unregisterHomeTheaterModeChangeListener(listener);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void registerHealthFactorObserver(final IHealthFactorObserver observer) {
        Log.i(TAG, "registerHealthFactorObserver");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.registerHealthFactorObserver(observer);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void unregisterHealthFactorObserver(final IHealthFactorObserver observer) {
        Log.i(TAG, "unregisterHealthFactorObserver");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.unregisterHealthFactorObserver(observer);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    /**
     * The volume value is passed through unchecked; any range rule is the service's.
     */
    public void setBondedDeviceVolume(final int volume) {
        Log.i(TAG, String.format("setBondedDeviceVolume volume=%d", volume));
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.setBondedDeviceVolume(volume);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void adjustBondedDeviceVolume(final int adjustment) {
        Log.i(TAG, String.format("adjustBondedDeviceVolume adjustment=%d", adjustment));
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.adjustBondedDeviceVolume(adjustment);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    /**
     * Api call to getClusterName
     * @param callback Callback to receive the cluster name.
     */
    public void getClusterName(final ClusterInfoCallback callback) {
        Log.i(TAG, "getClusterName requested");
        enqueueAPICall(new GetClusterNameCall(callback));
    }

    public void addDeviceComponentState(final String clusterId,
                                        final String deviceComponent, final String state, final String deviceId) {
        Log.i(TAG, String.format("Adding device component state. deviceInterface: %s; cluster: %s",
                deviceComponent, clusterId));
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.addDeviceComponentState(clusterId, deviceComponent, state, deviceId);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void removeDeviceComponentState(final String clusterId,
                                           final String deviceComponent) {
        Log.i(TAG, String.format("Removing device component state. deviceInterface: %s; cluster: %s",
                deviceComponent, clusterId));
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.removeDeviceComponentState(clusterId, deviceComponent);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void reportClusterVolumeChanged(final int volume, final String sessionId) {
        Log.i(TAG, "Reporting cluster volume change: " + volume);
        enqueueAPICall(new ReportClusterVolumeCall(volume, sessionId));
    }

    public void getAvlsTvSkew(final GetAvlsTvSkewCallback callback) {
        Log.i(TAG, "getAvlsTvSkew requested");
        enqueueAPICall(new GetAvlsTvSkewCall(callback));
    }

    /**
     * A failed call returns 0, which cannot be told apart from a real zero skew.
     */
    public double getAvlsTvSkew() {
        Log.i(TAG, "getAvlsTvSkew requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.getAvlsTvSkew();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return 0;
    }

    public void setAvlsTvSkew(final double skew) {
        Log.i(TAG, "setAvlsTvSkew requested");
        enqueueAPICall(new SetAvlsTvSkewCall(skew));
    }

    public AudioStreamHolder getAudioStream(final String audioContentId) {
        Log.i(TAG, "getAudioStream requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.getAudioStream(audioContentId);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return null;
    }

    /**
     * Set volume request for the endpoint.
     *
     * @param clusterId     The Cluster ID of the endpoint
     * @param endpointId    The Global ID of the endpoint
     * @param correlationId The correlation ID
     * @param volume        The volume to set
     * @return The SetVolumeResponse
     */
    public SetVolumeResponse setVolume(final String clusterId, final String endpointId, final String correlationId, final int volume) {
        Log.i(TAG, "setVolume request for endpointId " + endpointId);
        mWHASServiceConnection.waitForConnection();
        if(mWHAService != null) {
            try {
                return mWHAService.setVolume(clusterId, endpointId, correlationId, volume);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
        return null;
    }

    /**
     * Set volume request for the endpoint.
     *
     * @param clusterId     The Cluster ID of the endpoint
     * @param endpointId    The Global ID of the endpoint
     * @param correlationId The correlation ID
     * @param volume        The volume to set
     * @param callback      User provided {@link SetVolumeCallback}
     */
    public void setVolume(final String clusterId, final String endpointId, final String correlationId, final int volume, final SetVolumeCallback callback) {
        Log.i(TAG, "setVolume enqueued");
        enqueueAPICall(new SetVolumeCall(clusterId, endpointId, correlationId, volume, callback));
    }

    /**
     * Registers this endpoint as an audio settings controller
     */
    public void registerAsAudioSettingsController() {
        Log.i(TAG, "registerAsAudioSettingsController enqueued");
        enqueueAPICall(new RegisterAsAudioSettingsControllerCall());
    }

    /**
     * Request to get audio settings.
     *
     * @param endpointId    The ID of the endpoint that reported the setting change.
     * @param correlationId The correlation ID
     *
     * @return The AudioSettings.
     */
    public GetAudioSettingsResponse getAudioSettings(final String endpointId, final String correlationId) {
        Log.i(TAG, "getAudioSettings request for endpointId " + endpointId);
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.getAudioSettings(endpointId, correlationId);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
        return null;
    }

    /**
     * Request to get audio settings.
     *
     * @param endpointId    The ID of the endpoint that reported the setting change.
     * @param correlationId The correlation ID
     * @param callback      User provided {@link GetAudioSettingsCallback}
     */
    public void getAudioSettings(final String endpointId, final String correlationId, final GetAudioSettingsCallback callback) {
        Log.i(TAG, "getAudioSettings enqueued");
        enqueueAPICall(new GetAudioSettingsCall(endpointId, correlationId, callback));
    }

    /**
     * This is internal to WHA
     *
     * @param localCapabilities Local endpoint capabilities.
     * @param callback          User provided {@link ExchangeCapabilitiesCallback}
     */
    public void exchangeCapabilities(final List<String> localCapabilities, final ExchangeCapabilitiesCallback callback) {
        Log.i(TAG, "exchangeCapabilities enqueued");
        enqueueAPICall(new ExchangeCapabilitiesCall(localCapabilities, callback));
    }

    public List<String> exchangeCapabilities(final List<String> localCapabilities) {
        Log.i(TAG, "exchangeCapabilities() requested");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                return mWHAService.exchangeCapabilities(localCapabilities);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }

        return null;
    }

    public void setAudioTrackVolume(final float volume) {
        Log.i(TAG, String.format("setAudioTrackVolume,gain=%f", volume));
        enqueueAPICall(new SetAudioTrackVolumeCall(volume));
    }

    /**
     * The phase string is used only for logging; an unrecognised phase logs an empty name but is
     * still sent unchanged.
     */
    public void onMappingListeningPhaseResults(final int phase, final String data){
        String strPhase = "";
        if(phase == FHT_MAPPING_PHASE_DEVICES)
            strPhase = FHT_MAPPING_PHASE_DEVICES_STR;
        else if(phase == FHT_MAPPING_PHASE_FIRETV)
            strPhase = FHT_MAPPING_PHASE_FIRETV_STR;
        else if(phase == FHT_MAPPING_PHASE_USER)
            strPhase = FHT_MAPPING_PHASE_USER_STR;

        Log.i(TAG, String.format("onMappingListeningPhaseResults,phase [%s]", strPhase));
        enqueueAPICall(new OnMappingListeningPhaseResultsCall(phase, data));
    }

    public void registerFHTCalibrationEventListener(final IFHTCalibrationEventListener listener) {
        Log.i(TAG, "registerFHTCalibrationEventListener");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.registerFHTCalibrationEventListener(listener);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void unregisterFHTCalibrationEventListener(final IFHTCalibrationEventListener listener) {
        Log.i(TAG, "unregisterFHTCalibrationEventListener");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.unregisterFHTCalibrationEventListener(listener);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void startFHTCalibration() {
        Log.i(TAG, "startFHTCalibration");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.startFHTCalibration();
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void getGroupVolumeUIInfo(final GetGroupVolumeUIInfoCallback callback) {
        Log.i(TAG, "getGroupVolumeUIInfo requested");
        enqueueAPICall(new GetGroupVolumeUIInfoCall(callback));
    }

    public void registerVideoSessionListener(final IVideoSessionListener listener) {
        Log.i(TAG, "registerVideoSessionListener");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.registerVideoSessionListener(listener);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    public void unregisterVideoSessionListener(final IVideoSessionListener listener) {
        Log.i(TAG, "unregisterVideoSessionListener");
        mWHASServiceConnection.waitForConnection();
        if (mWHAService != null) {
            try {
                mWHAService.unregisterVideoSessionListener(listener);
            } catch (final RemoteException rme) {
                Log.e(TAG, "Error while invoking remote service", rme);
            }
        } else {
            Log.e(TAG, "Remote service is null");
        }
    }

    /**
     * Posts an invocation to the communication thread. Before initialize or after destroy the
     * handler is null and the call is dropped with only a log line, so any callback it carries is
     * never invoked.
     */
    void enqueueAPICall(final WHASAPIInvocation invocation) {
        if (mHandler == null) {
            Log.e(TAG, "Client not initialized, or already destroyed");
            return;
        }
        final Message message = Message.obtain(mHandler, API_INVOCATION, invocation);
        final String apiCallName = invocation.getClass().getSimpleName();
        // sendMessage returns false when the looper has quit, as after destroy's quitSafely; the
        // invocation is then lost and only logged.
        final boolean sendMessage = mHandler.sendMessage(message);
        Log.d(TAG, String.format("mHandler %s, Message: %s, is sendMessage ok: %b", mHandler.toString(), apiCallName, sendMessage));
        if (!sendMessage) {
            Log.e(TAG, String.format("message %s enqueuing failed", apiCallName));
        }
    }

    Intent getWHASBindIntent() {
        return mWHASBindIntent;
    }

    /**
     * Executes queued API invocations one at a time on the communication thread's looper, which
     * keeps remote calls in the order they were enqueued.
     */
    private class WHASAPIHandler extends Handler {
        private WHASAPIHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(final Message message) {
            Log.i(TAG, "handling message: " + message);
            executeAPIInvocation(message);
        }

        void executeAPIInvocation(final Message message) {
            WHASAPIInvocation invocation = (WHASAPIInvocation) message.obj;
            // Runs on the communication thread, so blocking here until the service connects never
            // stalls the main looper; ensureNotOnMainThread still applies.
            mWHASServiceConnection.waitForConnection();
            if (mWHAService == null) {
                Log.e(TAG, "WHAS Client not available. Bailing and flushing pending queue...");
                // Drops every queued invocation, not just this one, so callbacks of later requests
                // are never invoked once the service is found missing. This reads mHandler, which
                // destroy() may already have set to null on another thread.
                mHandler.removeCallbacksAndMessages(null);
                return;
            }

            switch (message.what) {
                case API_INVOCATION:
                    invocation.doAPIWork(mWHAService);
                    break;
                default:
                    Log.e(TAG, "Unknown command: " + message.what);
                    break;
            }
        }
    }

    /**
     * Tracks the connection to the WHAS service and lets worker threads block until the binder is
     * available. The latch is single use, so each disconnect swaps in a fresh one.
     */
    class WHASServiceConnectionListener implements ServiceConnection {
        private CountDownLatch mServiceConnectionLatch = new CountDownLatch(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "connected");
            // The service must be published before the latch is counted down, because waiters
            // check mWHAService as soon as they wake; reversing these two lines would let a woken
            // thread see null and bail.
            setWHASClient(IWholeHomeAudioServiceAPI.Stub.asInterface(service));
            mServiceConnectionLatch.countDown();
            if (mServiceConnectionListener != null) {
                mServiceConnectionListener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "disconnected");
            mServiceConnectionLatch.countDown();
            // Releases any thread blocked in waitForConnection before replacing the latch, so a
            // waiter parked on the old latch wakes up and sees mWHAService still set or null
            // rather than hanging. Callers that arrive after this line block on the new latch
            // until the next onServiceConnected.
            mServiceConnectionLatch = new CountDownLatch(1);
            setWHASClient(null);

            if (mServiceConnectionListener != null) {
                mServiceConnectionListener.onServiceDisconnected();
            }
            // mContext is null only before initialize; after destroy it still holds the context,
            // so a disconnect that arrives late can rebind a destroyed client.
            if (mContext != null) {
                final Context context = mContext.get();
                if (context != null) {
                    Log.d(TAG, "Not connected to whad. Attempting to connect");
                    // Rebinds through the weakly held context so the client reconnects by itself
                    // after the service goes away; if the context has been collected no rebind
                    // happens and later calls keep blocking on the new latch.
                    bindService(context);
                }
            }
        }

        public void waitForConnection() {
            ensureNotOnMainThread();
            // Returns at once when the platform has no WHAS component; without this, a client that
            // skipped binding would block forever on a latch nobody counts down.
            if (mWHAService != null || !sSupportedPlatform) {
                return;
            }

            try {
                // Waits at most SERVICE_CONNECTION_TIMEOUT_SEC; a bind that never completes lets
                // the caller proceed after the timeout. An interrupt is logged and
                // swallowed, and the caller then proceeds with whatever mWHAService holds,
                // possibly null.
                mServiceConnectionLatch.await(SERVICE_CONNECTION_TIMEOUT_SEC, TimeUnit.SECONDS);
            } catch (final InterruptedException ie) {
                Log.e(TAG, "Interrupted while attempting to connect to WHAS", ie);
            }
        }
    }


    /**
     * Callbacks arrive on the thread Android uses for service connection events, after the binder
     * has been stored or cleared.
     */
    public interface ServiceConnectionListener {
        /**
         * Called when connected to the whad service.
         */
        void onServiceConnected();

        /**
         * Called when disconnected from the whad service.
         */
        void onServiceDisconnected();
    }

    public static final String NOTIFY_MEDIA_AVAILABLE = "com.amazon.whad.NOTIFY_MEDIA_AVAILABLE";
    public static final String NOTIFY_MEDIA_AVAILABLE_MDI_JSON_EXTRA = "com.amazon.whad.MDI_JSON_EXTRA";
    public static final String ACTION_NOTIFY_MEDIA_AVAILABLE_FOR_MRM = "com.amazon.whad.NOTIFY_MEDIA_AVAILABLE_FOR_MRM";

    /**
     * Use this action to send broadcast messages to which providers will
     * listen using manifest.
     */
    public static final String ACTION_PLAYBACK_ATTRIBUTES_CHANGED = "com.amazon.whad.PLAYBACK_ATTRIBUTES_CHANGED";

    /**
     * Use this action to send broadcast messages that clients listen to with manifest
     * to receive clusters updates.
     */
    public static final String ACTION_CLUSTERS_CHANGED = "com.amazon.whad.CLUSTERS_CHANGED";

    /**
     * Use this action to send broadcast messages that clients listen to with manifest
     * to receive cluster updates.
     */
    public static final String ACTION_CLUSTER_AUDIO_INFOS_CHANGED = "com.amazon.whad.CLUSTER_AUDIO_INFOS_CHANGED";

    /**
     * Broadcast action: tells the providers to stop their players.
     */
    public static final String ACTION_PERFORM_PLAYER_STOP = "com.amazon.whad.PERFORM_PLAYER_STOP";

    public static final String ACTION_REQUEST_AMPLESS_CAPABILITY = "com.amazon.whad.REQUEST_AMPLESS_CAPABILITY";

    /**
     * Use this action for stopping a player using manifest.  This is directed to apps
     * that implement a player.
     */
    public static final String ACTION_LOCAL_STOP = "com.amazon.whad.PLAYBACK_STOP";

    /**
     * Use this action to request playback on a Spotify alias.
     */
    public static final String ACTION_PLAY_ON_SPOTIFY_ALIAS = "com.amazon.whad.PLAY_ON_SPOTIFY_ALIAS";

    /**
     * Extra key used to designate the playback client ID to actions broadcast.
     * This key should be used instead of passing the actual package names
     * or component names of providers.
     */
    public static final String CLIENT_ID_EXTRA = "com.amazon.whad.CLIENT_ID_EXTRA";

    /**
     * Extra key used to designate the playback session id to actions broadcast.
     */
    public static final String SESSION_ID_EXTRA = "com.amazon.whad.SESSION_ID_EXTRA";

    /**
     * Extra key used to designate a request ID.
     */
    public static final String REQUEST_ID_EXTRA = "com.amazon.whad.REQUEST_ID_EXTRA";

    /**
     * Extra key to obtain the new endpoint audio settings.
     */
    public static final String ENDPOINT_AUDIO_SETTINGS_EXTRA = "com.amazon.whad.ENDPOINT_AUDIO_SETTINGS_EXTRA";

    /**
     * Extra key used to designate whether the playback client supports WHA.
     */
    public static final String IS_WHA_SUPPORTED_EXTRA = "com.amazon.whad.IS_WHA_SUPPORTED";

    /**
     * Extra key used to designate whether WHA is active for the playback client.
     */
    public static final String IS_WHA_ACTIVE_EXTRA = "com.amazon.whad.IS_WHA_ACTIVE";

    /**
     * Extra key used to designate whether a player client should stop playback
     * so that we can tear down the playback pipeline.
     */
    public static final String TEARDOWN_REQUIRED_EXTRA = "com.amazon.whad.TEARDOWN_REQUIRED";

    /**
     * Extra key used to designate current Playback Attributes.
     */
    public static final String PLAYBACK_ATTRIBUTES_EXTRA = "com.amazon.whad.PLAYBACK_ATTRIBUTES_EXTRA";

    /**
     * Extra key used to designate current cluster ID.
     */
    public static final String CLUSTER_ID_EXTRA = "com.amazon.whad.CLUSTER_ID";

    /**
     * Cluster ID value matching any cluster.
     */
    public static final String CLUSTER_ID_WILDCARD = "*";

    /**
     * Extra key used to designate an action ID.
     */
    public static final String ACTION_ID_EXTRA = "com.amazon.whad.ACTION_ID_EXTRA";

    /**
     * Extra key used to designate the cluster changed data.
     */
    public static final String CLUSTER_DATA_EXTRA = "com.amazon.whad.CLUSTER_DATA_EXTRA";

    /**
     * Extra key used to designate the cluster audio info.
     */
    public static final String CLUSTER_AUDIO_INFO_EXTRA = "com.amazon.whad.CLUSTER_AUDIO_INFO_EXTRA";

    /**
     * Extra key used to designate the cluster name.
     */
    public static final String CLUSTER_NAME_EXTRA = "com.amazon.whad.CLUSTER_NAME";

    /**
     * Extra Key used to query HDCapabilities.
     */
    public static final String CLUSTER_HDCAPABILITY_KEY_EXTRA = "com.amazon.whad.CLUSTER_HDCAPABILITY_KEY_EXTRA";

    /**
     * Extra Key used to identify HDCapabilities.
     */
    public static final String CLUSTER_HDCAPABILITY_EXTRA = "com.amazon.whad.CLUSTER_HDCAPABILITY_EXTRA";

    /**
     * Extra Key used to designate master playback changed information.
     */
    public static final String IS_AUDIO_DISTRIBUTION_MASTER_EXTRA = "com.amazon.whad.IS_AUDIO_DISTRIBUTION_MASTER_EXTRA";

    /**
     * Extra Key used to designate Singleton Spotify policy changed information.
     */
    public static final String DISABLE_SINGLETON_SPOTIFY_EXTRA = "com.amazon.whad.DISABLE_SINGLETON_SPOTIFY";

    /**
     * Extra Key used to designate unavailable endpoint audio settings information.
     */
    public static final String ENDPOINT_AUDIO_SETTINGS_UNAVAILABLE_EXTRA
            = "com.amazon.whad.ENDPOINT_AUDIO_SETTINGS_UNAVAILABLE_EXTRA";

    /**
     * Extra Key used to designate Home Theater Mode information.
     */
    public static final String HOME_THEATER_ENABLED_EXTRA = "com.amazon.whad.HOME_THEATER_ENABLED";

    /**
     * Extra Key used to designate Input association information.
     */
    public static final String INPUT_ASSOCIATIONS_EXTRA = "com.amazon.whad.INPUT_ASSOCIATIONS_EXTRA";

    public static final String CLIENT_ID_AVLS = "CLIENT_ID_AVLS";

    public static final String CLIENT_ID_LINEIN = "CLIENT_ID_LINEIN";

    public static final String CLIENT_ID_AUDIOPLAYER = "CLIENT_ID_AUDIOPLAYER";

    public static final String CLIENT_ID_UNIVERSAL = "CLIENT_ID_UNIVERSAL";

    public static final String CLIENT_ID_SPOTIFY = "CLIENT_ID_SPOTIFY";

    /**
     * Health status values run from -1 for error up to 2 for healthy.
     */
    public static final int HEALTH_STATUS_ERROR = -1;

    public static final int HEALTH_STATUS_UNHEALTHY = 0;

    public static final int HEALTH_STATUS_UNSURE = 1;

    public static final int HEALTH_STATUS_HEALTHY = 2;

    public static final String SPOTIFY_ALIAS_EXTRA = "com.amazon.whad.SPOTIFY_ALIAS_EXTRA";

    public static final String IS_TRANSIENT_EXTRA = "com.amazon.whad.IS_TRANSIENT";

    /**
     * Extra key used to address content in a stop command
     */
    public static final String URI_EXTRA = "com.amazon.whad.URI";

    /**
     * The intent extra field used to designate the offset in nanoseconds at which to start playing a media.
     */
    public static final String OFFSET_IN_NANO_EXTRA = "com.amazon.whad.OFFSET_IN_NANO_EXTRA";

    /**
     * Extra key used to designate a PlayBehavior
     */
    public static final String PLAY_BEHAVIOR_EXTRA = "com.amazon.whad.PLAY_BEHAVIOR_EXTRA";

    /**
     * Values of a PlayBehavior
     * Incoming playback must wait for the previous playback session to complete
     * before playing the new one.
     */
    public static final String PLAY_BEHAVIOR_WAIT_FOR_PREVIOUS = "WAIT_FOR_PREVIOUS_TO_COMPLETE";
    /**
     * Incoming playback will stop the previous playback and play immediately
     */
    public static final String PLAY_BEHAVIOR_REPLACE_PREVIOUS = "REPLACE_PREVIOUS";

    /**
     * Extra key used to designate the position in a seek command
     */
    public static final String SEEK_TO_VALUE_EXTRA = "com.amazon.whad.SEEK_TO_VALUE";

    /**
     * Extra key used to designate AudioPlayer version
     */
    public static final String AP_VERSION_KEY = "AudioPlayerVersion";

    /**
     * Delimiter
     */
    public static final String AP_VERSION_KEY_DELIMITER = "=";

    public static final String ACTION_CLIENT_REQUEST_RESUME_PREFIX = "com.amazon.whad.CLIENT_REQUEST_RESUME";

    public static final String ACTION_CLIENT_REQUEST_TRANSIENT_PAUSE_PREFIX = "com.amazon.whad.CLIENT_REQUEST_TRANSIENT_PAUSE";

    public static final String ACTION_CLIENT_REQUEST_STOP_PREFIX = "com.amazon.whad.CLIENT_REQUEST_STOP";

    /**
     * Action prefix used for seekTo requests sent by whad
     */
    public static final String ACTION_CLIENT_REQUEST_SEEKTO_PREFIX = "com.amazon.whad.CLIENT_REQUEST_SEEKTO";



    /**
     * Extra key used to designate a ContentId
     */
    public static final String CONTENT_ID_EXTRA = "com.amazon.whad.CONTENT_ID_EXTRA";


    /**
     * Use this action to send broadcast messages that clients listen to with manifest
     * to receive audio distribution master changes.
     */
    public static final String ACTION_AUDIO_DISTRIBUTION_MASTER_CHANGED = "com.amazon.whad.AUDIO_DISTRIBUTION_MASTER_CHANGED";

    /**
     * Use this action to send broadcast messages that clients listen to with manifest
     * to receive updates regarding singleton Spotify AMPLESS enablement policy
     */
    public static final String ACTION_SINGLETON_SPOTIFY_ENABLEMENT_POLICY_CHANGED = "com.amazon.whad.SINGLETON_SPOTIFY_ENABLEMENT_POLICY_CHANGED";

    /*
    * Use this action to send broadcast messages that clients listen to with manifest receive
    * updates regarding Endpoint Audio Settings
    */
    public static final String ACTION_ENDPOINT_AUDIO_SETTINGS_CHANGED = "com.amazon.whad.ENDPOINT_AUDIO_SETTINGS_CHANGED";

    /*
     * Use this action to send broadcast messages that clients listen to with manifest receive
     * updates regarding Endpoint Audio settings.
     */
    public static final String ACTION_ENDPOINT_AUDIO_SETTINGS_UNAVAILABLE = "com.amazon.whad.ENDPOINT_AUDIO_SETTINGS_UNAVAILABLE";

    /*
     * Use this action to send broadcast messages that clients listen to with manifest
     * receive updates regarding home theater mode changes
     */
    public static final String ACTION_HOME_THEATER_STATE_CHANGED = "com.amazon.whad.HOME_THEATER_STATE_CHANGED";

    /*
    * Use this action to send broadcast messages that clients listen to with manifest receive
    * updates regarding Audio Association Inputs updates.
    */
    public static final String ACTION_INPUT_ASSOCIATIONS_CHANGED = "com.amazon.whad.INPUT_ASSOCIATIONS_CHANGED";

    /**
     * Action and extra key used for cluster volume changes.
     */
    public static final String ACTION_CLUSTER_VOLUME_CHANGED = "com.amazon.whad.CLUSTER_VOLUME_CHANGED";
    public static final String CLUSTER_VOLUME_EXTRA = "com.amazon.whad.CLUSTER_VOLUME_EXTRA";

    /**
     * Action used to denote a cluster change.
     */
    public static final String ACTION_CLUSTER_CHANGED = "com.amazon.whad.CLUSTER_CHANGED";

    /**
     * Action and extra key used for the stream end timestamp.
     */
    public static final String ACTION_STREAM_END_TIME_MS = "com.amazon.whad.STREAM_END_TIME_MS";
    public static final String STREAM_END_TIME_MS_EXTRA = "com.amazon.whad.STREAM_END_TIME_MS_EXTRA";

    public static final String ACTION_COMPRESSED_AUDIO_AVAILABLE = "com.amazon.whad.COMPRESSED_AUDIO_AVAILABLE";

    public static final String ACTION_LOGICAL_TRACK_START_TIME_MS = "com.amazon.whad.LOGICAL_TRACK_START_TIME_MS";
    public static final String LOGICAL_TRACK_START_TIME_MS_EXTRA = "com.amazon.whad.LOGICAL_TRACK_START_TIME_MS_EXTRA";

    public static final String ACTION_LOGICAL_TRACK_END_TIME_MS = "com.amazon.whad.LOGICAL_TRACK_END_TIME_MS";
    public static final String LOGICAL_TRACK_END_TIME_MS_EXTRA = "com.amazon.whad.LOGICAL_TRACK_END_TIME_MS_EXTRA";

    public static final String LOGICAL_TRACK_ID_EXTRA = "com.amazon.whad.LOGICAL_TRACK_ID_EXTRA";
    public static final String LOGICAL_TRACK_URL_EXTRA = "com.amazon.whad.LOGICAL_TRACK_URL_EXTRA";

    public static final String MEDIA_SESSION_ID_EXTRA = "com.amazon.whad.MEDIA_SESSION_ID";

    private static final String FHT_MAPPING_PHASE_DEVICES_STR = "Devices";
    private static final String FHT_MAPPING_PHASE_FIRETV_STR = "FireTV";
    private static final String FHT_MAPPING_PHASE_USER_STR = "User";
    /**
     * Phase values are distinct bits: 1, 2, 4.
     */
    public static final int FHT_MAPPING_PHASE_DEVICES = 1;
    public static final int FHT_MAPPING_PHASE_FIRETV = 2;
    public static final int FHT_MAPPING_PHASE_USER = 4;
}
