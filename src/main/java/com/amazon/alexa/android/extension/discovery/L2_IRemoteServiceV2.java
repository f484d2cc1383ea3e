/*
 * Defines a Binder IPC contract of fifteen methods and both ends of its wire format, so two
 * processes can pass client handles, request data, activity and session descriptors, surfaces and
 * rectangles between them. On the calling side, Proxy writes a call's arguments into a Parcel in a
 * fixed order and sends them with a numbered transaction code. On the receiving side,
 * Stub.onTransact matches on that code, reads the fields back in the same order and calls the
 * implementing subclass. asInterface picks between a local object and a Proxy. One static default
 * implementation, shared by every Proxy, takes over when the remote binder does not handle a
 * transaction.
 */
package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.SessionDescriptor;

/**
 * Every method throws RemoteException, so any caller must handle a failed cross-process call even
 * when the object turns out to be local.
 */
public interface L2_IRemoteServiceV2 extends IInterface
{
    /**
     * Server-side base: a service subclasses Stub and implements the interface methods, and Binder
     * delivers incoming calls to onTransact below, which unpacks the arguments and invokes them.
     */
    public static abstract class Stub extends Binder implements L2_IRemoteServiceV2
    {
        /**
         * Client-side marshaller wrapping a remote IBinder; each method writes arguments in
         * exactly the order the matching onTransact case reads them, so the two must be edited
         * together.
         */
        private static class Proxy implements L2_IRemoteServiceV2
        {
            /**
             * Fallback implementation read through Stub.getDefaultImpl; it is shared by every
             * Proxy, starts as null, and is only consulted when mRemote.transact returns false.
             */
            public static L2_IRemoteServiceV2 sDefaultImpl;
            /**
             * The binder all transactions go through; it is fixed at construction and returned
             * unchanged by asBinder.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                // Returning the wrapped remote binder rather than this lets the receiving side
                // recognise and unwrap the proxy when it is passed back across processes.
                return this.mRemote;
            }

            @Override
            public boolean L2_supportsTransactVersion(int L2_version) throws RemoteException {
                boolean result = false;
                // Both parcels come from the shared pool and are returned in the finally block on
                // every path, including the early return to the default implementation and any
                // thrown exception.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must be the same descriptor string that onTransact passes to
                    // enforceInterface, otherwise the receiving side rejects the call before
                    // reading any argument.
                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_version);

                    // Flags 0 make this a blocking two-way call. A false result from transact
                    // means the remote side did not handle the code; only then, and only if a
                    // default implementation is set, the call is answered locally instead of from
                    // the reply.
                    if (!this.mRemote.transact(Stub.TRANSACTION_L2_supportsTransactVersion, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().L2_supportsTransactVersion(L2_version);
                    }

                    // Rethrows on this side any exception the server recorded in the reply; on
                    // success it just skips the no-exception marker written by writeNoException.
                    reply.readException();

                    // The boolean travels as an int, and any non-zero value counts as true,
                    // matching the 1 or 0 written at the server.
                    if (reply.readInt() != 0) {
                        result = true;
                    }

                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_connect(L2_IRemoteClient L2_client, String L2_extraData) throws RemoteException {
                // Stays null when no client is passed, so a null binder is written and the server
                // receives no client handle.
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    if (L2_client != null) {
                        iBinder = L2_client.asBinder();
                    }

                    // Wire order for this call: interface token, client binder, then the extra
                    // string; onTransact reads the binder first and the string second.
                    data.writeStrongBinder(iBinder);
                    data.writeString(L2_extraData);

                    // The reply is read when the remote handled the call or when there is no
                    // fallback; the default implementation is used only when both transact failed
                    // and one is set.
                    if (this.mRemote.transact(Stub.TRANSACTION_L2_connect, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().L2_connect(L2_client, L2_extraData);
                    }

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_connectionClosed(L2_IRemoteClient L2_client, String L2_extraData) throws RemoteException {

                // Same layout as L2_connect with a different transaction code: token, client
                // binder or null, then the string.
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    if (L2_client != null) {

                        iBinder = L2_client.asBinder();
                    }

                    data.writeStrongBinder(iBinder);
                    data.writeString(L2_extraData);

                    // Identical fallback rule to L2_connect: delegate only on an unhandled
                    // transaction with a default set.
                    if (this.mRemote.transact(Stub.TRANSACTION_L2_connectionClosed, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_connectionClosed(L2_client, L2_extraData);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_receive(int L2_clientId, int L2_requestId, ActivityDescriptor L2_activityDescriptor, String L2_data) throws RemoteException {

                // Carries two ints and no binder, unlike L2_send, which carries a client binder in
                // the first slot.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_clientId);
                    data.writeInt(L2_requestId);

                    // A nullable Parcelable is preceded by a presence flag: 1 then its fields, or
                    // just 0. The server reads the flag and calls the CREATOR only when it is
                    // non-zero, so without the flag the reader could not tell an absent descriptor
                    // from the next field.
                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }

                    // The string goes last because the server reads it after the optional
                    // descriptor; for a null descriptor the stream is token, clientId, requestId,
                    // 0, string.
                    data.writeString(L2_data);

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_receive, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_receive(L2_clientId, L2_requestId, L2_activityDescriptor, L2_data);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_send(L2_IRemoteClient L2_client, int L2_requestId, ActivityDescriptor L2_activityDescriptor, String L2_data) throws RemoteException {

                // Starts null so that a null client is sent as a null binder instead of failing on
                // asBinder.
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    if (L2_client != null) {
                        iBinder = L2_client.asBinder();
                    }

                    // Layout: token, client binder, request id, descriptor flag and fields if
                    // present, then the data string.
                    data.writeStrongBinder(iBinder);
                    data.writeInt(L2_requestId);

                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);
                    } else {

                        data.writeInt(0);
                    }

                    data.writeString(L2_data);

                    // A handled transaction or missing fallback leads to reading the reply, which
                    // carries no return value, only the exception marker.
                    if (this.mRemote.transact(Stub.TRANSACTION_L2_send, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_send(L2_client, L2_requestId, L2_activityDescriptor, L2_data);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_sendFailure(L2_IRemoteClient L2_client, int L2_clientId, ActivityDescriptor L2_activityDescriptor, int L2_code, String L2_msg, String L2_data) throws RemoteException {

                // Field order here is the longest among these methods: binder, clientId,
                // descriptor flag and fields, code, message, data; the two strings come last in
                // that order.
                IBinder iBinder = null;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    if (L2_client != null) {
                        iBinder = L2_client.asBinder();
                    }

                    data.writeStrongBinder(iBinder);
                    data.writeInt(L2_clientId);

                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);
                    } else {

                        data.writeInt(0);
                    }

                    // The int code is written after the optional descriptor, so the reader must
                    // consume the descriptor before it can reach the code.
                    data.writeInt(L2_code);
                    data.writeString(L2_msg);
                    data.writeString(L2_data);

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_sendFailure, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_sendFailure(L2_client, L2_clientId, L2_activityDescriptor, L2_code, L2_msg, L2_data);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends three optional Parcelables, each with its own presence flag. For example, with
             * a descriptor, no surface and a rectangle, the stream is notifierId, clientId, 1,
             * descriptor fields, 0, 1, rect fields, then the action string.
             */
            @Override
            public void L2_onResourceAvailable(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor, Surface L2_surface, Rect L2_geometry, String L2_action) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_notifierId);
                    data.writeInt(L2_clientId);

                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }
                    // The surface is flagged separately from the descriptor, so either may be
                    // absent without shifting the fields after it.
                    if (L2_surface != null) {

                        data.writeInt(1);
                        L2_surface.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }
                    // The geometry uses the same 1 or 0 presence flag; the server turns a 0 into a
                    // null Rect.
                    if (L2_geometry != null) {

                        data.writeInt(1);
                        L2_geometry.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }

                    // The action string is read last by the server, after all three optional
                    // objects.
                    data.writeString(L2_action);
                    if (this.mRemote.transact(Stub.TRANSACTION_L2_onResourceAvailable, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_onResourceAvailable(L2_notifierId, L2_clientId, L2_activityDescriptor, L2_surface, L2_geometry, L2_action);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_onResourceUnavailable(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor, String L2_action) throws RemoteException {

                // A shorter form of L2_onResourceAvailable: only the descriptor is optional, with
                // no surface or rectangle in the stream.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_notifierId);
                    data.writeInt(L2_clientId);

                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }
                    data.writeString(L2_action);

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_onResourceUnavailable, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_onResourceUnavailable(L2_notifierId, L2_clientId, L2_activityDescriptor, L2_action);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_onRegistered(int L2_registrationId, int L2_clientId, ActivityDescriptor L2_activityDescriptor) throws RemoteException {

                // Two ints and an optional descriptor, with the same flag rule as the other
                // descriptor-carrying calls.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_registrationId);
                    data.writeInt(L2_clientId);

                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_onRegistered, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_onRegistered(L2_registrationId, L2_clientId, L2_activityDescriptor);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_onUnregistered(int L2_registrationId, int L2_clientId, ActivityDescriptor L2_activityDescriptor) throws RemoteException {

                // Wire layout matches L2_onRegistered exactly; only the transaction code tells the
                // two apart on the receiving side.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_registrationId);
                    data.writeInt(L2_clientId);

                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_onUnregistered, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_onUnregistered(L2_registrationId, L2_clientId, L2_activityDescriptor);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_onSessionStarted(int L2_notifierId, int L2_clientId, SessionDescriptor L2_sessionDescriptor) throws RemoteException {

                // Carries a SessionDescriptor instead of an ActivityDescriptor, so the server must
                // decode it with the SessionDescriptor CREATOR.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_notifierId);
                    data.writeInt(L2_clientId);

                    if (L2_sessionDescriptor != null) {

                        data.writeInt(1);
                        L2_sessionDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_onSessionStarted, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_onSessionStarted(L2_notifierId, L2_clientId, L2_sessionDescriptor);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_onSessionEnded(int L2_notifierId, int L2_clientId, SessionDescriptor L2_sessionDescriptor) throws RemoteException {

                // Same layout as L2_onSessionStarted; the transaction code alone separates start
                // from end.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_notifierId);
                    data.writeInt(L2_clientId);

                    if (L2_sessionDescriptor != null) {

                        data.writeInt(1);
                        L2_sessionDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_onSessionEnded, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_onSessionEnded(L2_notifierId, L2_clientId, L2_sessionDescriptor);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_onForeground(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor) throws RemoteException {

                // The foreground, background and hidden calls share one layout: notifierId,
                // clientId, flag, then the optional descriptor.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_notifierId);
                    data.writeInt(L2_clientId);

                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_onForeground, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_onForeground(L2_notifierId, L2_clientId, L2_activityDescriptor);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_onBackground(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor) throws RemoteException {

                // Identical layout to L2_onForeground with its own transaction code.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_notifierId);
                    data.writeInt(L2_clientId);

                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_onBackground, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_onBackground(L2_notifierId, L2_clientId, L2_activityDescriptor);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void L2_onHidden(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor) throws RemoteException {

                // Identical layout to L2_onForeground and L2_onBackground with its own transaction
                // code.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    data.writeInt(L2_notifierId);
                    data.writeInt(L2_clientId);

                    if (L2_activityDescriptor != null) {

                        data.writeInt(1);
                        L2_activityDescriptor.writeToParcel(data, 0);

                    } else {

                        data.writeInt(0);
                    }

                    if (this.mRemote.transact(Stub.TRANSACTION_L2_onHidden, data, reply, 0) || Stub.getDefaultImpl() == null) {

                        reply.readException();

                    } else {

                        Stub.getDefaultImpl().L2_onHidden(L2_notifierId, L2_clientId, L2_activityDescriptor);
                    }
                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes sent by Proxy and matched by onTransact; both peers must agree on each value, so
         * changing or reusing one breaks calls from peers built with the old table. They are not
         * consecutive, and every one lies inside the range Binder reserves for user calls.
         */
        static final int TRANSACTION_L2_connect = 21;
        static final int TRANSACTION_L2_connectionClosed = 31;
        static final int TRANSACTION_L2_onBackground = 142;
        static final int TRANSACTION_L2_onForeground = 141;
        static final int TRANSACTION_L2_onHidden = 143;
        static final int TRANSACTION_L2_onRegistered = 121;
        static final int TRANSACTION_L2_onResourceAvailable = 111;
        static final int TRANSACTION_L2_onResourceUnavailable = 112;
        static final int TRANSACTION_L2_onSessionEnded = 132;
        static final int TRANSACTION_L2_onSessionStarted = 131;
        static final int TRANSACTION_L2_onUnregistered = 122;
        static final int TRANSACTION_L2_receive = 71;
        static final int TRANSACTION_L2_send = 91;
        static final int TRANSACTION_L2_sendFailure = 101;
        static final int TRANSACTION_L2_supportsTransactVersion = 11;

        /**
         * Returns the shared fallback, or null when none is set, in which case proxies always read
         * the remote reply.
         */
        public static L2_IRemoteServiceV2 getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Cast an IBinder object into an com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2 interface,
         * generating a proxy if needed.
         */
        public static L2_IRemoteServiceV2 asInterface(IBinder iBinder) {

            // A null binder yields a null interface rather than a Proxy, so callers must check the
            // result.
            if (iBinder == null) {
                return null;
            }

            // When the binder carries a local object registered under this descriptor and
            // implementing the interface, that object is returned directly and calls skip Parcel
            // marshalling; otherwise, including when the registered object is of another type, a
            // new Proxy wraps the binder.
            IInterface localInterface = iBinder.queryLocalInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
            if (localInterface == null || !(localInterface instanceof L2_IRemoteServiceV2)) {

                return new Proxy(iBinder);
            }

            return (L2_IRemoteServiceV2) localInterface;
        }

        /**
         * Dispatches on the transaction code. Each case checks the interface token, reads
         * arguments in the order Proxy wrote them, calls the implementation, then writes a
         * no-exception marker and returns true; only the version query writes a result value.
         */
        @Override
        public boolean onTransact(int L2_code, Parcel L2_data, Parcel L2_reply, int L2_flags) throws RemoteException {

            // Kept null so the Rect branch below has a value to pass when the presence flag is 0.
            Rect rect = null;
            // Starts false and is set only when the implementation reports support, so the reply
            // int is 1 only in that case.
            boolean L2_supportsTransactVersion = false;

            switch (L2_code) {

                case TRANSACTION_L2_supportsTransactVersion:

                    // Throws SecurityException if the caller wrote a different interface token,
                    // before any argument is read.
                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    boolean L2_isSupported = L2_supportsTransactVersion(L2_data.readInt());
                    L2_reply.writeNoException();

                    if (L2_isSupported) {

                        L2_supportsTransactVersion = true;
                    }

                    // Written after the no-exception marker because the proxy calls readException
                    // before readInt.
                    L2_reply.writeInt(L2_supportsTransactVersion ? 1 : 0);
                    return true;

                case TRANSACTION_L2_connect:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    // Java evaluates arguments left to right, so the binder is read before the
                    // string, matching the Proxy's write order.
                    L2_connect(L2_IRemoteClient.Stub.asInterface(L2_data.readStrongBinder()), L2_data.readString());
                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_connectionClosed:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    L2_connectionClosed(L2_IRemoteClient.Stub.asInterface(L2_data.readStrongBinder()), L2_data.readString());
                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_receive:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    // Reads clientId, requestId, then the flag; for example, a flag of 1 makes the
                    // CREATOR read the descriptor fields, while a 0 passes null and the next read
                    // is the data string.
                    L2_receive(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null, L2_data.readString());
                    L2_reply.writeNoException();

                    return true;

                case TRANSACTION_L2_send:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Reads the client binder first, then requestId, then the optional descriptor
                    // and data, mirroring L2_send in Proxy.
                    L2_send(L2_IRemoteClient.Stub.asInterface(L2_data.readStrongBinder()), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null, L2_data.readString());

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_sendFailure:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Six arguments in order: binder, clientId, optional descriptor, code,
                    // message, data; reordering any read here or in Proxy would misread every
                    // later field.
                    L2_sendFailure(L2_IRemoteClient.Stub.asInterface(L2_data.readStrongBinder()), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null, L2_data.readInt(), L2_data.readString(), L2_data.readString());

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_onResourceAvailable:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Each of the three presence flags is read right before its object, so a 0 for
                    // the surface means the next int read is the rectangle's flag.
                    L2_onResourceAvailable(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null, L2_data.readInt() != 0 ? (Surface) Surface.CREATOR.createFromParcel(L2_data) : null, L2_data.readInt() != 0 ? (Rect) Rect.CREATOR.createFromParcel(L2_data) : rect, L2_data.readString());

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_onResourceUnavailable:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Same flag-then-object decoding as above, with only the descriptor optional
                    // and the action string last.
                    L2_onResourceUnavailable(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null, L2_data.readString());

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_onRegistered:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Decodes the registration id, the client id and an optional activity
                    // descriptor.
                    L2_onRegistered(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null);

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_onUnregistered:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Same decoding as the registered case; the code selects which method gets the
                    // values.
                    L2_onUnregistered(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null);

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_onSessionStarted:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Uses the SessionDescriptor CREATOR, matching what the proxy wrote for
                    // session calls.
                    L2_onSessionStarted(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (SessionDescriptor) SessionDescriptor.CREATOR.createFromParcel(L2_data) : null);

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_onSessionEnded:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Same decoding as session start, routed to the end handler.
                    L2_onSessionEnded(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (SessionDescriptor) SessionDescriptor.CREATOR.createFromParcel(L2_data) : null);

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_onForeground:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Foreground, background and hidden share this decoding; only the method
                    // called differs.
                    L2_onForeground(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null);

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_onBackground:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Same decoding as the foreground case, routed to the background handler.
                    L2_onBackground(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null);

                    L2_reply.writeNoException();
                    return true;

                case TRANSACTION_L2_onHidden:

                    L2_data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");

                    // Same decoding as the foreground case, routed to the hidden handler.
                    L2_onHidden(L2_data.readInt(), L2_data.readInt(), L2_data.readInt() != 0 ? (ActivityDescriptor) ActivityDescriptor.CREATOR.createFromParcel(L2_data) : null);

                    L2_reply.writeNoException();
                    return true;

                // Reserved Binder code that asks for the interface descriptor; it has no token
                // check and replies with the descriptor string alone.
                case INTERFACE_TRANSACTION:

                    L2_reply.writeString("com.amazon.alexa.android.extension.discovery.L2_IRemoteServiceV2");
                    return true;

                default:
                    // Unknown codes go to Binder, which handles its own system codes and returns
                    // false for the rest; a false here is what makes a Proxy try the default
                    // implementation.
                    return super.onTransact(L2_code, L2_data, L2_reply, L2_flags);

            }
        }

    }

    /**
     * Hands the service a client callback plus a string; the binder is sent as a strong reference,
     * so the service holds a live handle to the client.
     */
    void L2_connect(L2_IRemoteClient L2_remoteClient, String L2_metadata)throws RemoteException;

    void L2_connectionClosed(L2_IRemoteClient L2_remoteClient, String L2_metadata)throws RemoteException;

    void L2_onBackground(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor)throws RemoteException;

    void L2_onForeground(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor)throws RemoteException;

    void L2_onHidden(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor)throws RemoteException;

    void L2_onRegistered(int L2_registrationId, int L2_clientId, ActivityDescriptor L2_activityDescriptor)throws RemoteException;

    /**
     * The surface and geometry are nullable and are sent with their own presence flags.
     */
    void L2_onResourceAvailable(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor, Surface L2_surface, Rect L2_geometry, String L2_action)throws RemoteException;

    void L2_onResourceUnavailable(int L2_notifierId, int L2_clientId, ActivityDescriptor L2_activityDescriptor, String L2_action)throws RemoteException;

    void L2_onSessionEnded(int L2_notifierId, int L2_clientId, SessionDescriptor L2_sessionDescriptor)throws RemoteException;

    void L2_onSessionStarted(int L2_notifierId, int L2_clientId, SessionDescriptor L2_sessionDescriptor)throws RemoteException;

    void L2_onUnregistered(int L2_registrationId, int L2_clientId, ActivityDescriptor L2_activityDescriptor)throws RemoteException;

    /**
     * Unlike L2_send, this identifies the client by an int id, not a binder.
     */
    void L2_receive(int L2_clientId, int L2_requestId, ActivityDescriptor L2_activityDescriptor, String L2_data)throws RemoteException;

    void L2_send(L2_IRemoteClient L2_remoteClient, int L2_requestId, ActivityDescriptor L2_activityDescriptor, String L2_data)throws RemoteException;

    /**
     * The int code, message and data travel after the optional descriptor, in that order.
     */
    void L2_sendFailure(L2_IRemoteClient L2_remoteClient, int L2_clientId, ActivityDescriptor L2_activityDescriptor, int L2_code, String L2_msg, String L2_data)throws RemoteException;

    /**
     * The only method with a return value; the Proxy decodes it from an int in the reply, where
     * any non-zero value means true.
     */
    boolean L2_supportsTransactVersion(int L2_version)throws RemoteException;

}
