/*
 * Binder interface that tells a client when content with a given ID can play, and at what time in
 * nanoseconds. Subclasses of Stub register themselves under DESCRIPTOR when constructed and
 * receive the content ID and time through onTransact. Proxy sends the same two values one way from
 * the other process, so the sender does not wait.
 */
package com.amazon.whad.api;

public interface IPlayAtAvailableCallback extends android.os.IInterface {


    abstract class Stub extends android.os.Binder implements IPlayAtAvailableCallback {

        private static final String DESCRIPTOR = "com.amazon.whad.api.IPlayAtAvailableCallback";
        static final int TRANSACTION_onPlayAtAvailable = android.os.IBinder.FIRST_CALL_TRANSACTION;

        /**
         * attachInterface lets queryLocalInterface find this object, so asInterface returns it
         * directly in the same process instead of building a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPlayAtAvailableCallback asInterface(final android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            final android.os.IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IPlayAtAvailableCallback) {
                return (IPlayAtAvailableCallback) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The Stub is itself the Binder, so it returns this. Proxy returns the remote binder
            // instead.
            return this;
        }

        @Override
        public boolean onTransact(final int code, final android.os.Parcel data, final android.os.Parcel reply,
                                  final int flags) throws android.os.RemoteException {
            switch (code) {
                case TRANSACTION_onPlayAtAvailable: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the string before the long, the order Proxy writes them in, since Java
                    // evaluates arguments left to right.
                    this.onPlayAtAvailable(data.readString(), data.readLong());
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IPlayAtAvailableCallback {

            private android.os.IBinder mRemote;

            Proxy(final android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onPlayAtAvailable(final String contentId, final long playAtTimeNanos) throws android.os.RemoteException {
                final android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(contentId);
                    _data.writeLong(playAtTimeNanos);
                    // One-way: transact returns without waiting, so no reply parcel is used and no
                    // exception from the handler reaches the caller.
                    mRemote.transact(Stub.TRANSACTION_onPlayAtAvailable, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

        }
    }

    void onPlayAtAvailable(final String contentId, final long playAtTimeNanos) throws android.os.RemoteException;
}
