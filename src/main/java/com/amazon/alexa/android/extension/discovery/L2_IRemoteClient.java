/*
 * Defines a Binder interface through which two processes exchange connection handshakes, string
 * messages, focus and pause or resume signals, Surface and Rect resource offers, and lifecycle
 * notices tagged with ActivityDescriptor or SessionDescriptor values. Callers get an
 * L2_IRemoteClient from Stub.asInterface, which returns the binder's local Stub when one is
 * attached in the same process and otherwise wraps the IBinder in a Proxy. Each Proxy method
 * writes the interface token and its arguments into a Parcel and sends them under a fixed
 * TRANSACT_ code. On the receiving side, Stub.onTransact checks the token, reads the arguments
 * back and calls the concrete subclass. For every code, the order in which the Proxy writes must
 * match the order in which onTransact reads, and each nullable parcelable travels behind a 1 or 0
 * presence int.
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
 * Every method declares RemoteException because a call through a Proxy can fail in transport or
 * rethrow an exception raised on the remote side.
 */
@SuppressWarnings({"ConstantConditions", "MissingPermission"})
public interface L2_IRemoteClient extends IInterface {
    // Receiving end of the interface: a concrete subclass implements the abstract methods, and
    // onTransact turns incoming Parcels into calls on them.
    abstract class Stub extends Binder implements L2_IRemoteClient {
        /**
         * Sending end used when the binder lives in another process; each method marshals its
         * arguments, blocks on transact and unmarshals the reply.
         */
        private static class Proxy implements L2_IRemoteClient {
            /**
             * Static and shared by every Proxy instance; it is consulted only when transact
             * returns false, and while it is null those fallback branches are skipped.
             */
            public static L2_IRemoteClient sDefaultImpl;
            /**
             * The binder that every transaction from this proxy goes through; it is set once in
             * the constructor and never reassigned.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the remote binder rather than the proxy object, so identity checks made
             * through asBinder() see the underlying remote object.
             */
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * One of only two calls whose reply carries a value: the stub writes the boolean as an
             * int, and any non-zero int read here counts as true.
             */
            public boolean L2_supportsTransactVersion(int version) throws RemoteException {
                // Both parcels come from the Parcel pool; the finally block returns them on every
                // exit, including the fallback return and any thrown exception.
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                boolean res_ = false;
                try {
                    // This token must stay identical to DESCRIPTOR, because the stub's
                    // enforceInterface reads it first and rejects a parcel whose token differs.
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(version);
                    // Flags 0 makes this a blocking two-way call; a false result means the remote
                    // did not handle this code, and only then is the stored default implementation
                    // used instead.
                    if (!mRemote.transact(TRANSACT_L2_supportsTransactVersion, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().L2_supportsTransactVersion(version);
                    }
                    // The stub writes an exception header before any result, so it has to be
                    // consumed here before readInt; if the remote recorded an exception,
                    // readException rethrows it here.
                    reply_.readException();
                    // Example: the stub writes 1 for true, so this branch sets res_; a 0 leaves
                    // the initial false.
                    if (reply_.readInt() != 0) {
                        res_ = true;
                    }
                    return res_;
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Returns the int the stub writes right after its no-exception header; nothing besides
             * the interface token is sent.
             */
            public int L2_connectionID() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    if (!mRemote.transact(TRANSACT_L2_connectionID, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().L2_connectionID();
                    }
                    reply_.readException();
                    return reply_.readInt();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Sends only the interface token; the reply holds just the exception header.
             */
            public void L2_connectionAccept() throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    if (!mRemote.transact(TRANSACT_L2_connectionAccept, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_connectionAccept();
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Wire layout is the token, then reason as an int, then description as a string; the
             * stub's case 41 reads them back in that order.
             */
            public void L2_connectionReject(int reason, String description) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(reason);
                    // Parcel.writeString accepts null, and the matching readString on the stub
                    // side returns null.
                    data_.writeString(description);
                    if (!mRemote.transact(TRANSACT_L2_connectionReject, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_connectionReject(reason, description);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Sends the token followed by a single string key, which may be null.
             */
            public void L2_connectionClosed(String key) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeString(key);
                    if (!mRemote.transact(TRANSACT_L2_connectionClosed, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_connectionClosed(key);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Layout is the token, the request id, then the message string; the read order in case
             * 71 depends on the id being written before the string.
             */
            public void L2_receive(int requestID, String message) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(requestID);
                    data_.writeString(message);
                    if (!mRemote.transact(TRANSACT_L2_receive, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_receive(requestID, message);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Carries only a message string and no request id, unlike receive and send.
             */
            public void L2_receiveBroadcast(String message) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeString(message);
                    if (!mRemote.transact(TRANSACT_L2_receiveBroadcast, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_receiveBroadcast(message);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Same layout as receive (int id, then string), sent under code 91 so the stub routes
             * it to L2_send.
             */
            public void L2_send(int requestID, String message) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(requestID);
                    data_.writeString(message);
                    if (!mRemote.transact(TRANSACT_L2_send, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_send(requestID, message);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Sends a single request id after the token; setFocusGained, pause and resume use the
             * same one-int layout and differ only in their code.
             */
            public void L2_setFocusLost(int requestID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(requestID);
                    if (!mRemote.transact(TRANSACT_L2_setFocusLost, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_setFocusLost(requestID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * One-int layout under code 93; the stub reads exactly one int before calling
             * L2_setFocusGained.
             */
            public void L2_setFocusGained(int requestID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(requestID);
                    if (!mRemote.transact(TRANSACT_L2_setFocusGained, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_setFocusGained(requestID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * One-int layout under code 94.
             */
            public void L2_pause(int requestID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(requestID);
                    if (!mRemote.transact(TRANSACT_L2_pause, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_pause(requestID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * One-int layout under code 95.
             */
            public void L2_resume(int requestID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(requestID);
                    if (!mRemote.transact(TRANSACT_L2_resume, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_resume(requestID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Layout is id, statusCode, messageID, reason; the stub passes four reads straight
             * into the call, and Java evaluates arguments left to right, which keeps that order
             * intact.
             */
            public void L2_messageFailure(int id, int statusCode, String messageID, String reason) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    data_.writeInt(statusCode);
                    data_.writeString(messageID);
                    data_.writeString(reason);
                    if (!mRemote.transact(TRANSACT_L2_messageFailure, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_messageFailure(id, statusCode, messageID, reason);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Sends an int id and a string, the same layout as receive, under code 102.
             */
            public void L2_onRequestResource(int id, String message) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    data_.writeString(message);
                    if (!mRemote.transact(TRANSACT_L2_onRequestResource, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_onRequestResource(id, message);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Layout is id, a Surface presence flag with the Surface if present, a Rect presence
             * flag with the Rect if present, then key. Example: a null surface and a non-null
             * frame produce id, 0, 1, the Rect's fields, then key.
             */
            @SuppressWarnings({"ConstantConditions", "MissingPermission"})
            public void L2_resourceAvailable(int id, Surface surface, Rect frame, String key) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    // The 1 or 0 flag tells the stub whether parcel data follows; a null object
                    // writes only the 0, so the stub must skip creating it.
                    if (surface != null) {
                        data_.writeInt(1);
                        surface.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (frame != null) {
                        data_.writeInt(1);
                        frame.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    // The key is written after both optional objects, so the stub can read it only
                    // once the flags and any object data have been consumed.
                    data_.writeString(key);
                    if (!mRemote.transact(TRANSACT_L2_resourceAvailable, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_resourceAvailable(id, surface, frame, key);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Sends an int id and a string key, with no Surface or Rect.
             */
            public void L2_resourceUnavailable(int id, String key) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    data_.writeString(key);
                    if (!mRemote.transact(TRANSACT_L2_resourceUnavailable, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_resourceUnavailable(id, key);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * The V2 form places an optional ActivityDescriptor between the request id and the
             * payload string, guarded by the same 1 or 0 presence flag.
             */
            public void L2_receiveV2(int requestId, ActivityDescriptor contextID, String payload) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(requestId);
                    // When contextID is null, only the 0 is written, and the stub's contextID
                    // stays null.
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeString(payload);
                    if (!mRemote.transact(TRANSACT_L2_receiveV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_receiveV2(requestId, contextID, payload);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Same layout as receiveV2 (id, flagged descriptor, payload), sent under code 291.
             */
            public void L2_sendV2(int requestId, ActivityDescriptor contextID, String payload) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(requestId);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeString(payload);
                    if (!mRemote.transact(TRANSACT_L2_sendV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_sendV2(requestId, contextID, payload);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Layout is id, flagged descriptor, statusCode, messageID, reason; the descriptor
             * comes before statusCode, unlike the plain messageFailure, which has no descriptor at
             * all.
             */
            public void L2_messageFailureV2(int id, ActivityDescriptor contextID, int statusCode, String messageID, String reason) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeInt(statusCode);
                    data_.writeString(messageID);
                    data_.writeString(reason);
                    if (!mRemote.transact(TRANSACT_L2_messageFailureV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_messageFailureV2(id, contextID, statusCode, messageID, reason);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Carries three flagged objects in the order descriptor, Surface, Rect, followed by
             * key. Example: all three null gives id, 0, 0, 0, key, and the stub passes three
             * nulls.
             */
            @SuppressWarnings({"ConstantConditions", "MissingPermission"})
            public void L2_resourceAvailableV2(int id, ActivityDescriptor contextID, Surface surface, Rect frame, String key) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (surface != null) {
                        data_.writeInt(1);
                        surface.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (frame != null) {
                        data_.writeInt(1);
                        frame.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeString(key);
                    if (!mRemote.transact(TRANSACT_L2_resourceAvailableV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_resourceAvailableV2(id, contextID, surface, frame, key);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Layout is id, flagged ActivityDescriptor, key; the stub reads the key only after
             * handling the flag.
             */
            public void L2_resourceUnavailableV2(int id, ActivityDescriptor contextID, String key) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    data_.writeString(key);
                    if (!mRemote.transact(TRANSACT_L2_resourceUnavailableV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_resourceUnavailableV2(id, contextID, key);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Sends only an id and a flagged ActivityDescriptor; onUnregisteredV2, onForegroundV2,
             * onBackgroundV2 and onHiddenV2 use the same layout under their own codes.
             */
            public void L2_onRegisteredV2(int id, ActivityDescriptor contextID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACT_L2_onRegisteredV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_onRegisteredV2(id, contextID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Same id plus flagged ActivityDescriptor layout as onRegisteredV2, under code 222.
             */
            public void L2_onUnregisteredV2(int id, ActivityDescriptor contextID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACT_L2_onUnregisteredV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_onUnregisteredV2(id, contextID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Same shape as the activity notices, but the flagged object is a SessionDescriptor,
             * which the stub rebuilds with SessionDescriptor.CREATOR.
             */
            public void L2_onSessionStartedV2(int id, SessionDescriptor contextID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACT_L2_onSessionStartedV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_onSessionStartedV2(id, contextID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Id plus flagged SessionDescriptor under code 232.
             */
            public void L2_onSessionEndedV2(int id, SessionDescriptor contextID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACT_L2_onSessionEndedV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_onSessionEndedV2(id, contextID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Id plus flagged ActivityDescriptor under code 241.
             */
            public void L2_onForegroundV2(int id, ActivityDescriptor contextID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACT_L2_onForegroundV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_onForegroundV2(id, contextID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Id plus flagged ActivityDescriptor under code 242.
             */
            public void L2_onBackgroundV2(int id, ActivityDescriptor contextID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACT_L2_onBackgroundV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_onBackgroundV2(id, contextID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }

            /**
             * Id plus flagged ActivityDescriptor under code 243.
             */
            public void L2_onHiddenV2(int id, ActivityDescriptor contextID) throws RemoteException {
                Parcel data_ = Parcel.obtain();
                Parcel reply_ = Parcel.obtain();
                try {
                    data_.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
                    data_.writeInt(id);
                    if (contextID != null) {
                        data_.writeInt(1);
                        contextID.writeToParcel(data_, 0);
                    } else {
                        data_.writeInt(0);
                    }
                    if (!mRemote.transact(TRANSACT_L2_onHiddenV2, data_, reply_, 0) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().L2_onHiddenV2(id, contextID);
                        return;
                    }
                    reply_.readException();
                } finally {
                    reply_.recycle();
                    data_.recycle();
                }
            }
        }

        /**
         * Used by attachInterface, queryLocalInterface and enforceInterface; it must match the
         * literal token each Proxy method writes.
         */
        public static final String DESCRIPTOR = "com.amazon.alexa.android.extension.discovery.L2_IRemoteClient";
        /**
         * Transaction codes shared by the Proxy and onTransact; both ends of a connection must use
         * the same numbers, and each value must stay unique or the switch would not compile.
         */
        static final int TRANSACT_L2_connectionAccept = 31;
        static final int TRANSACT_L2_connectionClosed = 51;
        static final int TRANSACT_L2_connectionID = 21;
        static final int TRANSACT_L2_connectionReject = 41;
        static final int TRANSACT_L2_messageFailure = 101;
        static final int TRANSACT_L2_messageFailureV2 = 201;
        static final int TRANSACT_L2_onBackgroundV2 = 242;
        static final int TRANSACT_L2_onForegroundV2 = 241;
        static final int TRANSACT_L2_onHiddenV2 = 243;
        static final int TRANSACT_L2_onRegisteredV2 = 221;
        static final int TRANSACT_L2_onRequestResource = 102;
        static final int TRANSACT_L2_onSessionEndedV2 = 232;
        static final int TRANSACT_L2_onSessionStartedV2 = 231;
        static final int TRANSACT_L2_onUnregisteredV2 = 222;
        static final int TRANSACT_L2_pause = 94;
        static final int TRANSACT_L2_receive = 71;
        static final int TRANSACT_L2_receiveBroadcast = 81;
        static final int TRANSACT_L2_receiveV2 = 271;
        static final int TRANSACT_L2_resourceAvailable = 103;
        static final int TRANSACT_L2_resourceAvailableV2 = 203;
        static final int TRANSACT_L2_resourceUnavailable = 104;
        static final int TRANSACT_L2_resourceUnavailableV2 = 204;
        static final int TRANSACT_L2_resume = 95;
        static final int TRANSACT_L2_send = 91;
        static final int TRANSACT_L2_sendV2 = 291;
        static final int TRANSACT_L2_setFocusGained = 93;
        static final int TRANSACT_L2_setFocusLost = 92;
        static final int TRANSACT_L2_supportsTransactVersion = 11;

        /**
         * Attaching this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * return the Stub directly for in-process callers, skipping parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Chooses between a direct local call and an IPC proxy for a given binder.
         */
        public static L2_IRemoteClient asInterface(IBinder obj) {
            IInterface iin;
            // A null binder yields null rather than a Proxy, so callers must check the result.
            if (obj == null) {
                return null;
            }
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            // A local object that is missing or of another type falls back to a Proxy, so every
            // call then goes through transact.
            if (localInterface == null || !(localInterface instanceof L2_IRemoteClient)) {
                iin = new Proxy(obj);
            } else {
                iin = (L2_IRemoteClient) localInterface;
            }
            return (L2_IRemoteClient) iin;
        }

        /**
         * Returns the fallback the Proxy uses when transact reports an unhandled code; it is null
         * until sDefaultImpl is assigned.
         */
        public static L2_IRemoteClient getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * The Stub is itself the Binder, so it returns itself.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches an incoming transaction by code: every handled case reads its arguments in
         * the Proxy's write order, calls the subclass, writes the no-exception header and any
         * result, and returns true.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This code is answered before the switch and without enforceInterface: the reply
            // holds only the descriptor string, so callers can ask which interface the binder
            // serves.
            if (code == 1598968902) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Shared holders for optional objects; each starts as null, so a 0 presence flag
            // leaves the argument null. They are locals, so no value carries over between
            // transactions.
            Rect frame = null;
            ActivityDescriptor contextID = null;
            SessionDescriptor sessionID = null;
            switch (code) {
                case TRANSACT_L2_supportsTransactVersion /*11*/:
                    // Reads and checks the token the Proxy wrote first; every case does this
                    // before reading its own arguments.
                    data.enforceInterface(DESCRIPTOR);
                    boolean supported = L2_supportsTransactVersion(data.readInt());
                    reply.writeNoException();
                    // The boolean becomes 1 or 0, which the Proxy decodes with a non-zero test.
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case TRANSACT_L2_connectionID /*21*/:
                    data.enforceInterface(DESCRIPTOR);
                    int connectionId = L2_connectionID();
                    // The no-exception header goes before the result, matching the Proxy's
                    // readException then readInt.
                    reply.writeNoException();
                    reply.writeInt(connectionId);
                    return true;
                case TRANSACT_L2_connectionAccept /*31*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_connectionAccept();
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_connectionReject /*41*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the int is read before the
                    // string, the same order the Proxy wrote them.
                    L2_connectionReject(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_connectionClosed /*51*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_connectionClosed(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_receive /*71*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_receive(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_receiveBroadcast /*81*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_receiveBroadcast(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_send /*91*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_send(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_setFocusLost /*92*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_setFocusLost(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_setFocusGained /*93*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_setFocusGained(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_pause /*94*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_pause(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_resume /*95*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_resume(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_messageFailure /*101*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Four reads in argument order: id, statusCode, messageID, reason.
                    L2_messageFailure(data.readInt(), data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_onRequestResource /*102*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_onRequestResource(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_resourceAvailable /*103*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The id is read into a local first because the flag and optional object read
                    // next must follow it in the stream.
                    int resourceId = data.readInt();
                    // A non-zero flag means Surface data follows and is rebuilt from the parcel; a
                    // zero flag leaves the Surface null.
                    Surface surface = data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
                    if (data.readInt() != 0) {
                        frame = Rect.CREATOR.createFromParcel(data);
                    }
                    // The key is read last, after the optional objects, matching the Proxy's write
                    // order.
                    L2_resourceAvailable(resourceId, surface, frame, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_resourceUnavailable /*104*/:
                    data.enforceInterface(DESCRIPTOR);
                    L2_resourceUnavailable(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_messageFailureV2 /*201*/:
                    data.enforceInterface(DESCRIPTOR);
                    int failureId = data.readInt();
                    // If the flag is non-zero, the descriptor is rebuilt; otherwise contextID
                    // keeps its null default.
                    if (data.readInt() != 0) {
                        contextID = ActivityDescriptor.CREATOR.createFromParcel(data);
                    }
                    // Reads statusCode, messageID and reason, in that order, only after the
                    // optional descriptor has been consumed.
                    L2_messageFailureV2(failureId, contextID, data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_resourceAvailableV2 /*203*/:
                    data.enforceInterface(DESCRIPTOR);
                    int resourceV2Id = data.readInt();
                    // The three flags are read in the order descriptor, Surface, Rect, the order
                    // resourceAvailableV2 in the Proxy writes them.
                    ActivityDescriptor resourceContext = data.readInt() != 0 ? ActivityDescriptor.CREATOR.createFromParcel(data) : null;
                    Surface resourceSurface = data.readInt() != 0 ? Surface.CREATOR.createFromParcel(data) : null;
                    if (data.readInt() != 0) {
                        frame = Rect.CREATOR.createFromParcel(data);
                    }
                    L2_resourceAvailableV2(resourceV2Id, resourceContext, resourceSurface, frame, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_resourceUnavailableV2 /*204*/:
                    data.enforceInterface(DESCRIPTOR);
                    int unavailableId = data.readInt();
                    if (data.readInt() != 0) {
                        contextID = ActivityDescriptor.CREATOR.createFromParcel(data);
                    }
                    // The key string follows the optional descriptor in the stream.
                    L2_resourceUnavailableV2(unavailableId, contextID, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_receiveV2 /*271*/:
                    data.enforceInterface(DESCRIPTOR);
                    int receiveId = data.readInt();
                    if (data.readInt() != 0) {
                        contextID = ActivityDescriptor.CREATOR.createFromParcel(data);
                    }
                    // The payload string is read after the optional descriptor, as receiveV2 in
                    // the Proxy wrote it.
                    L2_receiveV2(receiveId, contextID, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_sendV2 /*291*/:
                    data.enforceInterface(DESCRIPTOR);
                    int sendId = data.readInt();
                    if (data.readInt() != 0) {
                        contextID = ActivityDescriptor.CREATOR.createFromParcel(data);
                    }
                    // Same decoding as receiveV2; only the method called differs.
                    L2_sendV2(sendId, contextID, data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_onRegisteredV2 /*221*/:
                    data.enforceInterface(DESCRIPTOR);
                    int registeredId = data.readInt();
                    if (data.readInt() != 0) {
                        contextID = ActivityDescriptor.CREATOR.createFromParcel(data);
                    }
                    // Passes the id and a descriptor, which is null when the flag was 0.
                    L2_onRegisteredV2(registeredId, contextID);
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_onUnregisteredV2 /*222*/:
                    data.enforceInterface(DESCRIPTOR);
                    int unregisteredId = data.readInt();
                    if (data.readInt() != 0) {
                        contextID = ActivityDescriptor.CREATOR.createFromParcel(data);
                    }
                    // Same id plus optional descriptor decoding as onRegisteredV2.
                    L2_onUnregisteredV2(unregisteredId, contextID);
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_onSessionStartedV2 /*231*/:
                    data.enforceInterface(DESCRIPTOR);
                    int startedId = data.readInt();
                    if (data.readInt() != 0) {
                        // Session cases fill sessionID, not contextID, because the object is a
                        // SessionDescriptor.
                        sessionID = SessionDescriptor.CREATOR.createFromParcel(data);
                    }
                    L2_onSessionStartedV2(startedId, sessionID);
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_onSessionEndedV2 /*232*/:
                    data.enforceInterface(DESCRIPTOR);
                    int endedId = data.readInt();
                    if (data.readInt() != 0) {
                        sessionID = SessionDescriptor.CREATOR.createFromParcel(data);
                    }
                    // Passes a null sessionID when the Proxy sent a 0 flag.
                    L2_onSessionEndedV2(endedId, sessionID);
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_onForegroundV2 /*241*/:
                    data.enforceInterface(DESCRIPTOR);
                    int foregroundId = data.readInt();
                    if (data.readInt() != 0) {
                        contextID = ActivityDescriptor.CREATOR.createFromParcel(data);
                    }
                    // Same id plus optional ActivityDescriptor decoding as the other lifecycle
                    // cases.
                    L2_onForegroundV2(foregroundId, contextID);
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_onBackgroundV2 /*242*/:
                    data.enforceInterface(DESCRIPTOR);
                    int backgroundId = data.readInt();
                    if (data.readInt() != 0) {
                        contextID = ActivityDescriptor.CREATOR.createFromParcel(data);
                    }
                    // Id plus optional ActivityDescriptor, routed to L2_onBackgroundV2.
                    L2_onBackgroundV2(backgroundId, contextID);
                    reply.writeNoException();
                    return true;
                case TRANSACT_L2_onHiddenV2 /*243*/:
                    data.enforceInterface(DESCRIPTOR);
                    int hiddenId = data.readInt();
                    if (data.readInt() != 0) {
                        contextID = ActivityDescriptor.CREATOR.createFromParcel(data);
                    }
                    // Id plus optional ActivityDescriptor, routed to L2_onHiddenV2.
                    L2_onHiddenV2(hiddenId, contextID);
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which returns false for codes it does
                    // not know; a calling Proxy sees that as transact returning false and falls
                    // back to sDefaultImpl if one is set.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    // Carries no arguments; the Proxy sends only the token, and the stub replies with only the
    // exception header.
    void L2_connectionAccept() throws RemoteException;

    void L2_connectionClosed(String key) throws RemoteException;

    // One of the two methods returning a value; the stub writes the int after the no-exception
    // header.
    int L2_connectionID() throws RemoteException;

    void L2_connectionReject(int reason, String description) throws RemoteException;

    void L2_messageFailure(int id, int statusCode, String messageID, String reason) throws RemoteException;

    // The contextID may be null; on the wire it is then only a 0 flag, and the stub passes null
    // on.
    void L2_messageFailureV2(int id, ActivityDescriptor contextID, int statusCode, String messageID, String reason) throws RemoteException;

    void L2_onBackgroundV2(int id, ActivityDescriptor contextID) throws RemoteException;

    void L2_onForegroundV2(int id, ActivityDescriptor contextID) throws RemoteException;

    void L2_onHiddenV2(int id, ActivityDescriptor contextID) throws RemoteException;

    void L2_onRegisteredV2(int id, ActivityDescriptor contextID) throws RemoteException;

    void L2_onRequestResource(int id, String message) throws RemoteException;

    // Takes a SessionDescriptor rather than an ActivityDescriptor, and the stub decodes it with
    // SessionDescriptor.CREATOR.
    void L2_onSessionEndedV2(int id, SessionDescriptor contextID) throws RemoteException;

    void L2_onSessionStartedV2(int id, SessionDescriptor contextID) throws RemoteException;

    void L2_onUnregisteredV2(int id, ActivityDescriptor contextID) throws RemoteException;

    void L2_pause(int requestID) throws RemoteException;

    void L2_receive(int requestID, String message) throws RemoteException;

    void L2_receiveBroadcast(String message) throws RemoteException;

    void L2_receiveV2(int requestId, ActivityDescriptor contextID, String payload) throws RemoteException;

    // Both surface and frame may be null; each crosses the binder behind its own presence flag.
    void L2_resourceAvailable(int id, Surface surface, Rect frame, String key) throws RemoteException;

    // All three object arguments may be null, each guarded by its own flag in the order contextID,
    // surface, frame.
    void L2_resourceAvailableV2(int id, ActivityDescriptor contextID, Surface surface, Rect frame, String key) throws RemoteException;

    void L2_resourceUnavailable(int id, String key) throws RemoteException;

    void L2_resourceUnavailableV2(int id, ActivityDescriptor contextID, String key) throws RemoteException;

    void L2_resume(int requestID) throws RemoteException;

    void L2_send(int requestID, String message) throws RemoteException;

    void L2_sendV2(int requestId, ActivityDescriptor contextID, String payload) throws RemoteException;

    void L2_setFocusGained(int requestID) throws RemoteException;

    void L2_setFocusLost(int requestID) throws RemoteException;

    // The stub sends the result as a 1 or 0 int, and the Proxy treats any non-zero value as true.
    boolean L2_supportsTransactVersion(int version) throws RemoteException;
}
