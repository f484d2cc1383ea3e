package com.amazon.userperceivedfatals.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Clients implement this interface to be notified when their entry has been processed by a server.
 */
public interface IEntryProcessedCallback extends IInterface {

    /**
     * Called by a server once it has processed a client's entry.
     * Use this interface to notify the client of the processing state of its entry.
     * Consider implementing retry logic for unsuccessful submissions.
     *
     * @param requestId       (the int id that the client passed when it called {@link IUserPerceivedFatalsServer#submitEntry(int, IEntryProcessedCallback, UserPerceivedFatalsMetricEntry)})
     * @param processingState (the processing state of the entry)
     * @param entry (the original unmodified submitted entry object)
     */
    void onEntryProcessed(int requestId, int processingState, UserPerceivedFatalsMetricEntry entry) throws RemoteException;

    /**
     * Receiving side: a subclass implements onEntryProcessed, and this class unpacks incoming
     * transactions into calls to it.
     */
    abstract class Stub extends Binder implements IEntryProcessedCallback {
        /**
         * This token is written by Proxy and checked by enforceInterface, so both ends must use
         * the same string.
         */
        private static final String DESCRIPTOR = "com.amazon.userperceivedfatals.api.IEntryProcessedCallback";
        /**
         * The transaction code that Proxy sends and onTransact matches. Both sides must agree on
         * it.
         */
        private static final int CODE_onEntryProcessed = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A local object found under DESCRIPTOR is returned as is,
         * so calls in the same process skip the Parcel; otherwise calls go through a Proxy.
         */
        public static IEntryProcessedCallback asInterface(IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IEntryProcessedCallback)) {
                return (IEntryProcessedCallback) iInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case CODE_onEntryProcessed: {
                    // Rejects a parcel whose interface token differs before any field is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads must follow Proxy's write order: requestId, result, a presence flag,
                    // then the entry.
                    int requestId = data.readInt();
                    int result = data.readInt();
                    UserPerceivedFatalsMetricEntry entry;
                    // A flag of 0 means the sender passed a null entry.
                    if (data.readInt() != 0) {
                        entry = UserPerceivedFatalsMetricEntry.CREATOR.createFromParcel(data);
                    } else {
                        entry = null;
                    }
                    onEntryProcessed(requestId, result, entry);
                    return true;
                }
                // Answers the standard query for the interface name.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IEntryProcessedCallback {
            private IBinder mRemote;

            Proxy(final IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onEntryProcessed(final int requestId, final int result, final UserPerceivedFatalsMetricEntry entry) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(requestId);
                    parcel.writeInt(result);
                    if (entry != null) {
                        parcel.writeInt(1);
                        entry.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // FLAG_ONEWAY returns without waiting, so there is no reply parcel and
                    // exceptions thrown by the receiver never reach this caller.
                    mRemote.transact(Stub.CODE_onEntryProcessed, parcel, null, FLAG_ONEWAY);
                } finally {
                    // This is in finally so the parcel is recycled even when transact throws
                    // RemoteException.
                    parcel.recycle();
                }
            }
        }
    }
}
