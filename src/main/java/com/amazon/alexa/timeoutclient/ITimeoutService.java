/*
 * Defines the Binder contract through which a client registers with a timeout service and reports
 * tokens, policies and lifecycle events to it. A caller gets an ITimeoutService from
 * Stub.asInterface, which returns the implementation itself when the binder is local and otherwise
 * wraps the binder in a Proxy. Each Proxy method writes the interface token, then its arguments,
 * into a Parcel, with an int flag ahead of every ParcelUuid or TimeoutPolicy, and sends it one-way
 * under a numbered transaction code. Stub.onTransact reads the same fields in the same order and
 * dispatches to the abstract methods, so each method's write order and read order must stay in
 * step.
 */
package com.amazon.alexa.timeoutclient;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.RemoteException;

import com.amazon.knight.ecs.TimeoutPolicy;

/**
 * Every method is sent one-way over IPC, so none returns a value and a caller cannot learn whether
 * the service acted on a call.
 */
public interface ITimeoutService extends IInterface {

    /**
     * Associates the token with a client callback, a policy and a timeout length in milliseconds;
     * the client travels as a strong binder, so the service can later call the ITimeoutClient
     * methods back on it.
     */
    void register(ParcelUuid token, ITimeoutClient client, TimeoutPolicy policy, long timeoutLengthMs)
            throws RemoteException;

    /**
     * Sets the timeout for a particular ParcelUuid to the given TimeoutPolicy.
     *
     * @param token the token for the activity to timeout
     * @param policy the policy for the given token
     * @param timeoutLengthMs the length of time to the timeout in milliseconds for the token
     */
    void setTimeout(ParcelUuid token, TimeoutPolicy policy, long timeoutLengthMs) throws RemoteException;

    /**
     * Timeout now for the activity represented by the given ParcelUuid.
     *
     * @param token the token for the activity to timeout
     */
    void timeout(ParcelUuid token) throws RemoteException;

    /**
     * When the lifecycle of the activity changes Android calls onResume() or onPause().
     *
     * @param token the token for an activity
     */
    void onBroughtToFront(ParcelUuid token) throws RemoteException;

    /**
     * When the lifecycle of the activity changes Android calls onDestroy(). Call the timeout service to disassociate
     * the given token from the timeout service.
     *
     * @param token the token for an activity
     */
    void onDestroy(ParcelUuid token) throws RemoteException;

    /**
     * Publishes lifecycle events to the timeout service.
     *
     * @param token the token for an activity
     * @param event string representation of the lifecycle event
     */
    void onLifecycleEvent(ParcelUuid token, String event) throws RemoteException;

    /**
     * Signals the Timeout Service to refresh status of the stack for a given token
     *
     * @param token the token for an activity
     */
    void refreshStackStatus(ParcelUuid token) throws RemoteException;

    /**
     * Local-interface IPC Binder stub implementation that returns the proxy interface for client-to service
     * communication.
     */
    abstract class Stub extends Binder implements ITimeoutService {
        /**
         * Written first in every proxied Parcel and checked by enforceInterface on the receiving
         * side; a peer using another string fails that check with a SecurityException instead of
         * being dispatched.
         */
        private static final String DESCRIPTOR = "com.amazon.alexa.timeoutclient.ITimeoutService";
        /**
         * Transaction codes are the only way onTransact tells the methods apart, so Proxy and Stub
         * must use the same number for each; a peer built with different numbering would run the
         * wrong method.
         */
        private static final int TRANSACTION_register = 1;
        private static final int TRANSACTION_setTimeout = 2;
        private static final int TRANSACTION_timeout = 3;
        private static final int TRANSACTION_onBroughtToFront = 4;
        private static final int TRANSACTION_onDestroy = 5;
        private static final int TRANSACTION_onLifecycleEvent = 6;
        private static final int TRANSACTION_refreshStackStatus = 7;

        /**
         * A null binder gives null; a binder in this process yields the implementation directly
         * with no marshalling; any other binder gets a new Proxy on each call.
         */
        public static ITimeoutService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check covers a local object registered under this descriptor that
            // does not implement the interface; such a binder falls through to a Proxy.
            if (iin != null && (iin instanceof ITimeoutService)) {
                return (ITimeoutService) iin;
            }
            return new ITimeoutService.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
            case INTERFACE_TRANSACTION: {
                // Answers the framework's descriptor query by writing the string into the reply.
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_register: {
                // Consumes the interface token before any argument is read, so the next readInt
                // lands on the first presence flag.
                data.enforceInterface(DESCRIPTOR);
                ParcelUuid _arg0;
                // A nonzero flag means a ParcelUuid follows; zero means the caller passed null and
                // nothing else was written for it, so for a null token the next read already
                // reaches the client binder.
                if (0 != data.readInt()) {
                    _arg0 = ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                ITimeoutClient _arg1;
                // A null binder, as written for a null client, comes back from asInterface as a
                // null client.
                _arg1 = ITimeoutClient.Stub.asInterface(data.readStrongBinder());
                TimeoutPolicy _arg2;
                if (0 != data.readInt()) {
                    _arg2 = TimeoutPolicy.CREATOR.createFromParcel(data);
                } else {
                    _arg2 = null;
                }
                long _arg3;
                // The length is read last because the Proxy writes it after the policy; changing
                // the order on only one side would misread every later value.
                _arg3 = data.readLong();
                // No reply is written for any method, since the Proxy sends every call one-way.
                this.register(_arg0, _arg1, _arg2, _arg3);
                return true;
            }
            case TRANSACTION_setTimeout: {
                // Same layout as register without the client binder: flag and token, flag and
                // policy, then the length.
                data.enforceInterface(DESCRIPTOR);
                ParcelUuid _arg0;
                if (0 != data.readInt()) {
                    _arg0 = ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                TimeoutPolicy _arg1;
                if (0 != data.readInt()) {
                    _arg1 = TimeoutPolicy.CREATOR.createFromParcel(data);
                } else {
                    _arg1 = null;
                }
                long _arg2;
                _arg2 = data.readLong();
                this.setTimeout(_arg0, _arg1, _arg2);
                return true;
            }
            case TRANSACTION_timeout: {
                data.enforceInterface(DESCRIPTOR);
                ParcelUuid _arg0;
                if (0 != data.readInt()) {
                    _arg0 = ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.timeout(_arg0);
                return true;
            }
            case TRANSACTION_onBroughtToFront: {
                data.enforceInterface(DESCRIPTOR);
                ParcelUuid _arg0;
                if (0 != data.readInt()) {
                    _arg0 = ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.onBroughtToFront(_arg0);
                return true;
            }
            case TRANSACTION_onDestroy: {
                data.enforceInterface(DESCRIPTOR);
                ParcelUuid _arg0;
                if (0 != data.readInt()) {
                    _arg0 = ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.onDestroy(_arg0);
                return true;
            }
            case TRANSACTION_onLifecycleEvent: {
                data.enforceInterface(DESCRIPTOR);
                ParcelUuid _arg0;
                if (0 != data.readInt()) {
                    _arg0 = ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                String _arg1;
                // The event string is read in the position the Proxy wrote it; a null event from
                // the caller arrives as null.
                _arg1 = data.readString();
                this.onLifecycleEvent(_arg0, _arg1);
                return true;
            }
            case TRANSACTION_refreshStackStatus: {
                data.enforceInterface(DESCRIPTOR);
                ParcelUuid _arg0;
                if (0 != data.readInt()) {
                    _arg0 = ParcelUuid.CREATOR.createFromParcel(data);
                } else {
                    _arg0 = null;
                }
                this.refreshStackStatus(_arg0);
                return true;
            }
            default: {
                return super.onTransact(code, data, reply, flags);
            }
            }
        }

        /**
         * Client-side wrapper for a remote service binder that turns each call into a Parcel sent
         * through transact.
         */
        private static class Proxy implements ITimeoutService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void register(ParcelUuid token, ITimeoutClient client, TimeoutPolicy policy, long timeoutLengthMs)
                    throws RemoteException {
                // The Parcel comes from a shared pool and goes back through recycle in the finally
                // block, even when transact throws.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and the token, or 0 alone for null, matching the flag check in
                    // onTransact.
                    if (token != null) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null client is sent as a null binder rather than rejected here.
                    data.writeStrongBinder((client != null ? client.asBinder() : null));
                    if (policy != null) {
                        data.writeInt(1);
                        policy.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeLong(timeoutLengthMs);
                    // FLAG_ONEWAY with a null reply makes transact return without waiting for the
                    // service to run register; errors raised in the service never reach this
                    // caller, though a dead remote still fails the transact with a
                    // RemoteException.
                    mRemote.transact(Stub.TRANSACTION_register, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setTimeout(ParcelUuid token, TimeoutPolicy policy, long timeoutLengthMs)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (token != null) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (policy != null) {
                        data.writeInt(1);
                        policy.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeLong(timeoutLengthMs);
                    // Uses the same field order that the setTimeout case in onTransact reads back.
                    mRemote.transact(Stub.TRANSACTION_setTimeout, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void timeout(ParcelUuid token) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The token-only methods below share this layout: interface token, presence
                    // flag, then the ParcelUuid when present.
                    if (token != null) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_timeout, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onBroughtToFront(ParcelUuid token) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (token != null) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onBroughtToFront, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onDestroy(ParcelUuid token) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (token != null) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_onDestroy, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onLifecycleEvent(ParcelUuid token, String event) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (token != null) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // The event string follows the token; onTransact reads it with readString in
                    // the same position.
                    data.writeString(event);
                    mRemote.transact(Stub.TRANSACTION_onLifecycleEvent, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void refreshStackStatus(ParcelUuid token) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (token != null) {
                        data.writeInt(1);
                        token.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 7 is used here, while the ITimeoutClient method of the same name uses
                    // code 5 under its own descriptor, so the two never mix.
                    mRemote.transact(Stub.TRANSACTION_refreshStackStatus, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }

    }

}
