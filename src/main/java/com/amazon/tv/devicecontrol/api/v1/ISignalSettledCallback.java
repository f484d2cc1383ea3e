/*
 * Reports across processes how waiting for an input's signal ended: settled, timed out, or failed
 * with an error string. The Proxy turns each call into a blocking transact that carries the
 * interface token and any argument. On the receiving side, the Stub checks the token, reads the
 * argument and calls the matching method. Nothing here limits a sender to only one of the three
 * calls.
 */
package com.amazon.tv.devicecontrol.api.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Tells whether the signal of an input settled in time.
 */
public interface ISignalSettledCallback extends IInterface {
    void onSettled() throws RemoteException;

    void onTimeout() throws RemoteException;

    void onError(String error) throws RemoteException;

    abstract class Stub extends Binder implements ISignalSettledCallback {
        private static final String DESCRIPTOR = "com.amazon.tv.devicecontrol.api.v1.ISignalSettledCallback";
        /**
         * One code per method, in declaration order from FIRST_CALL_TRANSACTION; the proxy and
         * stub must agree on all three.
         */
        static final int TRANSACTION_onSettled = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onTimeout = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * In-process binders return the implementer itself, so calls skip parcelling, while remote
         * ones are wrapped in a Proxy.
         */
        public static ISignalSettledCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISignalSettledCallback) {
                return (ISignalSettledCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Unknown codes go to Binder's default handling, and INTERFACE_TRANSACTION answers
            // with the descriptor.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSettled: {
                    // Throws SecurityException before onSettled runs if the incoming token isn't
                    // this descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    onSettled();
                    // An empty success reply lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTimeout: {
                    data.enforceInterface(DESCRIPTOR);
                    onTimeout();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A null string written by the proxy arrives here as null.
                    onError(_arg0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISignalSettledCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSettled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // This is a two-way call with flags 0, so the sender waits until the receiver
                    // has handled onSettled.
                    mRemote.transact(Stub.TRANSACTION_onSettled, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so both parcels return to the pool when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTimeout() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTimeout, data, reply, 0);
                    reply.readException();
                } finally {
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
