package com.amazon.alexa.datastore.service.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The <code>UnsubscribeResultCallback</code> interface defines the result callbacks of
 * <code>DataStoreService.unsubscribe</code> method. There are two callbacks supported by this
 * interface, <code>onSuccess</code> and <code>onFailure</code>.
 */
public interface IPCUnsubscribeResultCallback extends IInterface {
    /**
     * The system calls this method back on a successful Unsubscribe operation.
     *
     * @throws RemoteException exception
     */
    void onSuccess() throws RemoteException;

    /**
     * The system calls this method on any failure of the Unsubscribe operation.
     *
     * @param error An <code>IPCDataStoreError</code> object that acts as a container for error
     *              information.
     * @throws RemoteException exception
     */
    void onFailure(IPCDataStoreError error) throws RemoteException;

    /**
     * This class provides an easy-to-use abstract class to handle all different callback combinations.
     */
    abstract class Stub extends Binder implements IPCUnsubscribeResultCallback {
        /**
         * Both sides must use this exact descriptor: Proxy writes it as the interface token and
         * onTransact checks it with enforceInterface before reading any arguments.
         */
        private static final String DESCRIPTOR =
            "com.amazon.alexa.datastore.service.client.IPCUnsubscribeResultCallback";
        /**
         * These codes are the wire contract between Proxy and onTransact. Renumbering or
         * reordering them breaks peers built with the other numbering.
         */
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailure = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // asInterface in the same process returns the stub itself rather than a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IPCUnsubscribeResultCallback interface,
         * generating a proxy if needed.
         */
        public static IPCUnsubscribeResultCallback asInterface(IBinder obj) {
            // A null binder gives null, not a Proxy.
            if (obj == null) {
                return null;
            }
            // A local object is returned directly. A remote binder is wrapped in a Proxy that
            // marshals every call through transact.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IPCUnsubscribeResultCallback) {
                return (IPCUnsubscribeResultCallback) iInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the binder's descriptor query without enforcing the interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCDataStoreError error;
                    // The leading int is a presence flag that must mirror Proxy.onFailure. 0 means
                    // the error is null and nothing follows; any other value means a parceled
                    // IPCDataStoreError follows.
                    if (0 != data.readInt()) {
                        error = IPCDataStoreError.CREATOR.createFromParcel(data);
                    } else {
                        error = null;
                    }
                    onFailure(error);
                    reply.writeNoException();
                    return true;
                }

                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IPCUnsubscribeResultCallback {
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
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_onSuccess, data, reply, 0);
                    // Rethrows any exception the remote side wrote with writeNoException's
                    // counterpart. It has to come after transact.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onFailure(IPCDataStoreError error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 followed by the error body, or 0 with no body for null, matching
                    // the flag read in onTransact.
                    if (null != error) {
                        data.writeInt(1);
                        error.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
