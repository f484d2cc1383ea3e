/*
 * Defines the Binder contract for a server that receives metric entries from clients.
 * Stub.asInterface hands back a same-process implementation directly, or otherwise wraps the
 * binder in Proxy. Proxy writes each call into a Parcel: first the DESCRIPTOR token, then the
 * arguments under a fixed transaction code. Stub.onTransact reads the same fields in the same
 * order and dispatches them to the abstract methods, which a subclass implements. Only
 * getServerVersion waits for a reply; the other two calls are one-way, so the caller gets neither
 * a result nor a remote exception.
 */
package com.amazon.userperceivedfatals.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * An interface to be implemented by the entity that, at runtime, bridges the UserPerceivedFatals SDK with a sink.
 */
public interface IUserPerceivedFatalsServer extends IInterface {
    int getServerVersion() throws RemoteException;
    /**
     * The server sends the outcome later through callback.onEntryProcessed with the same
     * requestId; callback and entry can both arrive as null on the server side.
     */
    void submitEntry(int requestId, IEntryProcessedCallback callback, UserPerceivedFatalsMetricEntry entry) throws RemoteException;

    /**
     * Override the default mapping of an Interaction ID to Owner Component Name.
     * @param interactionId the given interaction ID
     * @param components a list of component names that are considered to be the owner of the interaction ID.
     */
    void setInteractionIdOwnerComponent(String interactionId, List<String> components) throws RemoteException;

    abstract class Stub extends Binder implements IUserPerceivedFatalsServer {
        private static final String DESCRIPTOR = "com.amazon.userperceivedfatals.api.IUserPerceivedFatalsServer";
        /**
         * Each code's offset from FIRST_CALL_TRANSACTION is part of the wire format, so both peers
         * must use the same numbering or calls reach the wrong method.
         */
        private static final int CODE_getServerVersion = IBinder.FIRST_CALL_TRANSACTION;
        private static final int CODE_submitEntry = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int CODE_setInteractionIdOwnerComponent = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * Returns null for a null binder; an object found under DESCRIPTOR by queryLocalInterface
         * is used without marshalling, anything else is reached through Proxy.
         */
        public static IUserPerceivedFatalsServer asInterface(IBinder iBinder) {
            if ((iBinder == null)) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if ((iInterface != null) && (iInterface instanceof IUserPerceivedFatalsServer)) {
                return (IUserPerceivedFatalsServer) iInterface;
            }
            return new Stub.Proxy(iBinder);
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                case CODE_getServerVersion: {
                    // enforceInterface checks the leading token against DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int result = getServerVersion();
                    // The no-exception marker must come before the result, because
                    // Proxy.getServerVersion calls readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case CODE_submitEntry: {
                    data.enforceInterface(DESCRIPTOR);
                    int requestId = data.readInt();
                    IEntryProcessedCallback entryProcessedCallback = IEntryProcessedCallback.Stub.asInterface(data.readStrongBinder());
                    UserPerceivedFatalsMetricEntry entry;
                    // A leading int marks presence: 0 means a null entry, and any other value
                    // means a flattened entry follows, matching the 1/0 that Proxy.submitEntry
                    // writes.
                    if (0 != data.readInt()) {
                        entry = UserPerceivedFatalsMetricEntry.CREATOR.createFromParcel(data);
                    } else {
                        entry = null;
                    }
                    submitEntry(requestId, entryProcessedCallback, entry);
                    // No reply is written because callers send this transaction one-way.
                    return true;
                }
                case CODE_setInteractionIdOwnerComponent: {
                    data.enforceInterface(DESCRIPTOR);
                    String interactionId = data.readString();
                    List<String> components = data.createStringArrayList();
                    setInteractionIdOwnerComponent(interactionId, components);
                    return true;
                }
                // Answers a request for the interface descriptor with DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IUserPerceivedFatalsServer {
            private IBinder mRemote;

            Proxy(final IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getServerVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this call block until the server has written its reply.
                    mRemote.transact(Stub.CODE_getServerVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }


            @Override
            public void submitEntry(final int requestId, final IEntryProcessedCallback callback, final UserPerceivedFatalsMetricEntry entry)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(requestId);
                    data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    if (entry != null) {
                        data.writeInt(1);
                        entry.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply makes this return without waiting, so the
                    // entry's result reaches the client only through the callback.
                    mRemote.transact(Stub.CODE_submitEntry, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setInteractionIdOwnerComponent(String interactionId, List<String> components) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(interactionId);
                    // The list is written after the interaction id, the same order in which
                    // onTransact reads them back.
                    data.writeStringList(components);
                    mRemote.transact(Stub.CODE_setInteractionIdOwnerComponent, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
