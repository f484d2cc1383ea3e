/*
 * One-way Binder channel that reports a count of video sessions as an int. Proxy writes the
 * descriptor token and the count and sends them with FLAG_ONEWAY. Stub.onTransact checks the
 * token, reads the count and calls the local onVideoSessionsChange. The count is passed on as
 * received, with no range check, and the sender does not wait for the handler.
 */
package com.amazon.whad.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL interface for video session change callbacks.
 */
public interface IVideoSessionListener extends IInterface {

    abstract class Stub extends Binder implements IVideoSessionListener {

        private static final String DESCRIPTOR = "com.amazon.whad.api.IVideoSessionListener";

        /**
         * Equal to IBinder.FIRST_CALL_TRANSACTION, and shared by Proxy and onTransact.
         */
        static final int TRANSACTION_onVideoSessionsChange = android.os.IBinder.FIRST_CALL_TRANSACTION;

        /**
         * Returns the local listener when queryLocalInterface finds one under DESCRIPTOR,
         * otherwise a Proxy. A null binder gives null.
         */
        public static IVideoSessionListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface iInterface = binder.queryLocalInterface(IVideoSessionListener.Stub.DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IVideoSessionListener) {
                return (IVideoSessionListener) iInterface;
            }
            return new IVideoSessionListener.Stub.Proxy(binder);
        }

        private static class Proxy implements IVideoSessionListener {

            private IBinder mRemote;

            Proxy(final IBinder remote) {
                mRemote = remote;
            }

            @Override
            public void onVideoSessionsChange(final int count) throws RemoteException {
                final Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(IVideoSessionListener.Stub.DESCRIPTOR);
                    _data.writeInt(count);
                    // FLAG_ONEWAY with a null reply: the caller does not block, and onTransact
                    // sends nothing back.
                    mRemote.transact(IVideoSessionListener.Stub.TRANSACTION_onVideoSessionsChange, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }

        @Override
        public boolean onTransact(final int code, final android.os.Parcel data, final android.os.Parcel reply,
                                  final int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_onVideoSessionsChange: {
                    // Throws SecurityException if the parcel's token does not match DESCRIPTOR,
                    // before any payload is read.
                    data.enforceInterface(IVideoSessionListener.Stub.DESCRIPTOR);
                    this.onVideoSessionsChange(data.readInt());
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    void onVideoSessionsChange(int videoSessions) throws RemoteException;
}
