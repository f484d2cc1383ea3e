/*
 * Returns the outcome of a subscribe request over the binder: either a subscription id or an
 * error. The service wraps the requester's binder with asInterface and calls the Proxy. The Proxy
 * writes the token and arguments into a Parcel and transacts synchronously. In the requester's
 * process, Stub.onTransact checks the token, reads the same fields in the same order and calls the
 * subclass's onSuccess or onFailure. Codes and parcel layout are a contract between Proxy and
 * Stub, so editing one without the other breaks the exchange.
 */
package com.amazon.alexa.datastore.service.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Result of a subscribe request: the id of the subscription made, or an error.
 */
public interface IPCSubscriptionResultCallback extends IInterface {
    void onSuccess(String subscriptionId) throws RemoteException;

    void onFailure(IPCDataStoreError error) throws RemoteException;

    abstract class Stub extends Binder implements IPCSubscriptionResultCallback {
        private static final String DESCRIPTOR = "com.amazon.alexa.datastore.service.client.IPCSubscriptionResultCallback";
        /**
         * onSuccess takes FIRST_CALL_TRANSACTION and onFailure the next one. Since the receiver
         * dispatches on the number, swapping them swaps the methods called.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCSubscriptionResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPCSubscriptionResultCallback) {
                return (IPCSubscriptionResultCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The id is read without a presence flag. If the service sent a null id,
                    // readString returns null and onSuccess receives it as is.
                    String _arg0 = data.readString();
                    onSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    // A non-zero leading int means an error body follows; a zero hands null to
                    // onFailure.
                    IPCDataStoreError _arg0 = data.readInt() != 0 ? IPCDataStoreError.CREATOR.createFromParcel(data) : null;
                    onFailure(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPCSubscriptionResultCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess(String subscriptionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Written bare with no presence flag, matching the single readString in Stub.
                    data.writeString(subscriptionId);
                    // A two-way call: the service blocks here until the requester's onTransact
                    // returns, and readException then rethrows any reported exception.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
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
                    // Presence flag first, 1 then the error or 0 for null, as Stub expects.
                    if (error != null) {
                        data.writeInt(1);
                        error.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both pooled parcels even if transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
