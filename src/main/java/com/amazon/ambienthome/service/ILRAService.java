/*
 * Defines a Binder interface with three calls, registerOwner, show and hide, each taking one
 * string. Stub receives calls on the service side, and Proxy sends them from the client side. A
 * caller gets an instance through asInterface, which returns the in-process object when one is
 * attached to the binder and otherwise wraps the binder in a Proxy. Proxy writes the interface
 * token and then the string, and sends transaction code 1, 2 or 3. onTransact checks the token,
 * reads the string and dispatches on that same code, so the two sides must keep one numbering and
 * one write order.
 */
package com.amazon.ambienthome.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILRAService extends IInterface {
    void hide(String str) throws RemoteException;

    void registerOwner(String str) throws RemoteException;

    void show(String str) throws RemoteException;

    /**
     * Implementations extend this class and supply the three methods, and Binder delivers incoming
     * calls to onTransact.
     */
    public static abstract class Stub extends Binder implements ILRAService {
        /**
         * Written by Proxy as the interface token, checked by enforceInterface, and returned for
         * descriptor queries, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.amazon.ambienthome.service.ILRAService";

        /**
         * A null binder gives null; a matching in-process object is used directly, with no
         * marshalling; anything else is wrapped in a Proxy.
         */
        public static ILRAService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && (iInterface instanceof ILRAService)) {
                return (ILRAService) iInterface;
            }
            return new Proxy(obj);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query; the reply is DESCRIPTOR
            // alone, with no exception header.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // Rejects a parcel whose token differs before the string is read.
                        data.enforceInterface(DESCRIPTOR);
                        registerOwner(data.readString());
                        // Lets the Proxy's readException return normally.
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface(DESCRIPTOR);
                        show(data.readString());
                        reply.writeNoException();
                        return true;
                    case 3:
                        data.enforceInterface(DESCRIPTOR);
                        hide(data.readString());
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 3 go to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements ILRAService {
            /**
             * Fallback target, used only when transact returns false; read through getDefaultImpl.
             */
            public static ILRAService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override 
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override 
            public void registerOwner(String alexaDeviceSerialNumber) throws RemoteException {
                // Both parcels come from a pool and are recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come before the string because onTransact checks it before
                    // readString.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(alexaDeviceSerialNumber);
                    // Flags 0 makes a blocking two-way call; code 1 must match the registerOwner
                    // case.
                    if (!this.mRemote.transact(1, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerOwner(alexaDeviceSerialNumber);
                    } else {
                        // Rethrows an exception written into the reply by the service side,
                        // otherwise returns.
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void show(String alexaDeviceSerialNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(alexaDeviceSerialNumber);
                    // Code 2 must match the show case in onTransact.
                    if (!this.mRemote.transact(2, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().show(alexaDeviceSerialNumber);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override 
            public void hide(String alexaDeviceSerialNumber) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(alexaDeviceSerialNumber);
                    // Code 3 must match the hide case in onTransact.
                    if (!this.mRemote.transact(3, _data, _reply, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().hide(alexaDeviceSerialNumber);
                    } else {
                        _reply.readException();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static ILRAService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
