/*
 * Defines the Binder contract for a whole-home audio service: one Java interface, a Stub base
 * class that a service subclasses to receive calls, and a private Proxy that clients use to send
 * them. A client passes an IBinder to Stub.asInterface and then calls interface methods on what it
 * gets back. Each Proxy method writes an interface token and its arguments into a Parcel in a
 * fixed order and transacts with a numeric code. Stub.onTransact checks the token, reads the
 * arguments back in the same order, calls the matching abstract method and, for calls that wait,
 * writes a no-exception header and the result. Most calls are one-way and return without waiting
 * for the service. The code numbers and the order of fields are the only state the two sides
 * share, so any change has to be made on both sides at once.
 */
package com.amazon.whad.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Reached through Proxy, every method is a remote call, so each one declares RemoteException; a
 * concrete Stub subclass implements the same methods to serve them. The order of declarations here
 * does not matter on the wire: a method is tied to its peer only by the transaction code that
 * Proxy writes and that onTransact matches.
 */
public interface IWholeHomeAudioServiceAPI extends IInterface {
    /**
     * Sent as transaction 45, which waits for a reply. The result can be null, because the reply
     * carries a 0/1 presence marker in front of the object.
     */
    AVSyncSeekBarRange getAVSyncSeekBarRange() throws RemoteException;

    /**
     * Transaction 36, which waits for a reply. The stream id goes over as a string. The holder
     * comes back behind a presence marker, so null means the service returned none.
     */
    AudioStreamHolder getAudioStream(String streamId) throws RemoteException;

    /**
     * Transaction 26, which waits for a reply. The value travels as a raw double, and neither side
     * checks its range.
     */
    double getAvlsTvSkew() throws RemoteException;

    /**
     * Transaction 20. The array is written with writeTypedArray, so a null array from the service
     * arrives as null and not as an empty array.
     */
    ClusterAudioInfo[] getClusterAudioInfo() throws RemoteException;

    ClusterData[] getClusterData() throws RemoteException;

    /**
     * The getter (35) waits for a reply, while setDeviceControlAvlsMode (34) is one-way. Nothing
     * in the proxy waits for the setter to be handled before a later get is sent.
     */
    boolean getDeviceControlAvlsMode() throws RemoteException;

    boolean getDisableSingletonSpotifyPolicy() throws RemoteException;

    /**
     * Transaction 78, which waits for a reply. The string can come back null if the service
     * returned null.
     */
    String getLocalDeviceId() throws RemoteException;

    LocalInputAssociationInfo[] getLocalInputAssociationInfo() throws RemoteException;

    boolean getGamingMode() throws RemoteException;

    /**
     * Returned as a plain int from transaction 42. Neither side interprets its value.
     */
    int getHardwareConfiguration() throws RemoteException;

    boolean getHomeTheaterModeEnabled() throws RemoteException;

    GroupVolumeUIInfo getGroupVolumeUIInfo() throws RemoteException;

    String getSupportedClusterTypes() throws RemoteException;

    /**
     * A raw Map, written with writeMap and read with readHashMap. Its keys and values must be
     * types that Parcel can write, otherwise writeMap on the service side throws.
     */
    Map getHTTHealthReport() throws RemoteException;

    float getQuality() throws RemoteException;

    /**
     * Transaction 74, which waits for a reply. The result is null when the service had no
     * candidate to return, as marked by a 0 in the reply.
     */
    ClusterReadiness getHomeTheaterCandidateCluster() throws RemoteException;

    boolean getArcSetting() throws RemoteException;
    
    /**
     * One-way transaction 31. The int is passed through unchanged, with no check on either side.
     */
    void adjustBondedDeviceVolume(int adjustmentType) throws RemoteException;

    /**
     * One of the few calls without a result that still waits for a reply (code 4). The caller
     * therefore blocks until the service method finishes and sees any exception it recorded.
     */
    void addDeviceComponentState(String deviceId, String component, String stateKey, String stateValue) throws RemoteException;

    void amplessPlayback(boolean enable) throws RemoteException;

    /**
     * One-way transaction 75. No id or status comes back, so this call tells the caller nothing
     * about the new cluster.
     */
    void createCluster(String clusterName, String clusterType, Map clusterAttributes) throws RemoteException;

    void deleteCluster(String clusterId) throws RemoteException;

    /**
     * Transaction 7, one-way. The stream may be null; it is sent behind a 0/1 marker.
     */
    void deprecatedEnqueueAudioBuffer(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId) throws RemoteException;

    String deprecatedGetClusterId() throws RemoteException;

    String deprecatedGetClusterName() throws RemoteException;

    void deprecatedInitiateFHTSpatialMapping(String clusterId, String deviceId, int packetLimit) throws RemoteException;
    
    boolean deprecatedIsAudioDistributionMaster() throws RemoteException;

    void deprecatedOnAudioBufferAvailable(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId, long timestamp) throws RemoteException;

    void deprecatedOnAudioBufferReady(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId) throws RemoteException;
    
    void deprecatedRequestClientStop(String clusterId, String deviceId) throws RemoteException;

    void deprecatedStopPlayback(String clusterId, boolean immediate) throws RemoteException;

    /**
     * Transaction 17. It has the same layout as transaction 7 with trackId appended, and lands in
     * a different service method.
     */
    void enqueueAudioBuffer(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId, String trackId) throws RemoteException;

    /**
     * Transaction 37, which waits for a reply. Both the list sent and the list returned can be
     * null, and null is kept distinct from an empty list on the wire.
     */
    List<String> exchangeCapabilities(List<String> clientSupportedCapabilities) throws RemoteException;

    void onAudioBufferAvailable(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId, String trackId, long timestamp) throws RemoteException;

    void onMappingListeningPhaseResults(int packetCount, String details) throws RemoteException;

    void onReadyForGaplessTransition(String clusterId, String deviceId, String trackId) throws RemoteException;
    
    /**
     * One-way transaction 1. Because the call does not wait, any answer has to come back through
     * the callback's binder.
     */
    void onReadyForPlayAt(String clusterId, String streamId, String trackId, long nanos, IPlayAtAvailableCallback callback) throws RemoteException;

    void registerAsAudioSettingsController() throws RemoteException;

    /**
     * Each register/unregister pair uses two separate one-way codes and carries only the
     * listener's binder. The proxy does not wait for the service to record or drop the listener.
     */
    void registerCandidateClusterReadinessChangeListener(ICandidateClusterReadinessChangeListener listener) throws RemoteException;

    void registerFHTCalibrationEventListener(IFHTCalibrationEventListener listener) throws RemoteException;

    void registerHealthFactorObserver(IHealthFactorObserver observer) throws RemoteException;

    void registerHomeTheaterAudioConfigChangeListener(IHomeTheaterAudioConfigChangeListener listener) throws RemoteException;

    void registerHomeTheaterModeChangeListener(IHomeTheaterModeChangeListener listener) throws RemoteException;
    
    void registerHomeTheaterSoftApSetupChangeListener(IHomeTheaterSoftApSetupChangeListener listener) throws RemoteException;

    void registerVideoSessionListener(IVideoSessionListener listener) throws RemoteException;

    void removeDeviceComponentState(String deviceId, String component) throws RemoteException;

    /**
     * One-way transaction 14. The long is written third, between deviceId and trackId.
     */
    void requestClientSeekTo(String clusterId, String deviceId, long seconds, String trackId) throws RemoteException;

    void reportDeviceClusterVolumeChanged(int deviceClusterVolumeChange, String clusterId) throws RemoteException;

    void resumePlayback(String clusterId, String deviceId, long position) throws RemoteException;

    void setAudioTrackVolume(float volume) throws RemoteException;

    void setArcSetting(boolean arcEnabled) throws RemoteException;
    
    void setAvlsTvSkew(double skew) throws RemoteException;

    void setBondedDeviceVolume(int bondedDeviceVolume) throws RemoteException;

    void setDeviceControlAvlsMode(boolean toggle) throws RemoteException;

    void setGamingMode(boolean gamingModeEnabled) throws RemoteException;

    /**
     * One-way transaction 73. It sends the string list, then the version behind a presence marker.
     */
    void setHomeTheaterCandidateCluster(List<String> clusters, HomeTheaterVersion htVersion) throws RemoteException;

    void setQuality(float quality) throws RemoteException;
    
    /**
     * Transaction 59, which waits for a reply. The response can be null when the service returns
     * none.
     */
    SetVolumeResponse setVolume(String clusterId, String deviceId, String endpointPath, int volume) throws RemoteException;

    boolean shouldDisableBluetoothDuringPlayback() throws RemoteException;

    boolean isAvlsuSupported() throws RemoteException;
    
    boolean isSoftApSetupComplete() throws RemoteException;

    boolean isDeviceArcCapable() throws RemoteException;

    boolean isFtveDevice() throws RemoteException;

    void startFHTCalibration() throws RemoteException;

    /**
     * One-way transaction 13. Its layout of two strings is the same as that of transaction 12;
     * only the code tells them apart.
     */
    void stopClusterPlayer(String clusterId, String deviceId) throws RemoteException;

    /**
     * Transactions 16 and 23 share the layout string, string, boolean-as-int, string. The code
     * alone decides whether stopPlayback or stopPlaybackTransient runs.
     */
    void stopPlayback(String clusterId, String deviceId, boolean immediate, String trackId) throws RemoteException;

    void stopPlaybackTransient(String clusterId, String deviceId, boolean immediate, String trackId) throws RemoteException;

    void unregisterCandidateClusterReadinessChangeListener(ICandidateClusterReadinessChangeListener listener) throws RemoteException;

    void unregisterFHTCalibrationEventListener(IFHTCalibrationEventListener listener) throws RemoteException;

    void unregisterHealthFactorObserver(IHealthFactorObserver observer) throws RemoteException;

    void unregisterHomeTheaterAudioConfigChangeListener(IHomeTheaterAudioConfigChangeListener listener) throws RemoteException;

    void unregisterHomeTheaterModeChangeListener(IHomeTheaterModeChangeListener listener) throws RemoteException;
    
    void unregisterHomeTheaterSoftApSetupChangeListener(IHomeTheaterSoftApSetupChangeListener listener) throws RemoteException;

    void unregisterVideoSessionListener(IVideoSessionListener listener) throws RemoteException;

    boolean isInFlexibleHomeTheaterCluster() throws RemoteException;
    
    /**
     * Transaction 65, which waits for a reply. It sends two strings and gets back a response that
     * may be null.
     */
    GetAudioSettingsResponse getAudioSettings(String clusterId, String deviceId) throws RemoteException;

    /**
     * One-way transaction 76. It has the same layout as createCluster, with clusterId taking the
     * place of clusterType.
     */
    void updateCluster(String clusterId, String clusterName, Map clusterAttributes) throws RemoteException;

    /**
     * Service side of the contract: a service extends this class, implements every interface
     * method and hands out the instance as its IBinder. Binder delivers each incoming transaction
     * to onTransact, which unpacks it and calls those methods on a binder thread. The static
     * asInterface is the client-side entry that turns a received IBinder back into this interface.
     */
    public static abstract class Stub extends Binder implements IWholeHomeAudioServiceAPI {
        /**
         * Client entry point: wraps a binder obtained from a service connection or from another
         * call so that interface methods can be called on it.
         */
        public static IWholeHomeAudioServiceAPI asInterface(IBinder obj) {
            // A null binder yields a null interface, so callers must check the result before using
            // it.
            if (obj == null) {
                return null;
            }
            // Asks the binder whether it carries a local object registered under this descriptor;
            // a binder living in another process answers null.
            IInterface iin = obj.queryLocalInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
            // A missing result, or a result that doesn't implement this interface, falls through
            // to the Proxy path.
            if (iin == null || !(iin instanceof IWholeHomeAudioServiceAPI)) {
                // Each call makes a new Proxy, so two calls with the same binder give two
                // different objects that share one binder.
                return new Proxy(obj);
            }
            // A local object is returned as it is, so calls on it are ordinary Java calls with no
            // parcels involved.
            return (IWholeHomeAudioServiceAPI) iin;
        }

        private static class Proxy implements IWholeHomeAudioServiceAPI {
            /**
             * Set once in the constructor; every transact goes through it and asBinder returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returning the wrapped binder lets this proxy be written into another Parcel with
                // writeStrongBinder, or compared with other proxies by binder identity.
                return this.mRemote;
            }
            
            /**
             * Code 1, one-way. It writes three strings, the long, and then the callback's binder,
             * which is the order that case 1 in onTransact reads.
             */
            public void onReadyForPlayAt(String clusterId, String streamId, String trackId, long deviceClockPlayAt, IPlayAtAvailableCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The token has to come first: enforceInterface in onTransact reads it before
                    // any argument, and a mismatch makes the service side throw instead of
                    // dispatching.
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(streamId);
                    _data.writeString(trackId);
                    _data.writeLong(deviceClockPlayAt);
                    // The callback's binder is sent, not a copy of the object; this lets the
                    // service call back into this process. A null callback goes over as a null
                    // binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 1 is IBinder's one-way flag and the reply parcel is null, so transact
                    // returns once the call is queued. An exception thrown by the service method
                    // never reaches this caller.
                    this.mRemote.transact(1, _data, null, 1);
                } finally{
                    // Recycling in finally returns the pooled parcel even when transact throws;
                    // _data must not be used after this line.
                    _data.recycle();
                }
            }

            /**
             * Code 2, one-way: the stream behind a presence marker, then clusterId, deviceId and
             * sessionId.
             */
            @Override
            public void deprecatedOnAudioBufferReady(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    // The int marker tells the service whether a stream follows. For a null stream
                    // the parcel holds the token, 0, and the three strings, and case 2 passes null
                    // without calling CREATOR.
                    if (parcelableIAudioStream != null) {
                        _data.writeInt(1);
                        // Flags 0 mark an argument rather than a return value; the stream writes
                        // its own fields right after the marker.
                        parcelableIAudioStream.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeString(sessionId);
                    this.mRemote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 3 with flags 0, so transact blocks until the service has written its reply.
             */
            @Override
            public boolean deprecatedIsAudioDistributionMaster() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(3, _data, _reply, 0);
                    // Rethrows an exception the service side recorded in the reply. It must come
                    // before the result is read, because the stub writes this header ahead of the
                    // value.
                    _reply.readException();
                    // The boolean comes back as an int. Any nonzero value reads as true; the stub
                    // writes 1 or 0.
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                } finally {
                    // Both parcels go back to the pool; _result was copied out before this, so it
                    // stays valid.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 4 sends four strings in the order deviceId, component, stateKey, stateValue.
             * The reply is read only for its exception header.
             */
            @Override
            public void addDeviceComponentState(String deviceId, String component, String stateKey, String stateValue) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(deviceId);
                    _data.writeString(component);
                    _data.writeString(stateKey);
                    _data.writeString(stateValue);
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 5 with two strings; like code 4 it waits for the reply so that exceptions from
             * the service come back to the caller.
             */
            @Override
            public void removeDeviceComponentState(String deviceId, String component) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(deviceId);
                    _data.writeString(component);
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 6, one-way: clusterId followed by the immediate flag as an int.
             */
            @Override
            public void deprecatedStopPlayback(String clusterId, boolean immediate) throws RemoteException {
                // flag starts at 0 and becomes 1 only when immediate is true. For example,
                // immediate=true writes 1, and case 6 turns readInt()!=0 back into true.
                int flag = 0;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    if (immediate) {
                        flag = 1;
                    }
                    _data.writeInt(flag);
                    this.mRemote.transact(6, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 7, one-way. The parcel has the same layout as code 2, but the service
             * dispatches it to deprecatedEnqueueAudioBuffer.
             */
            @Override
            public void deprecatedEnqueueAudioBuffer(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    if (parcelableIAudioStream != null) {
                        _data.writeInt(1);
                        parcelableIAudioStream.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeString(sessionId);
                    this.mRemote.transact(7, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 8 waits for the reply and reads one string back.
             */
            @Override
            public String deprecatedGetClusterId() throws RemoteException {
                String _result = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                    // readString yields null when the service returned a null string.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 9 mirrors code 8 and reads back a single string.
             */
            @Override
            public String deprecatedGetClusterName() throws RemoteException {
                String _result = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(9, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Code 10, one-way. The int is written before the string, matching case 10, which
             * reads readInt first; swapping the two lines would garble both values.
             */
            @Override
            public void reportDeviceClusterVolumeChanged(int deviceClusterVolumeChange, String clusterId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeInt(deviceClusterVolumeChange);
                    _data.writeString(clusterId);
                    this.mRemote.transact(10, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 11, one-way: the marker and stream, three strings, then the long timestamp
             * last.
             */
            @Override
            public void deprecatedOnAudioBufferAvailable(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId, long timestamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    if (parcelableIAudioStream != null) {
                        _data.writeInt(1);
                        parcelableIAudioStream.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeString(sessionId);
                    _data.writeLong(timestamp);
                    this.mRemote.transact(11, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 12, one-way, with clusterId then deviceId.
             */
            @Override
            public void deprecatedRequestClientStop(String clusterId, String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    this.mRemote.transact(12, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 13, one-way. Its two-string layout is identical to code 12, so only the code
             * chooses the service method.
             */
            @Override
            public void stopClusterPlayer(String clusterId, String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    this.mRemote.transact(13, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 14, one-way: clusterId, deviceId, the long position, then trackId. Case 14
             * reads the long in third place to match.
             */
            @Override
            public void requestClientSeekTo(String clusterId, String deviceId, long positionMillis, String trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeLong(positionMillis);
                    _data.writeString(trackId);
                    this.mRemote.transact(14, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 15 waits for the reply and decodes an int as a boolean.
             */
            @Override
            public boolean shouldDisableBluetoothDuringPlayback() throws RemoteException {
                boolean result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(15, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        result = true;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }

            /**
             * Code 16, one-way: two strings, immediate as 1 or 0, then trackId.
             */
            @Override
            public void stopPlayback(String clusterId, String deviceId, boolean immediate, String trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeInt(immediate ? 1 : 0);
                    _data.writeString(trackId);
                    this.mRemote.transact(16, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 17, one-way. It uses the layout of code 7 plus trackId after sessionId.
             */
            @Override
            public void enqueueAudioBuffer(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId, String trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    // A null stream sends only the 0 marker, and the four strings follow it
                    // directly.
                    if(parcelableIAudioStream != null){
                        _data.writeInt(1);
                        parcelableIAudioStream.writeToParcel(_data, 0);
                    }else{
                        _data.writeInt(0);
                    }
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeString(sessionId);
                    _data.writeString(trackId);
                    this.mRemote.transact(17, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 18, one-way: marker and stream, four strings, then the long timestamp. trackId
             * comes before timestamp here, while code 11 has no trackId.
             */
            @Override
            public void onAudioBufferAvailable(ParcelableIAudioStream parcelableIAudioStream, String clusterId, String deviceId, String sessionId, String trackId, long timestamp) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    if(parcelableIAudioStream != null){
                        _data.writeInt(1);
                        parcelableIAudioStream.writeToParcel(_data, 0);
                    }else{
                        _data.writeInt(0);
                    }
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeString(sessionId);
                    _data.writeString(trackId);
                    _data.writeLong(timestamp);
                    this.mRemote.transact(18, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 19 waits for the reply. The return inside try is safe to the array because it
             * is fully built before finally recycles the parcels.
             */
            @Override
            public ClusterData[] getClusterData() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(19, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArray reads a length and then builds each element through
                    // CREATOR. A length of -1, which writeTypedArray writes for null, gives back
                    // null.
                    ClusterData[] _result = _reply.createTypedArray(ClusterData.CREATOR);
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 20, which follows the same pattern as code 19 for ClusterAudioInfo.
             */
            @Override
            public ClusterAudioInfo[] getClusterAudioInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(20, _data, _reply, 0);
                    _reply.readException();
                    ClusterAudioInfo[] _result = _reply.createTypedArray(ClusterAudioInfo.CREATOR);
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 21 waits for the reply and decodes an int as a boolean.
             */
            @Override
            public boolean getDisableSingletonSpotifyPolicy() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(21, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0){
                        _result = true;
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 22, one-way: clusterId, deviceId, then the long. Case 22 reads them in the same
             * order.
             */
            @Override
            public void resumePlayback(String clusterId, String deviceId, long deviceClockPlayAt) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeLong(deviceClockPlayAt);
                    this.mRemote.transact(22, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 23, one-way. Its layout matches code 16 exactly.
             */
            @Override
            public void stopPlaybackTransient(String clusterId, String deviceId, boolean immediate, String trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeInt(immediate ? 1 : 0);
                    _data.writeString(trackId);
                    this.mRemote.transact(23, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 24 waits for the reply and rebuilds a typed array, which can be null.
             */
            @Override
            public LocalInputAssociationInfo[] getLocalInputAssociationInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(24, _data, _reply, 0);
                    _reply.readException();
                    LocalInputAssociationInfo[] _result = _reply.createTypedArray(LocalInputAssociationInfo.CREATOR);
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 25 waits for the reply; a nonzero int means enabled.
             */
            @Override
            public boolean getHomeTheaterModeEnabled() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(25, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 26 waits for the reply and reads a double that case 26 wrote with writeDouble.
             */
            @Override
            public double getAvlsTvSkew() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(26, _data, _reply, 0);
                    _reply.readException();
                    double _result = _reply.readDouble();
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 27, one-way, carrying one double.
             */
            @Override
            public void setAvlsTvSkew(double _skew) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeDouble(_skew);
                    this.mRemote.transact(27, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 28, one-way. It carries only the listener's binder.
             */
            @Override
            public void registerHomeTheaterModeChangeListener(IHomeTheaterModeChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    // A null listener is sent as a null binder, and case 28 then passes null to
                    // the service method.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(28, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 29, one-way, with the same layout as code 28.
             */
            @Override
            public void unregisterHomeTheaterModeChangeListener(IHomeTheaterModeChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(29, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 30, one-way. The int is passed through as it is.
             */
            @Override
            public void setBondedDeviceVolume(int amznVolume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeInt(amznVolume);
                    this.mRemote.transact(30, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 31, one-way, with one int.
             */
            @Override
            public void adjustBondedDeviceVolume(int adjustment) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeInt(adjustment);
                    this.mRemote.transact(31, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 32, one-way; the boolean is sent as 1 or 0.
             */
            @Override
            public void setGamingMode(boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeInt(enabled ? 1 : 0);
                    this.mRemote.transact(32, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 33 waits for the reply; a nonzero int reads as true.
             */
            @Override
            public boolean getGamingMode() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(33, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0){
                        _result = true;
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 34, one-way; the boolean is sent as 1 or 0.
             */
            @Override
            public void setDeviceControlAvlsMode(boolean toggle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeInt(toggle ? 1 : 0);
                    this.mRemote.transact(34, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 35 waits for the reply; it is the read side of code 34.
             */
            @Override
            public boolean getDeviceControlAvlsMode() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(35, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 36 waits for the reply; it sends the stream id and reads the holder behind a
             * presence marker.
             */
            @Override
            public AudioStreamHolder getAudioStream(String streamId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(streamId);
                    this.mRemote.transact(36, _data, _reply, 0);
                    _reply.readException();
                    AudioStreamHolder _result = null;
                    // A 0 marker leaves _result null and stops reading, since nothing follows it
                    // in the reply.
                    if(_reply.readInt() != 0){
                        _result = AudioStreamHolder.CREATOR.createFromParcel(_reply);
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 37 waits for the reply; a string list goes each way.
             */
            @Override
            public List<String> exchangeCapabilities(List<String> clientSupportedCapabilities) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    // writeStringList writes a count and then each string; a null list writes -1.
                    _data.writeStringList(clientSupportedCapabilities);
                    this.mRemote.transact(37, _data, _reply, 0);
                    _reply.readException();
                    // Builds a new ArrayList from the reply, or returns null when the service sent
                    // a null list.
                    List<String> _result = _reply.createStringArrayList();
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 38, one-way, carrying the listener's binder.
             */
            @Override
            public void registerHomeTheaterAudioConfigChangeListener(IHomeTheaterAudioConfigChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(38, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 39, one-way, with the same layout as code 38.
             */
            @Override
            public void unregisterHomeTheaterAudioConfigChangeListener(IHomeTheaterAudioConfigChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(39, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 40, one-way, with one float and no range check.
             */
            @Override
            public void setQuality(float aacQuality) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeFloat(aacQuality);
                    this.mRemote.transact(40, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 41 waits for the reply and reads one float.
             */
            @Override
            public float getQuality() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(41, _data, _reply, 0);
                    _reply.readException();
                    float _result = _reply.readFloat();
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 42 waits for the reply and reads one int.
             */
            @Override
            public int getHardwareConfiguration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(42, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 43, one-way: clusterId, deviceId, trackId.
             */
            @Override
            public void onReadyForGaplessTransition(String clusterId, String deviceId, String trackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeString(trackId);
                    this.mRemote.transact(43, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 44, one-way, with one float passed unchanged.
             */
            @Override
            public void setAudioTrackVolume(float _volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeFloat(_volume);
                    this.mRemote.transact(44, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 45 waits for the reply and rebuilds the range behind a presence marker.
             */
            @Override
            public AVSyncSeekBarRange getAVSyncSeekBarRange() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(45, _data, _reply, 0);
                    _reply.readException();
                    AVSyncSeekBarRange _result = null;
                    // Only a nonzero marker leads to CREATOR; a 0 means the service returned null.
                    if(_reply.readInt() != 0){
                        _result = AVSyncSeekBarRange.CREATOR.createFromParcel(_reply);
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 46, one-way, carrying the listener's binder.
             */
            @Override
            public void registerHomeTheaterSoftApSetupChangeListener(IHomeTheaterSoftApSetupChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null  );
                    this.mRemote.transact( 46, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 47, one-way, with the same layout as code 46.
             */
            @Override
            public void unregisterHomeTheaterSoftApSetupChangeListener(IHomeTheaterSoftApSetupChangeListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null  );
                    this.mRemote.transact( 47, _data, null, 1 );
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 48 waits for the reply; a nonzero int reads as true.
             */
            @Override
            public boolean isSoftApSetupComplete() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact( 48, _data, _reply, 0 );
                    _reply.readException();
                    if(_reply.readInt() != 0){
                        _result = true;
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 49 waits for the reply; a nonzero int reads as true.
             */
            @Override
            public boolean isAvlsuSupported() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact( 49, _data, _reply, 0 );
                    _reply.readException();
                    if(_reply.readInt() != 0){
                        _result = true;
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 50 waits for the reply; a nonzero int reads as true.
             */
            @Override
            public boolean isDeviceArcCapable() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact( 50, _data, _reply, 0 );
                    _reply.readException();
                    if(_reply.readInt() != 0){
                        _result = true;
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 51, one-way; the boolean is sent as 1 or 0. The matching read is code 52.
             */
            @Override
            public void setArcSetting(boolean arcEnabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeInt(arcEnabled ? 1 : 0);
                    this.mRemote.transact(51, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 52 waits for the reply; it is the read side of code 51.
             */
            @Override
            public boolean getArcSetting() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(52, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0){
                        _result = true;
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 53 waits for the reply; a nonzero int reads as true.
             */
            @Override
            public boolean isFtveDevice() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(53, _data, _reply, 0);
                    _reply.readException();
                    if(_reply.readInt() != 0){
                        _result = true;
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 54, one-way: two strings, then the int.
             */
            @Override
            public void deprecatedInitiateFHTSpatialMapping(String clusterId, String deviceId, int packetLimit) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeInt(packetLimit);
                    this.mRemote.transact(54, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 55, one-way. The int comes before the string, which is the order case 55 reads.
             */
            @Override
            public void onMappingListeningPhaseResults(int packetLimit, String details) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeInt(packetLimit);
                    _data.writeString(details);
                    this.mRemote.transact(55, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 56, one-way, carrying the observer's binder.
             */
            @Override
            public void registerHealthFactorObserver(IHealthFactorObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    this.mRemote.transact(56, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 57, one-way, with the same layout as code 56.
             */
            @Override
            public void unregisterHealthFactorObserver(IHealthFactorObserver observer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(observer != null ? observer.asBinder() : null);
                    this.mRemote.transact(57, _data, null, 1 );
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 58 waits for the reply; the map comes back as whatever readHashMap builds.
             */
            @Override
            public Map getHTTHealthReport() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(58, _data, _reply, 0);
                    _reply.readException();
                    // The class loader is used to recreate any Parcelable values inside the map;
                    // here it is the loader of the Proxy class.
                    Map _result = _reply.readHashMap(getClass().getClassLoader());
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            /**
             * Code 59 waits for the reply: three strings, the int volume, then a response behind a
             * presence marker.
             */
            @Override
            public SetVolumeResponse setVolume(String clusterId, String deviceId, String endpointPath, int volume) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    _data.writeString(endpointPath);
                    _data.writeInt(volume);
                    this.mRemote.transact(59, _data, _reply, 0);
                    _reply.readException();
                    SetVolumeResponse _result = null;
                    // A 0 marker means the service returned null; the response is then left null
                    // without reading further.
                    if(_reply.readInt() != 0){
                        _result = SetVolumeResponse.CREATOR.createFromParcel(_reply);
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 60, one-way. Only the token is written, so the service gets no arguments with
             * this call.
             */
            @Override
            public void registerAsAudioSettingsController() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(60, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 61, one-way, carrying the listener's binder.
             */
            @Override
            public void registerFHTCalibrationEventListener(IFHTCalibrationEventListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(61, _data, null, 1 );
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 62, one-way, with the same layout as code 61.
             */
            @Override
            public void unregisterFHTCalibrationEventListener(IFHTCalibrationEventListener callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.mRemote.transact(62, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 63 waits for the reply even though it has no result, so the caller blocks until
             * the service method returns and sees any exception it recorded.
             */
            @Override
            public void startFHTCalibration() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(63, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 64 waits for the reply; a nonzero int reads as true.
             */
            @Override
            public boolean isInFlexibleHomeTheaterCluster() throws RemoteException {
                boolean _result = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(64, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 65 waits for the reply: clusterId and deviceId out, and a response that may be
             * null back.
             */
            @Override
            public GetAudioSettingsResponse getAudioSettings(String clusterId, String deviceId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(deviceId);
                    this.mRemote.transact(65, _data, _reply, 0);
                    _reply.readException();
                    GetAudioSettingsResponse _result = null;
                    if(_reply.readInt() != 0){
                        _result = GetAudioSettingsResponse.CREATOR.createFromParcel(_reply);
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 66 waits for the reply and reads one string, which may be null.
             */
            @Override
            public String getSupportedClusterTypes() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(66, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 67, one-way; the boolean is sent as 1 or 0.
             */
            @Override
            public void amplessPlayback(boolean enable) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeInt(enable ? 1 : 0);
                    this.mRemote.transact(67, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 68 waits for the reply and rebuilds the info behind a presence marker.
             */
            @Override
            public GroupVolumeUIInfo getGroupVolumeUIInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(68, _data, _reply, 0);
                    _reply.readException();
                    GroupVolumeUIInfo _result = null;
                    if(_reply.readInt() != 0){
                        _result = GroupVolumeUIInfo.CREATOR.createFromParcel(_reply);
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 69, one-way, carrying the listener's binder.
             */
            @Override
            public void registerVideoSessionListener(IVideoSessionListener listener) throws RemoteException{
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(69, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 70, one-way, with the same layout as code 69.
             */
            @Override
            public void unregisterVideoSessionListener(IVideoSessionListener listener) throws RemoteException{
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(70, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 71, one-way, carrying the listener's binder.
             */
            @Override
            public void registerCandidateClusterReadinessChangeListener(ICandidateClusterReadinessChangeListener listener) throws RemoteException{
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(71, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 72, one-way, with the same layout as code 71.
             */
            @Override
            public void unregisterCandidateClusterReadinessChangeListener(ICandidateClusterReadinessChangeListener listener) throws RemoteException{
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.mRemote.transact(72, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }
            
            /**
             * Code 73, one-way: the list first, then the version behind a presence marker.
             */
            @Override
            public void setHomeTheaterCandidateCluster(List<String> candidateClusters, HomeTheaterVersion htVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeStringList(candidateClusters);
                    // For a null version only the 0 marker is written, and case 73 then passes
                    // null without calling CREATOR.
                    if(htVersion != null){
                        _data.writeInt(1);
                        htVersion.writeToParcel(_data, 0);
                    }else{
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(73, _data, null, 1);
                } finally{
                    _data.recycle();
                }
            }

            /**
             * Code 74 waits for the reply and rebuilds the readiness behind a presence marker.
             */
            @Override
            public ClusterReadiness getHomeTheaterCandidateCluster() throws RemoteException{
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(74, _data, _reply, 0);
                    _reply.readException();
                    ClusterReadiness _result = null;
                    if(_reply.readInt() != 0){
                        _result = ClusterReadiness.CREATOR.createFromParcel(_reply);
                    }
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 75, one-way: name, type, then the attribute map.
             */
            public void createCluster(String clusterName, String clusterType, Map clusterAttributes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterName);
                    _data.writeString(clusterType);
                    // writeMap records each entry with its value's type, which is how case 75 can
                    // rebuild the map with readHashMap; a null map goes over as null.
                    _data.writeMap(clusterAttributes);
                    this.mRemote.transact(75, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 76, one-way: id, new name, then the attribute map, in the order case 76 reads
             * them.
             */
            public void updateCluster(String clusterId, String clusterName, Map clusterAttributes) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    _data.writeString(clusterName);
                    _data.writeMap(clusterAttributes);
                    this.mRemote.transact(76, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 77, one-way, carrying only the cluster id.
             */
            public void deleteCluster(String clusterId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    _data.writeString(clusterId);
                    this.mRemote.transact(77, _data, null, 1);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Code 78 waits for the reply and reads one string.
             */
            public String getLocalDeviceId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                    this.mRemote.transact(78, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally{
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Runs on a binder thread for each incoming call. It picks the case by code, reads the
         * arguments in the order Proxy wrote them, calls the subclass's method and, for calls that
         * wait, writes the reply. Returning true tells Binder that the code was handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // One code is handled before the switch: it is answered with the descriptor string and
            // not passed to any service method.
            if (code != 1598968902) {
                switch (code) {
                    // Each case starts with enforceInterface, which reads the token that Proxy
                    // wrote and throws if it names another interface.
                    case 1:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        String playAtClusterId = data.readString();
                        String playAtStreamId = data.readString();
                        String playAtTrackId = data.readString();
                        long playAtTime = data.readLong();
                        // A null binder gives a null callback here, so the service method must
                        // handle a missing callback.
                        IPlayAtAvailableCallback playAtCallback = IPlayAtAvailableCallback.Stub.asInterface(data.readStrongBinder());

                        // No reply is written because Proxy sends this code as one-way.
                        onReadyForPlayAt(playAtClusterId, playAtStreamId, playAtTrackId, playAtTime, playAtCallback);
                        return true;
                    case 2:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The marker is read before the stream and before the strings, which
                        // matches Proxy's write order.
                        ParcelableIAudioStream _arg02 = data.readInt() != 0 ? ParcelableIAudioStream.CREATOR.createFromParcel(data) : null;
                        // Java evaluates arguments left to right, so the three readString calls
                        // take clusterId, deviceId and sessionId in that order.
                        deprecatedOnAudioBufferReady(_arg02, data.readString(), data.readString(), data.readString());
                        return true;
                    case 3:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result1 = deprecatedIsAudioDistributionMaster();
                        // The no-exception header must come before the value, because Proxy calls
                        // readException before it reads the result.
                        reply.writeNoException();
                        // The boolean goes back as 1 or 0; Proxy treats any nonzero value as true.
                        reply.writeInt(_result1 ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The four strings are read in argument order, matching the four
                        // writeString calls in Proxy.
                        addDeviceComponentState(data.readString(), data.readString(), data.readString(), data.readString());
                        // The reply holds only the header, which is enough for Proxy's
                        // readException to return normally.
                        reply.writeNoException();
                        return true;
                    case 5:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        removeDeviceComponentState(data.readString(), data.readString());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // readInt()!=0 turns the 1 or 0 written by Proxy back into the boolean.
                        deprecatedStopPlayback(data.readString(), data.readInt() != 0);
                        return true;
                    case 7:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The marker is read first, and the stream only when it is nonzero; then
                        // come the three strings.
                        deprecatedEnqueueAudioBuffer(data.readInt() != 0 ? ParcelableIAudioStream.CREATOR.createFromParcel(data) : null,
                                data.readString(), data.readString(), data.readString());
                        return true;
                    case 8:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        String _result2 = deprecatedGetClusterId();
                        reply.writeNoException();
                        // writeString accepts null, which Proxy reads back as null.
                        reply.writeString(_result2);
                        return true;
                    case 9:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        String _result3 = deprecatedGetClusterName();
                        reply.writeNoException();
                        reply.writeString(_result3);
                        return true;
                    case 10:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The int is read before the string, matching Proxy's write order for code
                        // 10.
                        reportDeviceClusterVolumeChanged(data.readInt(), data.readString());
                        return true;
                    case 11:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        ParcelableIAudioStream _arg03 = data.readInt() != 0 ? ParcelableIAudioStream.CREATOR.createFromParcel(data) : null;
                        // The timestamp is read last, after the three strings, as Proxy wrote it.
                        deprecatedOnAudioBufferAvailable(_arg03, data.readString(), data.readString(), data.readString(), data.readLong());
                        return true;
                    case 12:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        deprecatedRequestClientStop(data.readString(), data.readString());
                        return true;
                    case 13:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        stopClusterPlayer(data.readString(), data.readString());
                        return true;
                    case 14:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The long is read in third place, between deviceId and trackId.
                        requestClientSeekTo(data.readString(), data.readString(), data.readLong(), data.readString());
                        return true;
                    case 15:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result4 = shouldDisableBluetoothDuringPlayback();
                        reply.writeNoException();
                        reply.writeInt(_result4 ? 1 : 0);
                        return true;
                    case 16:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The immediate flag is decoded from an int between the second and fourth
                        // strings.
                        stopPlayback(data.readString(), data.readString(), data.readInt() != 0, data.readString());
                        return true;
                    case 17:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The marker and stream come first, then four strings; this is the layout
                        // of code 7 plus trackId.
                        enqueueAudioBuffer(data.readInt() != 0 ? ParcelableIAudioStream.CREATOR.createFromParcel(data) : null, data.readString(),
                                data.readString(), data.readString(), data.readString());
                        return true;
                    case 18:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The marker and stream, four strings, then the long timestamp.
                        onAudioBufferAvailable(data.readInt() != 0 ? ParcelableIAudioStream.CREATOR.createFromParcel(data) : null,
                                data.readString(), data.readString(), data.readString(), data.readString(), data.readLong());
                        return true;
                    case 19:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        ClusterData[] _result5 = getClusterData();
                        reply.writeNoException();
                        // Flag 1 marks the array as a return value; a null array is written as
                        // length -1, which Proxy reads back as null.
                        reply.writeTypedArray(_result5, 1);
                        return true;
                    case 20:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        ClusterAudioInfo[] _result6 = getClusterAudioInfo();
                        reply.writeNoException();
                        reply.writeTypedArray(_result6, 1);
                        return true;
                    case 21:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result7 = getDisableSingletonSpotifyPolicy();
                        reply.writeNoException();
                        reply.writeInt(_result7 ? 1 : 0);
                        return true;
                    case 22:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The long is read after both strings, as Proxy wrote it.
                        resumePlayback(data.readString(), data.readString(), data.readLong());
                        return true;
                    case 23:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // This is the same decoding as case 16, but it goes to
                        // stopPlaybackTransient.
                        stopPlaybackTransient(data.readString(), data.readString(), data.readInt() != 0, data.readString());
                        return true;
                    case 24:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        LocalInputAssociationInfo[] _result8 = getLocalInputAssociationInfo();
                        reply.writeNoException();
                        // A null array is written as length -1, and Proxy returns null for it.
                        reply.writeTypedArray(_result8, 1);
                        return true;
                    case 25:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result9 = getHomeTheaterModeEnabled();
                        reply.writeNoException();
                        reply.writeInt(_result9 ? 1 : 0);
                        return true;
                    case 26:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        double _result10 = getAvlsTvSkew();
                        reply.writeNoException();
                        // The double is written right after the header, where Proxy's readDouble
                        // expects it.
                        reply.writeDouble(_result10);
                        return true;
                    case 27:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // One double in, no reply out.
                        setAvlsTvSkew(data.readDouble());
                        return true;
                    case 28:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The listener's binder is turned back into an interface; a null binder
                        // becomes a null listener.
                        registerHomeTheaterModeChangeListener(IHomeTheaterModeChangeListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 29:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        unregisterHomeTheaterModeChangeListener(IHomeTheaterModeChangeListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 30:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The int is passed to the service method unchanged.
                        setBondedDeviceVolume(data.readInt());
                        return true;
                    case 31:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        adjustBondedDeviceVolume(data.readInt());
                        return true;
                    case 32:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // A nonzero int is decoded as enabled.
                        setGamingMode(data.readInt() != 0);
                        return true;
                    case 33:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result11 = getGamingMode();
                        reply.writeNoException();
                        reply.writeInt(_result11 ? 1 : 0);
                        return true;
                    case 34:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        setDeviceControlAvlsMode(data.readInt() != 0);
                        return true;
                    case 35:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result12 = getDeviceControlAvlsMode();
                        reply.writeNoException();
                        reply.writeInt(_result12 ? 1 : 0);
                        return true;
                    case 36:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The stream id is read and the holder written behind a presence marker.
                        AudioStreamHolder _result13 = getAudioStream(data.readString());
                        reply.writeNoException();
                        if (_result13 != null) {
                            reply.writeInt(1);
                            // Flag 1 marks the holder as a return value; it is written right after
                            // the marker, as Proxy expects.
                            _result13.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 37:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // A count of -1 in the request gives null, so the service method can
                        // receive a null list.
                        List<String> _result14 = exchangeCapabilities(data.createStringArrayList());
                        reply.writeNoException();
                        // A null result is written as -1, and Proxy reads that back as null.
                        reply.writeStringList(_result14);
                        return true;
                    case 38:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        registerHomeTheaterAudioConfigChangeListener(IHomeTheaterAudioConfigChangeListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 39:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        unregisterHomeTheaterAudioConfigChangeListener(IHomeTheaterAudioConfigChangeListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 40:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // One float in, no reply out.
                        setQuality(data.readFloat());
                        return true;
                    case 41:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        float _result15 = getQuality();
                        reply.writeNoException();
                        reply.writeFloat(_result15);
                        return true;
                    case 42:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The int is written after the header; Proxy reads it back unchanged.
                        int _result16 = getHardwareConfiguration();
                        reply.writeNoException();
                        reply.writeInt(_result16);
                        return true;
                    case 43:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // Three strings in the order clusterId, deviceId, trackId.
                        onReadyForGaplessTransition(data.readString(), data.readString(), data.readString());
                        return true;
                    case 44:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        setAudioTrackVolume(data.readFloat());
                        return true;
                    case 45:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // A null range is sent as marker 0 with nothing after it.
                        AVSyncSeekBarRange _result17 = getAVSyncSeekBarRange();
                        reply.writeNoException();
                        if (_result17 != null) {
                            reply.writeInt(1);
                            _result17.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 46:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The listener's binder is turned back into an interface, or null.
                        registerHomeTheaterSoftApSetupChangeListener(IHomeTheaterSoftApSetupChangeListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 47:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        unregisterHomeTheaterSoftApSetupChangeListener(IHomeTheaterSoftApSetupChangeListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 48:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result18 = isSoftApSetupComplete();
                        reply.writeNoException();
                        reply.writeInt(_result18 ? 1 : 0);
                        return true;
                    case 49:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result19 = isAvlsuSupported();
                        reply.writeNoException();
                        reply.writeInt(_result19 ? 1 : 0);
                        return true;
                    case 50:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result20 = isDeviceArcCapable();
                        reply.writeNoException();
                        reply.writeInt(_result20 ? 1 : 0);
                        return true;
                    case 51:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        setArcSetting(data.readInt() != 0);
                        return true;
                    case 52:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result21 = getArcSetting();
                        reply.writeNoException();
                        reply.writeInt(_result21 ? 1 : 0);
                        return true;
                    case 53:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        boolean _result22 = isFtveDevice();
                        reply.writeNoException();
                        reply.writeInt(_result22 ? 1 : 0);
                        return true;
                    case 54:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // Two strings, then the int.
                        deprecatedInitiateFHTSpatialMapping(data.readString(), data.readString(), data.readInt());
                        return true;
                    case 55:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The int is read before the string, matching Proxy's order for code 55.
                        onMappingListeningPhaseResults(data.readInt(), data.readString());
                        return true;
                    case 56:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        registerHealthFactorObserver(IHealthFactorObserver.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 57:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        unregisterHealthFactorObserver(IHealthFactorObserver.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 58:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        Map _result23 = getHTTHealthReport();
                        reply.writeNoException();
                        // writeMap tags each value with its type; Proxy rebuilds the map with
                        // readHashMap.
                        reply.writeMap(_result23);
                        return true;
                    case 59:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // Three strings and then the int are read in argument order, and the
                        // response goes back behind a marker.
                        SetVolumeResponse _result24 = setVolume(data.readString(), data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        if (_result24 != null) {
                            reply.writeInt(1);
                            _result24.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                      // Cases 60 to 66 are wrapped in braces so that each can declare its own
                      // local named _result without clashing in the shared switch scope.
                      case 60: {
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // No reply is written because Proxy sends code 60 as one-way.
                        registerAsAudioSettingsController();
                        return true;
                      }
                      case 61: {
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        registerFHTCalibrationEventListener(com.amazon.whad.api.IFHTCalibrationEventListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                      }
                      case 62: {
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        unregisterFHTCalibrationEventListener(com.amazon.whad.api.IFHTCalibrationEventListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                      }
                      case 63: {
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The header is written only after startFHTCalibration returns, which is
                        // what Proxy's blocking transact waits for.
                        startFHTCalibration();
                        reply.writeNoException();
                        return true;
                      }
                      case 64: {
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The boolean is written as 1 or 0 after the header.
                        boolean _result = isInFlexibleHomeTheaterCluster();
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        return true;
                      }
                      case 65: {
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The arguments are read into locals first; the order is the same as
                        // Proxy's two writeString calls.
                        String _arg0 = data.readString();
                        String _arg1 = data.readString();
                        GetAudioSettingsResponse _result = getAudioSettings(_arg0, _arg1);
                        reply.writeNoException();
                        if (_result != null) {
                          reply.writeInt(1);
                          _result.writeToParcel(reply, 1);
                        } else {
                          reply.writeInt(0);
                        }
                        return true;
                      }
                      case 66: {
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // A single string goes back after the header; null is allowed.
                        String _result = getSupportedClusterTypes();
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                      }
                    // Case 68 appears before case 67 in the switch; case order does not affect
                    // which one a code selects.
                    case 68:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        GroupVolumeUIInfo _result25 = getGroupVolumeUIInfo();
                        reply.writeNoException();
                        if(_result25 != null) {
                            reply.writeInt(1);
                            _result25.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 67:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // A nonzero int is decoded as true.
                        amplessPlayback( data.readInt() != 0 ? true : false );
                        return true;
                   case 69:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The listener's binder is turned back into an interface, or null.
                        registerVideoSessionListener(com.amazon.whad.api.IVideoSessionListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 70:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        unregisterVideoSessionListener(com.amazon.whad.api.IVideoSessionListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 71:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        registerCandidateClusterReadinessChangeListener(com.amazon.whad.api.ICandidateClusterReadinessChangeListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 72:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        unregisterCandidateClusterReadinessChangeListener(com.amazon.whad.api.ICandidateClusterReadinessChangeListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 73:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The candidate list is read first, and may be null when Proxy sent a null
                        // list.
                        List<String> _arg0 = data.createStringArrayList();
                        // A 0 marker yields a null version without reading further.
                        HomeTheaterVersion _arg1 = data.readInt() != 0 ? HomeTheaterVersion.CREATOR.createFromParcel(data) : null;
                        setHomeTheaterCandidateCluster(_arg0, _arg1);
                        return true;
                    case 74:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The readiness is written behind a presence marker; a null result is
                        // written as 0 alone.
                        ClusterReadiness _htCandidateResult = getHomeTheaterCandidateCluster();
                        reply.writeNoException();
                        if(_htCandidateResult != null) {
                            reply.writeInt(1);
                            _htCandidateResult.writeToParcel(reply, 1);
                        } else {
                            reply.writeInt(0);
                        }
                        return true;
                    case 75:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        String clusterName = data.readString();
                        String clusterType = data.readString();
                        // getClass() here is the concrete Stub subclass, so its class loader is
                        // used to rebuild any Parcelable values in the map.
                        Map clusterAttr = data.readHashMap(getClass().getClassLoader());
                        createCluster(clusterName, clusterType, clusterAttr);
                        return true;
                    case 76:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        // The three fields are read in the order Proxy wrote them for code 76.
                        String clusterId = data.readString();
                        String newClusterName = data.readString();
                        Map clusterAttributes = data.readHashMap(getClass().getClassLoader());
                        updateCluster(clusterId, newClusterName, clusterAttributes);
                        return true;
                    case 77:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        String clusterIdToDelete = data.readString();
                        // Only the cluster id is read; no reply follows.
                        deleteCluster(clusterIdToDelete);
                        return true;
                    case 78:
                        data.enforceInterface("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
                        String localDeviceId = getLocalDeviceId();
                        reply.writeNoException();
                        // The id string is written after the header; null is allowed.
                        reply.writeString(localDeviceId);
                        return true;
                    default:
                        // Codes not listed in this switch go to Binder's own handler.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // The descriptor is written as the only content of the reply, with no no-exception
            // header in front of it.
            reply.writeString("com.amazon.whad.api.IWholeHomeAudioServiceAPI");
            return true;
        }
    }
}
