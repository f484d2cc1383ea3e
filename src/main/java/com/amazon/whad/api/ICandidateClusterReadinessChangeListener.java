/*
 * Binder interface that carries ClusterReadiness updates between processes. Proxy packs the object
 * into a parcel and sends a blocking transaction, and Stub.onTransact unpacks it and calls the
 * local onDeviceReadinessChange. The call is two-way: writeNoException on the receiving side and
 * readException on the sending side let an exception from the receiver reach the caller. Both
 * sides must agree on DESCRIPTOR and on the transaction code.
 */
package com.amazon.whad.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for candidate cluster readiness change callbacks.
 */
public interface ICandidateClusterReadinessChangeListener extends IInterface {

    abstract class Stub extends Binder implements ICandidateClusterReadinessChangeListener {

        private static final String DESCRIPTOR = "com.amazon.whad.api.ICandidateClusterReadinessChangeListener";
        /**
         * The literal 1 equals IBinder.FIRST_CALL_TRANSACTION. Proxy sends this code and
         * onTransact dispatches on it, so changing it on one side alone breaks the call.
         */
        static final int TRANSACTION_onDeviceReadinessChange = 1;

        /**
         * Returns the same-process object when queryLocalInterface finds one registered under
         * DESCRIPTOR, which avoids parceling. Any other binder is wrapped in a Proxy, and a null
         * binder gives null.
         */
        public static ICandidateClusterReadinessChangeListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(
                    ICandidateClusterReadinessChangeListener.Stub.DESCRIPTOR);
            if (iInterface != null && iInterface instanceof ICandidateClusterReadinessChangeListener) {
                return (ICandidateClusterReadinessChangeListener) iInterface;
            }
            return new ICandidateClusterReadinessChangeListener.Stub.Proxy(binder);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags)
                throws RemoteException {
            ClusterReadiness readiness;
            switch (code) {
                case TRANSACTION_onDeviceReadinessChange:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence marker written by Proxy. A 0 means the sender passed
                    // null, no ClusterReadiness bytes follow, and null is delivered.
                    readiness = data.readInt() != 0 ? ClusterReadiness.CREATOR.createFromParcel(data) : null;
                    this.onDeviceReadinessChange(readiness);
                    // Must come after the handler call: it tells the waiting Proxy that no
                    // exception occurred, which readException there checks.
                    reply.writeNoException();
                    return true;
                // Answers descriptor queries, so getInterfaceDescriptor on this binder returns
                // DESCRIPTOR.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICandidateClusterReadinessChangeListener {

            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onDeviceReadinessChange(final ClusterReadiness readiness) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();
                try {
                    // The interface token must be written first. enforceInterface on the receiving
                    // side checks it and throws SecurityException on a mismatch.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (readiness != null) {
                        _data.writeInt(1);
                        readiness.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a synchronous call that blocks until onTransact finishes
                    // in the other process.
                    mRemote.transact(ICandidateClusterReadinessChangeListener.Stub.TRANSACTION_onDeviceReadinessChange,
                            _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void onDeviceReadinessChange(final ClusterReadiness readiness) throws RemoteException;
}
