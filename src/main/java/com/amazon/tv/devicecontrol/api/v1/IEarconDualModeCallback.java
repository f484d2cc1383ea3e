/*
 * Carries two callback calls across processes: a mode change with a string, and the end of earcon
 * detection. A caller gets an object from Stub.asInterface. Across processes that object is the
 * Proxy, which writes the interface token and arguments into a Parcel and blocks in transact until
 * the receiver replies. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments in the same order and calls the implementer's method. The descriptor and transaction
 * codes must match in every process using the interface.
 */
package com.amazon.tv.devicecontrol.api.v1;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Mode changes of the earcon dual mode listener, and the end of earcon detection.
 */
public interface IEarconDualModeCallback extends IInterface {
    void onModeChanged(String mode) throws RemoteException;

    void onEarconDetectionComplete() throws RemoteException;

    abstract class Stub extends Binder implements IEarconDualModeCallback {
        private static final String DESCRIPTOR = "com.amazon.tv.devicecontrol.api.v1.IEarconDualModeCallback";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. A process whose codes differ would run
         * the wrong method or fall through to the default case.
         */
        static final int TRANSACTION_onModeChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onEarconDetectionComplete = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null stays null. A binder in this process yields the implementer itself with no
         * marshalling, and any other binder is wrapped in a Proxy.
         */
        public static IEarconDualModeCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEarconDualModeCallback) {
                return (IEarconDualModeCallback) iin;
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
                    // Answers the framework's descriptor query without a token check.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onModeChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    onModeChanged(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEarconDetectionComplete: {
                    data.enforceInterface(DESCRIPTOR);
                    onEarconDetectionComplete();
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IEarconDualModeCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onModeChanged(String mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(mode);
                    // Flags 0 make this a two-way call, so it blocks until the receiver's
                    // onModeChanged returns.
                    mRemote.transact(Stub.TRANSACTION_onModeChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    // Runs in finally, so both parcels go back to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEarconDetectionComplete() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onEarconDetectionComplete, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
