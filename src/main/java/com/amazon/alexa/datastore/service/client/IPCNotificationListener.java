/*
 * Carries data-change notifications and subscription errors across the binder to a listener. A
 * holder of a remote IBinder gets a Proxy from asInterface. Its methods flatten the arguments into
 * a Parcel in a fixed order and make a blocking transact. In the listener's process,
 * Stub.onTransact reads the same fields back in the same order and calls the concrete
 * onNotification or onFailure. Both ends must agree on the descriptor, the transaction codes and
 * the field order, so any change to Stub and Proxy has to be made in both together.
 */
package com.amazon.alexa.datastore.service.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Notifications of changed data for a subscription, as a NotificationType value, the
 * namespace and the new value; or an error of the subscription.
 */
public interface IPCNotificationListener extends IInterface {
    void onNotification(int notificationType, String namespace, IPCParcelableObject object) throws RemoteException;

    void onFailure(IPCDataStoreError error) throws RemoteException;

    abstract class Stub extends Binder implements IPCNotificationListener {
        private static final String DESCRIPTOR = "com.amazon.alexa.datastore.service.client.IPCNotificationListener";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, and the receiving side picks the method by
         * the number alone. Reordering them breaks a peer built with the other order.
         */
        static final int TRANSACTION_onNotification = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPCNotificationListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder lives in this process, the local object is returned and calls skip
            // parceling entirely. A binder from another process gets a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPCNotificationListener) {
                return (IPCNotificationListener) iin;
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
                case TRANSACTION_onNotification: {
                    // Throws SecurityException when the caller wrote a different interface token,
                    // so a mismatched peer fails instead of misreading the fields that follow.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    // A leading int flags presence: 0 means a null object, and any other value
                    // means the parcelled value follows. This mirrors what Proxy.onNotification
                    // writes.
                    IPCParcelableObject _arg2 = data.readInt() != 0 ? IPCParcelableObject.CREATOR.createFromParcel(data) : null;
                    onNotification(_arg0, _arg1, _arg2);
                    // Writes the empty exception header that Proxy's reply.readException consumes
                    // before it returns.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onFailure: {
                    data.enforceInterface(DESCRIPTOR);
                    IPCDataStoreError _arg0 = data.readInt() != 0 ? IPCDataStoreError.CREATOR.createFromParcel(data) : null;
                    onFailure(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPCNotificationListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onNotification(int notificationType, String namespace, IPCParcelableObject object) throws RemoteException {
                // Both parcels are taken from the shared pool and go back through recycle in
                // finally, even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(notificationType);
                    data.writeString(namespace);
                    if (object != null) {
                        data.writeInt(1);
                        object.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call: the caller waits until the listener's
                    // onTransact has returned and the reply is filled.
                    mRemote.transact(Stub.TRANSACTION_onNotification, data, reply, 0);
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
                    if (error != null) {
                        data.writeInt(1);
                        error.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onFailure, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
