/*
 * Binder interface through which a one-way onEventProcessed callback, carrying a sequence ID, a
 * status and an optional TimeSequenceEntry, crosses process boundaries. Stub is the receiving side
 * that unpacks transactions and calls the implementation; Proxy is the calling side that packs the
 * same three values in the same order and sends them without waiting for a reply. _Parcel frames
 * the entry with a presence marker so null can be sent.
 */
package com.amazon.timesequencebuilder.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IEntryProcessedCallback extends IInterface {
    abstract class Stub extends Binder implements IEntryProcessedCallback {
        public Stub() {
            attachInterface(this, "com.amazon.timesequencebuilder.api.IEntryProcessedCallback");
        }

        /**
         * Returns the Stub itself when the binder lives in this process, so calls are direct;
         * otherwise it wraps the binder in a Proxy. Null in gives null out.
         */
        public static IEntryProcessedCallback asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface i = obj.queryLocalInterface("com.amazon.timesequencebuilder.api.IEntryProcessedCallback");
            if (i != null && i instanceof IEntryProcessedCallback) {
                return (IEntryProcessedCallback) i;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Rejects call transactions whose data does not start with this interface's
                // descriptor, which Proxy always writes first.
                data.enforceInterface("com.amazon.timesequencebuilder.api.IEntryProcessedCallback");
            }
            switch (code) {
                case TRANSACTION_onEventProcessed: {
                    int _arg0;
                    _arg0 = data.readInt();
                    int _arg1;
                    _arg1 = data.readInt();
                    TimeSequenceEntry _arg2;
                    // The presence marker is read first; after it, TimeSequenceEntry.CREATOR reads
                    // the entry type and picks the subclass.
                    _arg2 = _Parcel.readTypedObject(data, TimeSequenceEntry.CREATOR);
                    this.onEventProcessed(_arg0, _arg1, _arg2);
                    // No reply is written because the call is one-way and the proxy passes no
                    // reply parcel.
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.amazon.timesequencebuilder.api.IEntryProcessedCallback");
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Both sides must agree on this code, the first user transaction code.
         */
        static final int TRANSACTION_onEventProcessed =
                (IBinder.FIRST_CALL_TRANSACTION + 0);

        private static class Proxy implements IEntryProcessedCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEventProcessed(int sequenceId, int status, TimeSequenceEntry entry) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.timesequencebuilder.api.IEntryProcessedCallback");
                    _data.writeInt(sequenceId);
                    _data.writeInt(status);
                    _Parcel.writeTypedObject(_data, entry, 0);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so
                    // failures inside the remote onEventProcessed do not reach the caller.
                    mRemote.transact(Stub.TRANSACTION_onEventProcessed, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public void onEventProcessed(int sequenceId, int status, TimeSequenceEntry entry) throws RemoteException;

    class _Parcel {
        private static <T> T readTypedObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
            // Marker 1 means an object follows and 0 means null; this must mirror writeTypedObject
            // exactly or every following field is misread.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends android.os.Parcelable>
        void writeTypedObject(android.os.Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
