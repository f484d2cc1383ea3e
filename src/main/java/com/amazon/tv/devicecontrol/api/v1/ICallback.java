/*
 * Binder contract that reports a device control command's outcome as success or as an error
 * string. A receiver subclasses Stub and implements both methods. A sender wraps the received
 * IBinder with asInterface, which returns the stub itself within one process and a Proxy
 * otherwise. The Proxy writes the DESCRIPTOR token and the arguments into a Parcel; onTransact
 * checks the token, reads the arguments in the same order and dispatches by code.
 */
package com.amazon.tv.devicecontrol.api.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Outcome of an asynchronous device control command.
 */
public interface ICallback extends IInterface {
    void onSuccess() throws RemoteException;

    void onError(String error) throws RemoteException;

    abstract class Stub extends Binder implements ICallback {
        private static final String DESCRIPTOR = "com.amazon.tv.devicecontrol.api.v1.ICallback";
        /**
         * Both sides dispatch on these codes, so the numbering must match on sender and receiver.
         */
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object when caller and
            // stub share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICallback) {
                return (ICallback) iin;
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
                // Answers the binder framework's standard query for the interface descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess: {
                    data.enforceInterface(DESCRIPTOR);
                    onSuccess();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the Proxy wrote it: the token first, then the error
                    // string.
                    String _arg0 = data.readString();
                    onError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICallback {
            private final IBinder mRemote;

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
                    // Flags 0 makes the call synchronous: it waits for the reply, and
                    // readException rethrows an exception recorded by the receiving side.
                    mRemote.transact(Stub.TRANSACTION_onSuccess, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a pool and go back to it in finally, even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(String error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(error);
                    mRemote.transact(Stub.TRANSACTION_onError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
