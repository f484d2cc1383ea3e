/*
 * Binder interface for a server that reports its version, accepts time sequence entries together
 * with a callback, and records an association between two string IDs. Stub decodes incoming
 * transactions by code and calls the abstract methods; Proxy encodes each call in matching order
 * and sends it to the remote binder. Only getServerVersion waits for a reply; submitEntry and
 * createSegmentIdAssociation are sent one-way, so the caller gets nothing back from them directly.
 */
package com.amazon.timesequencebuilder.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ITimeSequenceBuilderServer extends IInterface {
    abstract class Stub extends Binder implements ITimeSequenceBuilderServer {
        public Stub() {
            attachInterface(this, "com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer");
        }

        /**
         * Same-process binders are returned as the Stub itself for direct calls; others are
         * wrapped in a Proxy; null yields null.
         */
        public static ITimeSequenceBuilderServer asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface i = obj.queryLocalInterface("com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer");
            if (i != null && i instanceof ITimeSequenceBuilderServer) {
                return (ITimeSequenceBuilderServer) i;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
                throws android.os.RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // Call transactions must begin with this descriptor, as every Proxy method writes
                // it first.
                data.enforceInterface("com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer");
            }
            switch (code) {
                case TRANSACTION_getServerVersion: {
                    int _result;
                    _result = this.getServerVersion();
                    // The no-exception marker must precede the result so that Proxy's
                    // readException passes and the following int is read as the version.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_submitEntry: {
                    int _arg0;
                    _arg0 = data.readInt();
                    IEntryProcessedCallback _arg1;
                    // The callback arrives as a binder and is turned back into an interface; a
                    // null binder gives a null callback.
                    _arg1 = IEntryProcessedCallback.Stub.asInterface(data.readStrongBinder());
                    TimeSequenceEntry _arg2;
                    // Reads the presence marker, then TimeSequenceEntry.CREATOR reads the type and
                    // the entry's fields; a null entry arrives as null.
                    _arg2 = _Parcel.readTypedObject(data, TimeSequenceEntry.CREATOR);
                    this.submitEntry(_arg0, _arg1, _arg2);
                    // One-way call, so no reply is written.
                    return true;
                }
                case TRANSACTION_createSegmentIdAssociation: {
                    String _arg0;
                    // Strings are read in the order the proxy writes them: the segment ID, then
                    // the session ID.
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    this.createSegmentIdAssociation(_arg0, _arg1);
                    return true;
                }
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer");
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
         * The codes are FIRST_CALL_TRANSACTION plus 0, 1 and 2; Proxy and Stub must use the same
         * numbering or calls reach the wrong method.
         */
        static final int TRANSACTION_getServerVersion =
                (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_submitEntry =
                (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_createSegmentIdAssociation =
                (IBinder.FIRST_CALL_TRANSACTION + 2);

        private static class Proxy implements ITimeSequenceBuilderServer {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getServerVersion() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer");
                    // Flags 0 make this a blocking two-way call whose reply parcel the Stub fills.
                    mRemote.transact(Stub.TRANSACTION_getServerVersion, _data, _reply, 0);
                    // Rethrows an exception reported by the remote side before the int is read.
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void submitEntry(int apiVersion, IEntryProcessedCallback callback, TimeSequenceEntry timeSequenceEntry) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer");
                    _data.writeInt(apiVersion);
                    // Writes the callback's binder, or a null binder when the callback is null.
                    _data.writeStrongInterface(callback);
                    _Parcel.writeTypedObject(_data, timeSequenceEntry, 0);
                    // Returns without waiting for the server, so errors in the server's
                    // submitEntry are not seen here.
                    mRemote.transact(Stub.TRANSACTION_submitEntry, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void createSegmentIdAssociation(String brainSegmentId, String alexaSessionId) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer");
                    _data.writeString(brainSegmentId);
                    _data.writeString(alexaSessionId);
                    mRemote.transact(Stub.TRANSACTION_createSegmentIdAssociation, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    public int getServerVersion() throws RemoteException;

    public void submitEntry(int apiVersion, IEntryProcessedCallback callback, TimeSequenceEntry timeSequenceEntry) throws RemoteException;

    public void createSegmentIdAssociation(String brainSegmentId, String alexaSessionId) throws RemoteException;

    class _Parcel {
        /**
         * Same framing as in IEntryProcessedCallback: a 1 before an object and a 0 for null, so a
         * null entry can be sent.
         */
        private static <T> T readTypedObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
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
