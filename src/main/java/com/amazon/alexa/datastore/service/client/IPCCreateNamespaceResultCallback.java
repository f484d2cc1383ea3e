/*
 * Reports an outcome across a Binder: onSuccess carries no data, while onFailure carries an
 * optional IPCDataStoreError. Calling asInterface on a remote binder gives a Proxy that packs the
 * interface token and any arguments into a Parcel and transacts. In the receiving process, a Stub
 * subclass unpacks them in onTransact and calls its own implementation. What the Proxy writes and
 * what the Stub reads must stay in the same order.
 */
package com.amazon.alexa.datastore.service.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPCCreateNamespaceResultCallback extends IInterface {
    /** Local-side IPC implementation stub class. */
    public abstract class Stub extends Binder implements IPCCreateNamespaceResultCallback {
        /**
         * Must match on both ends: the Proxy writes it as the first field and onTransact rejects
         * requests whose token differs.
         */
        private static final String DESCRIPTOR = "com.amazon.alexa.datastore.service.client.IPCCreateNamespaceResultCallback";

        /**
         * Cast an IBinder object into an com.amazon.alexa.datastore.service.client.IPCCreateNamespaceResultCallback
         * interface, generating a proxy if needed.
         */
        public static IPCCreateNamespaceResultCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null local interface means caller and implementation share a process, so the
            // Stub is returned and called directly without a transaction.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IPCCreateNamespaceResultCallback))) {
                return ((IPCCreateNamespaceResultCallback) iin);
            }
            return new IPCCreateNamespaceResultCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onSuccess: {
                    // Only the token is read here, because the Proxy's onSuccess writes nothing
                    // after it.
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    com.amazon.alexa.datastore.service.client.IPCDataStoreError _arg0;
                    // Reads the presence flag the Proxy writes before the error; without it, a
                    // null error could not be told apart from one with fields.
                    if ((0 != data.readInt())) {
                        _arg0 = com.amazon.alexa.datastore.service.client.IPCDataStoreError.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onFailure(_arg0);
                    // Marks the reply as exception-free so the Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unrecognised codes are left to the base Binder.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IPCCreateNamespaceResultCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sent with flags 0, so the thread blocks until the receiver's onTransact
                    // finishes.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even when the remote call
                    // throws RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailure(IPCDataStoreError error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((error != null)) {
                        _data.writeInt(1);
                        error.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onFailure, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Both sides map methods to these values; changing the offsets without updating the peer
         * sends a call to the wrong method.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);
    }

    public void onSuccess() throws RemoteException;

    public void onFailure(IPCDataStoreError error) throws RemoteException;
}
