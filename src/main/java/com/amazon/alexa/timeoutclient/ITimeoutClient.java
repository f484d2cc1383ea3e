package com.amazon.alexa.timeoutclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITimeoutClient extends IInterface {

    /**
     * Called by the Timeout Manager on the client to indicate that it should be launched. In response, the client
     * should bring itself (or the appropriate activity) to the front of the stack, so that it is visible to the user.
     */
    void launch() throws RemoteException;

    /**
     * Called by the Timeout Manager on the client to indicate that the countdown has been reset. In response, the
     * client should implement any appropriate resets.
     */
    void resetTimeout() throws RemoteException;

    /**
     * Called by the Timeout Manager on the client to indicate that the countdown has been stopped. In response, the
     * client should implement any appropriate resets.
     */
    void stopTimeout() throws RemoteException;

    /**
     * Called by the Timeout Manager on the client to indicate it should dismiss.
     */
    void dismiss() throws RemoteException;

    /**
     * Called by the Timeout Manager on the client to refresh status of stack
     */
    void refreshStackStatus() throws RemoteException;

    /**
     * Local-interface IPC Binder stub implementation that returns the proxy interface for client-to service
     * communication.
     */
    abstract class Stub extends Binder implements ITimeoutClient {
        /**
         * The descriptor must match on both sides of the binder, because every transaction writes
         * it and enforceInterface checks it.
         */
        private static final String DESCRIPTOR = "com.amazon.alexa.timeoutclient.ITimeoutClient";
        /**
         * Transaction codes form the wire contract with the remote side, so renumbering or
         * reordering them breaks old peers.
         */
        private static final int TRANSACTION_launch = 1;
        private static final int TRANSACTION_resetTimeout = 2;
        private static final int TRANSACTION_stopTimeout = 3;
        private static final int TRANSACTION_dismiss = 4;
        private static final int TRANSACTION_refreshStackStatus = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * This returns null for a null binder. A binder from this process is used directly, and
         * any other binder is wrapped in a Proxy.
         */
        public static ITimeoutClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof ITimeoutClient)) {
                return (ITimeoutClient) iin;
            }
            return new ITimeoutClient.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            // INTERFACE_TRANSACTION is answered with the descriptor so a remote caller can check
            // which interface this binder serves.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_launch: {
                // A parcel whose interface token does not match makes enforceInterface throw
                // before the client method runs.
                data.enforceInterface(DESCRIPTOR);
                this.launch();
                return true;
            }
            case TRANSACTION_resetTimeout: {
                data.enforceInterface(DESCRIPTOR);
                this.resetTimeout();
                return true;
            }
            case TRANSACTION_stopTimeout: {
                data.enforceInterface(DESCRIPTOR);
                this.stopTimeout();
                return true;
            }
            case TRANSACTION_dismiss: {
                data.enforceInterface(DESCRIPTOR);
                this.dismiss();
                return true;
            }
            case TRANSACTION_refreshStackStatus: {
                data.enforceInterface(DESCRIPTOR);
                this.refreshStackStatus();
                return true;
            }
            default: {
                // Unknown codes are left to Binder, which returns false for them.
                return super.onTransact(code, data, reply, flags);
            }
            }
        }

        /**
         * Every call is sent with FLAG_ONEWAY and a null reply, so calls return without waiting
         * and remote failures never come back to the caller.
         */
        private static class Proxy implements ITimeoutClient {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void launch() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_launch, data, null, FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled in finally so it is returned to the pool even when
                    // transact throws.
                    data.recycle();
                }
            }

            @Override
            public void resetTimeout() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_resetTimeout, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void stopTimeout() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopTimeout, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void dismiss() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_dismiss, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void refreshStackStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_refreshStackStatus, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

}
