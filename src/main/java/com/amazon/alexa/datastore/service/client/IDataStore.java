/*
 * Defines the Binder contract for a cross-process data store service, together with the two halves
 * that carry each call across it. On the caller side, Stub.asInterface wraps the service's IBinder
 * in a Proxy. Each Proxy method writes an interface token and its arguments into a Parcel in a
 * fixed order and sends them under a numbered transaction code. On the service side,
 * Stub.onTransact switches on that code, checks the token, reads the arguments back in the same
 * order and calls the matching abstract method on the concrete subclass. Eleven calls block for a
 * reply, and some of them return a boolean. The other thirty-three are sent one way: they return
 * nothing to the caller, and any result can only come back through the callback binders sent with
 * them.
 */
package com.amazon.alexa.datastore.service.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a call may cross a process boundary; a caller
 * holding a Proxy sees it when the transport fails, for example when the service process has died.
 * The string parameters pass through unchanged, and this contract puts no rule on their contents.
 * A null string travels as null, because Parcel.writeString accepts null and readString gives it
 * back.
 */
public interface IDataStore extends IInterface {

    /**
     * Written as the interface token at the head of every request and checked by enforceInterface
     * in each handled case of onTransact. It is also the reply to INTERFACE_TRANSACTION and the
     * key asInterface uses to look for a local object. If it changed on one side only, every
     * request from the other side would fail the token check.
     */
    String DESCRIPTOR = "com.amazon.alexa.datastore.service.client.IDataStore";

    /**
     * Sent as a blocking call: the Proxy waits for the service to finish and rethrows any
     * exception the service reports. The listener travels as a binder reference, so the service
     * can call into the caller's process later through it. A null listener is sent as a null
     * binder.
     */
    void connect(String owner, String namespace, String key, IPCDataExpiryListener listener) throws RemoteException;

    void disconnect(String owner, String namespace) throws RemoteException;

    /**
     * Blocks for the service like connect, even though it also hands over a callback binder; the
     * caller returns only after the service's createNamespace has returned.
     */
    void createNamespace(String owner, String namespace, String key, String group, IPCCreateNamespaceResultCallback callback) throws RemoteException;

    void removeNamespace(String owner, String namespace, IPCRemoveResultCallback callback) throws RemoteException;

    void getAllNamespaces(String owner, String namespace, String key, IPCGetResultCallback result) throws RemoteException;

    /**
     * The three put methods share one argument layout: five strings, the value, a time-to-live
     * int, three more strings and the result callback. They are sent one way, so the caller
     * returns before the service has stored anything, and any result can reach the caller only
     * through the callback, if one was given.
     */
    void putString(String owner, String namespace, String key, String group, String subKey, String value, int timeToLiveMS, String processName, String logLevel, String subscribedNamespace, IPCPutResultCallback callback) throws RemoteException;

    void putInt(String owner, String namespace, String key, String group, String subKey, int value, int timeToLiveMS, String processName, String logLevel, String subscribedNamespace, IPCPutResultCallback callback) throws RemoteException;

    void putBoolean(String owner, String namespace, String key, String group, String subKey, boolean value, int timeToLiveMS, String processName, String logLevel, String subscribedNamespace, IPCPutResultCallback callback) throws RemoteException;

    /**
     * Like every get, list and delete method in this contract, sent one way; the data it asks for
     * can only come back through the IPCGetResultCallback, never as a return value.
     */
    void getAll(String owner, String namespace, IPCGetResultCallback callback) throws RemoteException;

    void getAllEntries(String owner, String namespace, String key, String group, IPCGetResultCallback callback) throws RemoteException;

    void getAllRecords(String owner, String namespace, String key, IPCGetResultCallback callback) throws RemoteException;

    void getAllDataRefreshEntries(String owner, IPCGetResultCallback callback) throws RemoteException;

    /**
     * The int timeToLiveMS is carried in the third slot, between the two strings and the callback
     * binder.
     */
    void deleteExpiredData(String owner, String namespace, int timeToLiveMS, IPCGetResultCallback callback) throws RemoteException;

    void getString(String owner, String namespace, String key, IPCGetResultCallback callback) throws RemoteException;

    void getInt(String owner, String namespace, String key, IPCGetResultCallback callback) throws RemoteException;

    void getBoolean(String owner, String namespace, String key, IPCGetResultCallback callback) throws RemoteException;

    void insertRefreshPolicy(String owner, IPCPutResultCallback callback) throws RemoteException;

    void remove(String owner, String namespace, String key, IPCRemoveResultCallback callback) throws RemoteException;

    /**
     * Carries two binders, a result callback and a notification listener, written and read in that
     * order. Swapping their order on one side only would hand each object to the wrong role.
     */
    void subscribe(String owner, String namespace, String key, int timeToLiveMS, boolean collatedNotification, IPCSubscriptionResultCallback callback, IPCDataNotificationListener listener) throws RemoteException;

    /**
     * Sent one way with four strings and a result callback; it is the one-way counterpart to
     * registerForNotifications below.
     */
    void unregisterForNotifications(final String owner, final String regionName, final String namespaceName, final String entryKey, final IPCUnregisterForNotificationsResultCallback ipcUnregisterForNotificationsResultCallback) throws RemoteException;

    void registerForNotifications(final String owner, final String regionName, final String namespaceName, final String entryKey, final boolean collatedNotification, final int timeToLiveMS, final IPCRegisterForNotificationsResultCallback ipcRegisterForNotificationsResultCallback) throws RemoteException;

    /**
     * Takes no arguments and has no callback, so the caller gets no sign of whether the service
     * did anything beyond the call not throwing locally.
     */
    void sendRefreshModuleEvents() throws RemoteException;

    void getAllRegions(final IPCGetResultCallback ipcGetResultCallback) throws RemoteException;

    void getRegionOwner(final String regionName, final IPCGetStringCallback getStringCallback) throws RemoteException;

    /**
     * Unlike most calls here, the methods returning boolean block for a reply. The Proxy sends
     * with flag 0, the Stub writes the result as 1 or 0 after writeNoException, and the Proxy
     * turns that int back into a boolean.
     */
    boolean unsubscribe(String owner) throws RemoteException;

    boolean unsubscribe_v1(String owner, String namespace, String key) throws RemoteException;

    boolean contains(String owner, String namespace, String key) throws RemoteException;

    boolean removeRegion(String owner, String namespace) throws RemoteException;

    /**
     * The _v1 getters add a group and a sub-key string after key. The Stub reads the extra strings
     * in the next slots, so a plain call and its _v1 form differ only in transaction code and
     * argument count.
     */
    void getString_v1(String owner, String namespace, String key, String group, String subKey, IPCGetResultCallback callback) throws RemoteException;

    void getInt_v1(String owner, String namespace, String key, String group, String subKey, IPCGetResultCallback callback) throws RemoteException;

    void getBoolean_v1(String owner, String namespace, String key, String group, String subKey, IPCGetResultCallback callback) throws RemoteException;

    void remove_v1(String owner, String namespace, String key, String group, String subKey, IPCRemoveResultCallback callback) throws RemoteException;

    void removeNamespace_v1(String owner, String namespace, String key, String group, IPCRemoveResultCallback callback) throws RemoteException;

    /**
     * Same shape as subscribe, with two more strings before the time-to-live int and the collated
     * flag.
     */
    void subscribe_v1(String owner, String namespace, String key, String group, String subKey, int timeToLiveMS, boolean collatedNotification, IPCSubscriptionResultCallback callback, IPCDataNotificationListener listener) throws RemoteException;

    boolean contains_v1(String owner, String namespace, String key, String group, String subKey) throws RemoteException;

    boolean removeRegion_v1(String owner, String namespace, String key) throws RemoteException;

    void getAll_v1(String owner, String namespace, String key, String group, IPCGetResultCallback result) throws RemoteException;

    void deleteExpiredData_v1(String owner, String namespace, String key, String group, int timeToLiveMS, IPCGetResultCallback callback) throws RemoteException;

    /**
     * Passes a caller-side IBinder as a raw strong binder reference rather than as a callback
     * interface. This call and registerProcessDeath_v2 block for a reply, so when they return the
     * service has already received the binder.
     */
    void registerProcessDeath(IBinder token, String owner, String namespace) throws RemoteException;

    /**
     * Unlike subscribe and subscribe_v1, it has no collated-notification flag and uses
     * IPCNotificationListener instead of IPCDataNotificationListener. The Stub therefore reads one
     * int and a different listener type in its slots.
     */
    void subscribe_v2(String owner, String namespace, String key, String group, String subKey, int timeToLiveMS, IPCSubscriptionResultCallback callback, IPCNotificationListener listener) throws RemoteException;

    /**
     * One-way counterpart of the boolean unsubscribe calls: the outcome goes to an
     * IPCUnsubscribeResultCallback instead of a reply.
     */
    void unsubscribe_v2(String owner, String namespace, String key, IPCUnsubscribeResultCallback callback) throws RemoteException;

    /**
     * One-way form of contains_v1 with the same five strings; the answer can only arrive through
     * IPCContainsResultCallback.
     */
    void contains_v2(String owner, String namespace, String key, String group, String subKey, IPCContainsResultCallback callback) throws RemoteException;

    void removeRegion_v2(String owner, String namespace, String key, IPCRemoveResultCallback callback) throws RemoteException;

    void registerProcessDeath_v2(IBinder scopeBinder, String owner) throws RemoteException;

    /**
     * Service-side base class. A concrete service extends Stub and implements the IDataStore
     * methods, and Binder hands each incoming transaction to onTransact, which decodes it and
     * calls those methods. Stub also owns the transaction numbering and the factory that gives
     * callers a Proxy.
     */
    abstract class Stub extends Binder implements IDataStore {

        /**
         * Each method has a fixed code counted up from FIRST_CALL_TRANSACTION. The Proxy sends
         * these same constants and onTransact switches on them, so both sides must share exactly
         * this numbering. For example, putString is FIRST_CALL_TRANSACTION + 2; if another method
         * took + 2 on one side only, a putString parcel would be decoded by that other method's
         * case.
         */
        private static final int TRANSACTION_connect = (IBinder.FIRST_CALL_TRANSACTION);
        private static final int TRANSACTION_createNamespace = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final int TRANSACTION_putString = (IBinder.FIRST_CALL_TRANSACTION + 2);
        private static final int TRANSACTION_putInt = (IBinder.FIRST_CALL_TRANSACTION + 3);
        private static final int TRANSACTION_putBoolean = (IBinder.FIRST_CALL_TRANSACTION + 4);
        private static final int TRANSACTION_getAll = (IBinder.FIRST_CALL_TRANSACTION + 5);
        private static final int TRANSACTION_deleteExpiredData = (IBinder.FIRST_CALL_TRANSACTION + 6);
        private static final int TRANSACTION_getString = (IBinder.FIRST_CALL_TRANSACTION + 7);
        private static final int TRANSACTION_getInt = (IBinder.FIRST_CALL_TRANSACTION + 8);
        private static final int TRANSACTION_getBoolean = (IBinder.FIRST_CALL_TRANSACTION + 9);
        private static final int TRANSACTION_remove = (IBinder.FIRST_CALL_TRANSACTION + 10);
        private static final int TRANSACTION_removeNamespace = (IBinder.FIRST_CALL_TRANSACTION + 11);
        private static final int TRANSACTION_subscribe = (IBinder.FIRST_CALL_TRANSACTION + 12);
        private static final int TRANSACTION_contains = (IBinder.FIRST_CALL_TRANSACTION + 13);
        private static final int TRANSACTION_disconnect = (IBinder.FIRST_CALL_TRANSACTION + 14);
        private static final int TRANSACTION_removeRegion = (IBinder.FIRST_CALL_TRANSACTION + 15);
        private static final int TRANSACTION_unsubscribe = (IBinder.FIRST_CALL_TRANSACTION + 16);
        private static final int TRANSACTION_getAll_v1 = (IBinder.FIRST_CALL_TRANSACTION + 17);
        private static final int TRANSACTION_deleteExpiredData_v1 = (IBinder.FIRST_CALL_TRANSACTION + 18);
        private static final int TRANSACTION_getString_v1 = (IBinder.FIRST_CALL_TRANSACTION + 19);
        private static final int TRANSACTION_getInt_v1 = (IBinder.FIRST_CALL_TRANSACTION + 20);
        private static final int TRANSACTION_getBoolean_v1 = (IBinder.FIRST_CALL_TRANSACTION + 21);
        private static final int TRANSACTION_remove_v1 = (IBinder.FIRST_CALL_TRANSACTION + 22);
        private static final int TRANSACTION_removeNamespace_v1 = (IBinder.FIRST_CALL_TRANSACTION + 23);
        private static final int TRANSACTION_subscribe_v1 = (IBinder.FIRST_CALL_TRANSACTION + 24);
        private static final int TRANSACTION_contains_v1 = (IBinder.FIRST_CALL_TRANSACTION + 25);
        private static final int TRANSACTION_removeRegion_v1 = (IBinder.FIRST_CALL_TRANSACTION + 26);
        private static final int TRANSACTION_unsubscribe_v1 = (IBinder.FIRST_CALL_TRANSACTION + 27);
        private static final int TRANSACTION_registerProcessDeath = (IBinder.FIRST_CALL_TRANSACTION + 28);
        private static final int TRANSACTION_getAllNamespaces = (IBinder.FIRST_CALL_TRANSACTION + 29);
        private static final int TRANSACTION_subscribe_v2 = (IBinder.FIRST_CALL_TRANSACTION + 30);
        private static final int TRANSACTION_unsubscribe_v2 = (IBinder.FIRST_CALL_TRANSACTION + 31);
        private static final int TRANSACTION_contains_v2 = (IBinder.FIRST_CALL_TRANSACTION + 32);
        private static final int TRANSACTION_removeRegion_v2 = (IBinder.FIRST_CALL_TRANSACTION + 33);
        private static final int TRANSACTION_registerProcessDeath_v2 = (IBinder.FIRST_CALL_TRANSACTION + 34);
        private static final int TRANSACTION_getAllEntries = (IBinder.FIRST_CALL_TRANSACTION + 35);
        private static final int TRANSACTION_registerForNotifications = (IBinder.FIRST_CALL_TRANSACTION + 36);
        private static final int TRANSACTION_unregisterForNotifications = (IBinder.FIRST_CALL_TRANSACTION + 37);
        private static final int TRANSACTION_getAllRegions = (IBinder.FIRST_CALL_TRANSACTION + 38);
        private static final int TRANSACTION_getRegionOwner = (IBinder.FIRST_CALL_TRANSACTION + 39);
        private static final int TRANSACTION_getAllRecords = (IBinder.FIRST_CALL_TRANSACTION + 40);
        private static final int TRANSACTION_getAllDataRefreshEntries = (IBinder.FIRST_CALL_TRANSACTION + 41);
        private static final int TRANSACTION_insertRefreshPolicy = (IBinder.FIRST_CALL_TRANSACTION + 42);
        /**
         * The highest code in use is FIRST_CALL_TRANSACTION + 43, so 44 methods are numbered 0 to
         * 43 above the base. A new method takes the next free offset, + 44, so that no existing
         * code moves.
         */
        private static final int TRANSACTION_sendRefreshModuleEvents = (IBinder.FIRST_CALL_TRANSACTION + 43);

        /**
         * Returns null for a null binder, so callers must check the result before use. Otherwise
         * it returns the object the binder itself reports for DESCRIPTOR, which is called directly
         * with no parceling, and falls back to a Proxy that marshals every call.
         */
        public static IDataStore asInterface(IBinder o) {
            if ((o == null)) {
                return null;
            }
            // The instanceof test means an object registered under this descriptor that does not
            // implement IDataStore is ignored, and the binder is wrapped in a Proxy instead.
            IInterface iin = o.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDataStore))) {
                return ((IDataStore) iin);
            }
            // Each call creates a new Proxy; the wrappers share no state beyond the binder they
            // hold.
            return new Proxy(o);
        }

        /**
         * Runs for every transaction delivered to this Binder. Remote calls arrive on Binder pool
         * threads, and several can run at once, so implementations must handle concurrent calls.
         * Every handled case first calls enforceInterface, which throws SecurityException when the
         * token at the head of data does not equal DESCRIPTOR, then reads the arguments in exactly
         * the order the Proxy wrote them. Two-way cases write writeNoException, plus the result
         * for boolean methods, into reply; one-way cases write nothing there. Returning true tells
         * Binder the code was handled.
         */
        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which is what
                // IBinder.getInterfaceDescriptor asks for, without reading data or checking a
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Two-way: reads three strings and a listener binder, calls connect, then writes
                // the no-exception header that the Proxy's readException expects.
                case TRANSACTION_connect: {
                    // Must run before any read, because the token sits at the front of the parcel,
                    // ahead of the first string.
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final IPCDataExpiryListener _arg3;
                    // When the caller passed no listener, the Proxy wrote a null binder, so
                    // IPCDataExpiryListener.Stub.asInterface receives null here.
                    _arg3 = IPCDataExpiryListener.Stub.asInterface(data.readStrongBinder());
                    this.connect(_arg0, _arg1, _arg2, _arg3);
                    // Reached only if connect returns normally. If connect throws, this header is
                    // never written; for exception types a Parcel can carry, the Binder framework
                    // writes the exception into reply instead, and the Proxy's readException
                    // raises it in the caller.
                    reply.writeNoException();
                    return true;
                }
                // Two-way even though it carries a callback. The fourth slot is read as a string,
                // matching the Proxy's writeString for its fourth argument.
                case TRANSACTION_createNamespace: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final IPCCreateNamespaceResultCallback _arg4;
                    _arg4 = IPCCreateNamespaceResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.createNamespace(_arg0, _arg1, _arg2, _arg3, _arg4);
                    // This header is what lets the blocked caller's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                // One-way: nothing is written to reply, because the Proxy sends with FLAG_ONEWAY
                // and passes no reply parcel, so the caller has already moved on. Reads six
                // strings, one int, three strings and the callback binder.
                case TRANSACTION_putString: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final String _arg5;
                    _arg5 = data.readString();
                    final int _arg6;
                    // _arg6 is the time-to-live int. It sits between the sixth and seventh
                    // strings; reading it at any other point would misalign every later field.
                    _arg6 = data.readInt();
                    final String _arg7;
                    _arg7 = data.readString();
                    final String _arg8;
                    _arg8 = data.readString();
                    final String _arg9;
                    _arg9 = data.readString();
                    final IPCPutResultCallback _arg10;
                    _arg10 = IPCPutResultCallback.Stub.asInterface(data.readStrongBinder());
                    // The callback in _arg10 is the only route by which the service can tell the
                    // caller the outcome of this put.
                    this.putString(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10);
                    return true;
                }
                // Same layout as putString, except that slot 5, the value, is read with readInt.
                // Together with _arg6 that gives two ints in a row, matching the Proxy's
                // writeInt(value) followed by writeInt(timeToLiveMS). Example: a value of 7 with a
                // time-to-live of 60000 arrives as _arg5 = 7 and _arg6 = 60000.
                case TRANSACTION_putInt: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final int _arg5;
                    _arg5 = data.readInt();
                    final int _arg6;
                    _arg6 = data.readInt();
                    final String _arg7;
                    _arg7 = data.readString();
                    final String _arg8;
                    _arg8 = data.readString();
                    final String _arg9;
                    _arg9 = data.readString();
                    final IPCPutResultCallback _arg10;
                    _arg10 = IPCPutResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.putInt(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10);
                    return true;
                }
                // Same layout as putInt, with the value in slot 5 decoded as a boolean.
                case TRANSACTION_putBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final boolean _arg5;
                    // Booleans travel as ints: the Proxy writes 1 for true and 0 for false, and
                    // this test turns any nonzero value into true. So 1, or any other nonzero
                    // number such as 5, reads as true, and only 0 reads as false.
                    _arg5 = (0 != data.readInt());
                    final int _arg6;
                    _arg6 = data.readInt();
                    final String _arg7;
                    _arg7 = data.readString();
                    final String _arg8;
                    _arg8 = data.readString();
                    final String _arg9;
                    _arg9 = data.readString();
                    final IPCPutResultCallback _arg10;
                    _arg10 = IPCPutResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.putBoolean(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8, _arg9, _arg10);
                    return true;
                }
                // One-way with two strings before the callback. The service must send its answer
                // through _arg2, because nothing goes into reply.
                case TRANSACTION_getAll: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final IPCGetResultCallback _arg2;
                    _arg2 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getAll(_arg0, _arg1, _arg2);
                    return true;
                }
                // Reads the time-to-live int in the third slot, after the two strings and before
                // the callback, where the Proxy writes timeToLiveMS.
                case TRANSACTION_deleteExpiredData: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final int _arg2;
                    _arg2 = data.readInt();
                    final IPCGetResultCallback _arg3;
                    _arg3 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.deleteExpiredData(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // getString, getInt and getBoolean read the same three strings and callback; only
                // the transaction code decides which typed getter the service runs.
                case TRANSACTION_getString: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final IPCGetResultCallback _arg3;
                    _arg3 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getString(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case TRANSACTION_getInt: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final IPCGetResultCallback _arg3;
                    _arg3 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getInt(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                case TRANSACTION_getBoolean: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final IPCGetResultCallback _arg3;
                    _arg3 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getBoolean(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // One-way: three strings and a remove callback; the service reports the outcome,
                // if at all, through _arg3.
                case TRANSACTION_remove: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final IPCRemoveResultCallback _arg3;
                    _arg3 = IPCRemoveResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.remove(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // One-way with two strings and a remove callback, one string fewer than remove.
                case TRANSACTION_removeNamespace: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final IPCRemoveResultCallback _arg2;
                    _arg2 = IPCRemoveResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.removeNamespace(_arg0, _arg1, _arg2);
                    return true;
                }
                // Reads three strings, an int, a boolean sent as an int, and then two binders: the
                // result callback first and the notification listener second.
                case TRANSACTION_subscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final int _arg3;
                    _arg3 = data.readInt();
                    final boolean _arg4;
                    // Decoded with the same nonzero-means-true rule used for every boolean in this
                    // switch.
                    _arg4 = (0 != data.readInt());
                    final IPCSubscriptionResultCallback _arg5;
                    _arg5 = IPCSubscriptionResultCallback.Stub.asInterface(data.readStrongBinder());
                    final IPCDataNotificationListener _arg6;
                    // Read after the result callback because the Proxy writes the listener last;
                    // the two reads must stay in this order.
                    _arg6 = IPCDataNotificationListener.Stub.asInterface(data.readStrongBinder());
                    this.subscribe(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    return true;
                }
                // Two-way with a result. writeNoException must come before the int, because the
                // Proxy reads the exception header first and then calls readInt. Example: if
                // contains returns true, 1 is written, and the Proxy computes 0 != 1, which is
                // true.
                case TRANSACTION_contains: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final boolean _result = this.contains(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Two-way with no result: the caller blocks until disconnect returns, and only the
                // exception header is sent back.
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    this.disconnect(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // Reads two strings and replies with a boolean, using the same header-then-int
                // order as contains.
                case TRANSACTION_removeRegion: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final boolean _result = this.removeRegion(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Reads a single string and replies with a boolean, in the same header-then-int
                // order.
                case TRANSACTION_unsubscribe: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final boolean _result = this.unsubscribe(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // One-way: four strings and the result callback.
                case TRANSACTION_getAll_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final IPCGetResultCallback _arg4;
                    _arg4 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getAll_v1(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                // Four strings, then the time-to-live int and the callback. Compared with
                // deleteExpiredData, the two extra strings move the int from slot 2 to slot 4.
                case TRANSACTION_deleteExpiredData_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final int _arg4;
                    _arg4 = data.readInt();
                    final IPCGetResultCallback _arg5;
                    _arg5 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.deleteExpiredData_v1(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                // Five strings and then the callback. The _v1 typed getters and remove_v1 all
                // share this layout; only the callback type and the transaction code differ.
                case TRANSACTION_getString_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final IPCGetResultCallback _arg5;
                    _arg5 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getString_v1(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                case TRANSACTION_getInt_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final IPCGetResultCallback _arg5;
                    _arg5 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getInt_v1(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                case TRANSACTION_getBoolean_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final IPCGetResultCallback _arg5;
                    _arg5 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getBoolean_v1(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                // Same five-string layout as the _v1 getters, but the binder is decoded as an
                // IPCRemoveResultCallback.
                case TRANSACTION_remove_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final IPCRemoveResultCallback _arg5;
                    _arg5 = IPCRemoveResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.remove_v1(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                // Four strings and a remove callback, one string more than removeNamespace.
                case TRANSACTION_removeNamespace_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final IPCRemoveResultCallback _arg4;
                    _arg4 = IPCRemoveResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.removeNamespace_v1(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                // Five strings, the time-to-live int, the collated flag, and then the callback and
                // listener binders in that order.
                case TRANSACTION_subscribe_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final int _arg5;
                    _arg5 = data.readInt();
                    final boolean _arg6;
                    // The collated-notification flag, sent as 1 or 0.
                    _arg6 = (0 != data.readInt());
                    final IPCSubscriptionResultCallback _arg7;
                    _arg7 = IPCSubscriptionResultCallback.Stub.asInterface(data.readStrongBinder());
                    final IPCDataNotificationListener _arg8;
                    _arg8 = IPCDataNotificationListener.Stub.asInterface(data.readStrongBinder());
                    this.subscribe_v1(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7, _arg8);
                    return true;
                }
                // Blocking form with five strings; the boolean comes back in reply after the
                // exception header.
                case TRANSACTION_contains_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final boolean _result = this.contains_v1(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Three strings and a boolean reply, the same layout as unsubscribe_v1.
                case TRANSACTION_removeRegion_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final boolean _result = this.removeRegion_v1(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Three strings and a boolean reply.
                case TRANSACTION_unsubscribe_v1: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final boolean _result = this.unsubscribe_v1(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                // Two-way. The first argument is a raw IBinder read with readStrongBinder and
                // passed on without asInterface, so the service receives the binder object itself,
                // not a typed interface.
                case TRANSACTION_registerProcessDeath: {
                    data.enforceInterface(DESCRIPTOR);
                    final IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    this.registerProcessDeath(_arg0, _arg1, _arg2);
                    // The caller waits for this header, so by the time the caller's
                    // registerProcessDeath returns, the service has received the binder.
                    reply.writeNoException();
                    return true;
                }
                // One-way: three strings and a get callback that carries the answer back.
                case TRANSACTION_getAllNamespaces: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final IPCGetResultCallback _arg3;
                    _arg3 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getAllNamespaces(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Five strings, one int, and then an IPCSubscriptionResultCallback followed by an
                // IPCNotificationListener. It has no boolean slot, unlike subscribe_v1.
                case TRANSACTION_subscribe_v2: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final int _arg5;
                    _arg5 = data.readInt();
                    final IPCSubscriptionResultCallback _arg6;
                    _arg6 = IPCSubscriptionResultCallback.Stub.asInterface(data.readStrongBinder());
                    final IPCNotificationListener _arg7;
                    // Decoded as IPCNotificationListener, a different listener type from the one
                    // subscribe and subscribe_v1 read in this position.
                    _arg7 = IPCNotificationListener.Stub.asInterface(data.readStrongBinder());
                    this.subscribe_v2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6, _arg7);
                    return true;
                }
                // One-way: three strings and an IPCUnsubscribeResultCallback; the result travels
                // through that callback, not through reply.
                case TRANSACTION_unsubscribe_v2: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final IPCUnsubscribeResultCallback _arg3;
                    _arg3 = IPCUnsubscribeResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.unsubscribe_v2(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // One-way: five strings and an IPCContainsResultCallback; the boolean answer is
                // not written to reply here.
                case TRANSACTION_contains_v2: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final String _arg4;
                    _arg4 = data.readString();
                    final IPCContainsResultCallback _arg5;
                    _arg5 = IPCContainsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.contains_v2(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    return true;
                }
                // One-way: three strings and a remove callback, with the outcome sent through the
                // callback instead of a reply.
                case TRANSACTION_removeRegion_v2: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final IPCRemoveResultCallback _arg3;
                    _arg3 = IPCRemoveResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.removeRegion_v2(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // Two-way: a raw binder and one string, then only the exception header in reply.
                case TRANSACTION_registerProcessDeath_v2: {
                    data.enforceInterface(DESCRIPTOR);
                    final IBinder _arg0;
                    _arg0 = data.readStrongBinder();
                    final String _arg1;
                    _arg1 = data.readString();
                    this.registerProcessDeath_v2(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                // One-way: four strings and a get callback.
                case TRANSACTION_getAllEntries: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final IPCGetResultCallback _arg4;
                    _arg4 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getAllEntries(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                // Four strings, then a boolean and then an int. This is the reverse of subscribe,
                // where the time-to-live int comes before the boolean; each order is fixed by the
                // Proxy's writes and must stay matched.
                case TRANSACTION_registerForNotifications: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final boolean _arg4;
                    // The collated-notification flag, decoded as nonzero-means-true.
                    _arg4 = (0 != data.readInt());
                    final int _arg5;
                    _arg5 = data.readInt();
                    final IPCRegisterForNotificationsResultCallback _arg6;
                    _arg6 = IPCRegisterForNotificationsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerForNotifications(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5, _arg6);
                    return true;
                }
                // One-way: four strings and an unregister result callback.
                case TRANSACTION_unregisterForNotifications: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final String _arg3;
                    _arg3 = data.readString();
                    final IPCUnregisterForNotificationsResultCallback _arg4;
                    _arg4 = IPCUnregisterForNotificationsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterForNotifications(_arg0, _arg1, _arg2, _arg3, _arg4);
                    return true;
                }
                // One-way with no strings; the parcel holds only the token and the callback
                // binder.
                case TRANSACTION_getAllRegions: {
                    data.enforceInterface(DESCRIPTOR);
                    final IPCGetResultCallback _arg0;
                    _arg0 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getAllRegions(_arg0);
                    return true;
                }
                // One string and an IPCGetStringCallback, the only case in this switch that uses
                // that callback type.
                case TRANSACTION_getRegionOwner: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final IPCGetStringCallback _arg1;
                    _arg1 = IPCGetStringCallback.Stub.asInterface(data.readStrongBinder());
                    this.getRegionOwner(_arg0, _arg1);
                    return true;
                }
                // One-way: three strings and a get callback.
                case TRANSACTION_getAllRecords: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final String _arg1;
                    _arg1 = data.readString();
                    final String _arg2;
                    _arg2 = data.readString();
                    final IPCGetResultCallback _arg3;
                    _arg3 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getAllRecords(_arg0, _arg1, _arg2, _arg3);
                    return true;
                }
                // One-way: one string and a get callback.
                case TRANSACTION_getAllDataRefreshEntries: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final IPCGetResultCallback _arg1;
                    _arg1 = IPCGetResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.getAllDataRefreshEntries(_arg0, _arg1);
                    return true;
                }
                // One-way: one string and a put callback.
                case TRANSACTION_insertRefreshPolicy: {
                    data.enforceInterface(DESCRIPTOR);
                    final String _arg0;
                    _arg0 = data.readString();
                    final IPCPutResultCallback _arg1;
                    _arg1 = IPCPutResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.insertRefreshPolicy(_arg0, _arg1);
                    return true;
                }
                // Carries nothing beyond the token, but enforceInterface still runs, so a parcel
                // with the wrong token is refused before sendRefreshModuleEvents is called.
                case TRANSACTION_sendRefreshModuleEvents: {
                    data.enforceInterface(DESCRIPTOR);
                    this.sendRefreshModuleEvents();
                    return true;
                }
            }
            // Codes not listed above go to Binder's default handling, which covers the framework's
            // built-in codes and returns false for anything else, telling the caller's transact
            // that the call was not handled.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Caller-side implementation that turns each IDataStore call into one Binder transaction
         * on mRemote. Each method takes Parcels from the pool, writes DESCRIPTOR and the
         * arguments, transacts, and recycles the Parcels in a finally block, so a thrown
         * RemoteException still returns them to the pool. Two-way methods pass a reply Parcel and
         * flag 0, and block. One-way methods pass null and FLAG_ONEWAY, and return as soon as the
         * request has been handed to Binder.
         */
        private static class Proxy implements IDataStore {
            /**
             * The service's binder. It is set once in the constructor and then used for every
             * transaction and returned by asBinder.
             */
            private IBinder mRemote;

            /**
             * Stores the binder without checking it; asInterface never calls this with null,
             * because it returns null first.
             */
            Proxy(final IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Returns the wrapped remote binder, so sending this Proxy across Binder again passes
             * the service's own binder rather than a new object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * The parameter names here differ from those in the interface declaration, but
             * arguments are matched only by position. The first string written becomes _arg0 in
             * onTransact and then the service's first parameter, whatever either side calls it.
             */
            public void connect(String namespace, String owner, String logLevel, IPCDataExpiryListener listener) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    // Must be written first, because the Stub's enforceInterface reads the token
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(logLevel);
                    // A null listener is written as a null binder instead of calling asBinder on
                    // null.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    // Flag 0 makes this a blocking call: the calling thread waits until the
                    // service's onTransact has returned and reply has been filled.
                    this.mRemote.transact(Stub.TRANSACTION_connect, _data, _reply, 0);
                    // Rethrows an exception the service reported in reply. It must run before any
                    // result is read, because it consumes the header written by writeNoException.
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws;
                    // neither may be used after this point.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Blocks like connect. Its fourth argument is a String and is written with
             * writeString, matching the Stub's readString in that slot.
             */
            public void createNamespace(String namespace, String owner, String key, String timeToLiveMS, IPCCreateNamespaceResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(timeToLiveMS);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_createNamespace, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One-way: no reply Parcel is obtained, and transact gets null for reply and
             * FLAG_ONEWAY, so the method returns without waiting for the service. transact can
             * still throw RemoteException locally, for example DeadObjectException when the
             * service process is gone. The parcel holds six strings, the int, three strings and
             * the callback binder, in that order.
             */
            public void putString(String namespace, String owner, String key, String value, String onLowMemoryCallbackOwner, String onLowMemoryCallbackNamespace, int timeToLiveMS, String region, String logLevel, String componentName, IPCPutResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(value);
                    _data.writeString(onLowMemoryCallbackOwner);
                    _data.writeString(onLowMemoryCallbackNamespace);
                    // The int goes after the sixth string, the same position where the Stub calls
                    // readInt for _arg6.
                    _data.writeInt(timeToLiveMS);
                    _data.writeString(region);
                    _data.writeString(logLevel);
                    _data.writeString(componentName);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // The null reply argument is what makes this call fire-and-forget; the
                    // service's result can only come back through callback.
                    this.mRemote.transact(Stub.TRANSACTION_putString, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Only _data needs recycling, since one-way calls obtain no reply Parcel.
                    _data.recycle();
                }
            }

            /**
             * The value is written with writeInt right after the fifth string and before
             * timeToLiveMS, and the Stub reads the two ints in that same order. Swapping these
             * writes would silently exchange the value and the time-to-live, for example storing
             * 60000 with a time-to-live of 7.
             */
            public void putInt(String regionName, String namespaceName, String entryKey, String entryGroup, String componentName, int value, int timeToLiveMS, String processName, String logLevel, String subscribedNamespaceName, IPCPutResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(entryKey);
                    _data.writeString(entryGroup);
                    _data.writeString(componentName);
                    _data.writeInt(value);
                    _data.writeInt(timeToLiveMS);
                    _data.writeString(processName);
                    _data.writeString(logLevel);
                    _data.writeString(subscribedNamespaceName);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_putInt, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Same layout as putInt, with the value encoded as an int flag.
             */
            public void putBoolean(String regionName, String namespaceName, String entryKey, String entryGroup, String componentName, boolean value, int timeToLiveMS, String processName, String logLevel, String subscribedNamespaceName, IPCPutResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(entryKey);
                    _data.writeString(entryGroup);
                    _data.writeString(componentName);
                    // Encodes true as 1 and false as 0; the Stub turns it back into a boolean with
                    // 0 != readInt().
                    _data.writeInt(((value) ? (1) : (0)));
                    _data.writeInt(timeToLiveMS);
                    _data.writeString(processName);
                    _data.writeString(logLevel);
                    _data.writeString(subscribedNamespaceName);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_putBoolean, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: two strings and then the callback, which is the only route for the fetched
             * data.
             */
            public void getAll(String name, String logLevel, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(name);
                    _data.writeString(logLevel);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getAll, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: two strings, the time-to-live int, then the callback, matching the Stub's
             * slots 0 to 3.
             */
            public void deleteExpiredData(String regionName, String logLevel, int timeToLiveMS, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(logLevel);
                    _data.writeInt(timeToLiveMS);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_deleteExpiredData, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: three strings and a get callback. getInt and getBoolean below write exactly
             * the same layout under their own codes.
             */
            public void getString(String namespace, String owner, String key, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getString, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void getInt(String namespace, String owner, String key, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getInt, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void getBoolean(String namespace, String owner, String key, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getBoolean, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: three strings and a remove callback. The names given here map by position
             * onto the service's owner, namespace and key.
             */
            public void remove(String regionName, String logLevel, String namespaceName, IPCRemoveResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(logLevel);
                    _data.writeString(namespaceName);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_remove, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: two strings and a remove callback.
             */
            public void removeNamespace(String regionName, String namespaceName, IPCRemoveResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_removeNamespace, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Whatever the parameter names say, position decides meaning on the service side: the
             * fourth argument is read into the service's timeToLiveMS slot, and the fifth into
             * collatedNotification.
             */
            public void subscribe(String regionName, String namespaceName, String remoteMounterEndpoint, int localReasonEnum, boolean data, IPCSubscriptionResultCallback callback, IPCDataNotificationListener listener) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(remoteMounterEndpoint);
                    _data.writeInt(localReasonEnum);
                    // The boolean is sent as 1 or 0, right after the int.
                    _data.writeInt(((data) ? (1) : (0)));
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // The listener goes after the result callback, matching the Stub's read order
                    // for _arg5 and then _arg6.
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_subscribe, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Blocks for the service's answer. The result is read after readException and assigned
             * inside try, so the value is kept while the finally block recycles both Parcels.
             */
            public boolean contains(String namespace, String owner, String key) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                final boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    // Flag 0 with a reply Parcel: the thread waits until the service has written
                    // the header and the result int.
                    this.mRemote.transact(Stub.TRANSACTION_contains, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true; the Stub writes only 1 or 0.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                // Reached only when transact and readException have succeeded; on any exception
                // the method exits before this line.
                return _result;
            }

            /**
             * Blocking, with no result: the caller waits until the service's disconnect has
             * returned and then checks for a reported exception.
             */
            public void disconnect(String namespace, String owner) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    this.mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Blocking with a boolean result. The two strings go into the service's first two
             * parameters by position.
             */
            public boolean removeRegion(String namespace, String owner) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                final boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    this.mRemote.transact(Stub.TRANSACTION_removeRegion, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Sends one string, which the Stub passes as the service's only parameter, whatever it
             * is named here.
             */
            public boolean unsubscribe(String regionName) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                final boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    this.mRemote.transact(Stub.TRANSACTION_unsubscribe, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * One-way: four strings and a get callback.
             */
            public void getAll_v1(String namespace, String owner, String key, String subKey, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(subKey);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getAll_v1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: four strings, the time-to-live int and a get callback; the int follows the
             * fourth string, as the Stub expects.
             */
            public void deleteExpiredData_v1(String namespace, String owner, String key, String subKey, int timeToLiveMS, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(subKey);
                    _data.writeInt(timeToLiveMS);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_deleteExpiredData_v1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: five strings and a get callback. getInt_v1 and getBoolean_v1 below write
             * the same layout under their own codes.
             */
            public void getString_v1(String namespace, String owner, String key, String subKey, String secondarySubKey, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(subKey);
                    _data.writeString(secondarySubKey);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getString_v1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void getInt_v1(String namespace, String owner, String key, String subKey, String secondarySubKey, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(subKey);
                    _data.writeString(secondarySubKey);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getInt_v1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void getBoolean_v1(String namespace, String owner, String key, String subKey, String secondarySubKey, IPCGetResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(subKey);
                    _data.writeString(secondarySubKey);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getBoolean_v1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: five strings and a remove callback.
             */
            public void remove_v1(String namespace, String owner, String key, String subKey, String secondarySubKey, IPCRemoveResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(subKey);
                    _data.writeString(secondarySubKey);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_remove_v1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: four strings and a remove callback.
             */
            public void removeNamespace_v1(String namespace, String owner, String key, String subKey, IPCRemoveResultCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(subKey);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_removeNamespace_v1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Writes the time-to-live int before the collated flag, then the callback and the
             * listener, matching the Stub's _arg5 through _arg8.
             */
            public void subscribe_v1(String namespace, String owner, String key, String subKey, String secondarySubKey, int timeToLiveMS, boolean collatedNotification, IPCSubscriptionResultCallback callback, IPCDataNotificationListener listener) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(subKey);
                    _data.writeString(secondarySubKey);
                    _data.writeInt(timeToLiveMS);
                    _data.writeInt(((collatedNotification) ? (1) : (0)));
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    _data.writeStrongBinder((((listener != null)) ? (listener.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_subscribe_v1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Blocking counterpart of contains_v2: the same five strings, but the service's
             * boolean is returned directly instead of through a callback.
             */
            public boolean contains_v1(String namespace, String owner, String key, String subKey, String value) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                final boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    _data.writeString(subKey);
                    _data.writeString(value);
                    this.mRemote.transact(Stub.TRANSACTION_contains_v1, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Blocking: three strings, with the boolean result read after the exception header.
             */
            public boolean removeRegion_v1(String namespace, String owner, String key) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                final boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    this.mRemote.transact(Stub.TRANSACTION_removeRegion_v1, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Blocking: three strings, with the boolean result read after the exception header.
             */
            public boolean unsubscribe_v1(String namespace, String owner, String key) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                final boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(key);
                    this.mRemote.transact(Stub.TRANSACTION_unsubscribe_v1, _data, _reply, 0);
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Blocking. The binder is written as given, with no null check and no asBinder call; a
             * null IBinder is written as a null reference.
             */
            public void registerProcessDeath(IBinder registeringObject, String anonymous, String mounterPackageName) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(registeringObject);
                    _data.writeString(anonymous);
                    _data.writeString(mounterPackageName);
                    this.mRemote.transact(Stub.TRANSACTION_registerProcessDeath, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One-way: three strings and a get callback, in the same order the Stub reads for
             * getAllNamespaces.
             */
            @Override
            public void getAllNamespaces(String owner, String namespace, String key, IPCGetResultCallback ipcGetResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(owner);
                    _data.writeString(namespace);
                    _data.writeString(key);
                    _data.writeStrongBinder((((ipcGetResultCallback != null)) ? (ipcGetResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getAllNamespaces, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: five strings, one int, the subscription result callback, and the
             * notification listener last.
             */
            @Override
            public void subscribe_v2(String namespace, String owner, String logLevel, String groupName, String dataType, int notificationFlag, IPCSubscriptionResultCallback ipcSubscriptionResultCallback, IPCNotificationListener notificationListener) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(namespace);
                    _data.writeString(owner);
                    _data.writeString(logLevel);
                    _data.writeString(groupName);
                    _data.writeString(dataType);
                    _data.writeInt(notificationFlag);
                    _data.writeStrongBinder((((ipcSubscriptionResultCallback != null)) ? (ipcSubscriptionResultCallback.asBinder()) : (null)));
                    _data.writeStrongBinder((((notificationListener != null)) ? (notificationListener.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_subscribe_v2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: three strings and an unsubscribe callback; nothing is returned to the
             * caller.
             */
            @Override
            public void unsubscribe_v2(String regionName, String namespaceName, String entryKey, IPCUnsubscribeResultCallback ipcUnsubscribeResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(entryKey);
                    _data.writeStrongBinder((((ipcUnsubscribeResultCallback != null)) ? (ipcUnsubscribeResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_unsubscribe_v2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: five strings and a contains callback; the answer can only arrive through
             * that callback.
             */
            @Override
            public void contains_v2(String regionName, String namespaceName, String entryKey, String entryGroup, String logLevel, IPCContainsResultCallback ipcContainsResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(entryKey);
                    _data.writeString(entryGroup);
                    _data.writeString(logLevel);
                    _data.writeStrongBinder((((ipcContainsResultCallback != null)) ? (ipcContainsResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_contains_v2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: three strings and a remove callback.
             */
            @Override
            public void removeRegion_v2(String regionName, String namespaceName, String logLevel, IPCRemoveResultCallback ipcRemoveResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(logLevel);
                    _data.writeStrongBinder((((ipcRemoveResultCallback != null)) ? (ipcRemoveResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_removeRegion_v2, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Blocking: a raw binder and one string; returns once the service has written the
             * exception header.
             */
            @Override
            public void registerProcessDeath_v2(IBinder scopeBinder, String logLevel) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                final Parcel _reply;
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder(scopeBinder);
                    _data.writeString(logLevel);
                    this.mRemote.transact(Stub.TRANSACTION_registerProcessDeath_v2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One-way: four strings and a get callback.
             */
            @Override
            public void getAllEntries(String regionName, String namespaceName, String entryKey, String logLevel, IPCGetResultCallback ipcGetResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(entryKey);
                    _data.writeString(logLevel);
                    _data.writeStrongBinder((((ipcGetResultCallback != null)) ? (ipcGetResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getAllEntries, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way. The boolean is written before the time-to-live int, the reverse of
             * subscribe, matching the Stub's _arg4 and _arg5.
             */
            @Override
            public void registerForNotifications(final String owner, final String regionName, final String namespaceName, final String entryKey, final boolean collatedNotification, final int timeToLiveMS, final IPCRegisterForNotificationsResultCallback ipcRegisterForNotificationsResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(owner);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(entryKey);
                    _data.writeInt(((collatedNotification) ? (1) : (0)));
                    _data.writeInt(timeToLiveMS);
                    _data.writeStrongBinder((((ipcRegisterForNotificationsResultCallback != null)) ? (ipcRegisterForNotificationsResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_registerForNotifications, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: three strings and a get callback.
             */
            @Override
            public void getAllRecords(String regionName, String namespaceName, String entryKey, IPCGetResultCallback ipcGetResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(entryKey);
                    _data.writeStrongBinder((((ipcGetResultCallback != null)) ? (ipcGetResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getAllRecords, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: one string and a get callback.
             */
            @Override
            public void getAllDataRefreshEntries(String owner, IPCGetResultCallback ipcGetResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(owner);
                    _data.writeStrongBinder((((ipcGetResultCallback != null)) ? (ipcGetResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getAllDataRefreshEntries, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: one string and a put callback; the string goes into the service's owner
             * parameter by position.
             */
            @Override
            public void insertRefreshPolicy(String refreshPolicy, IPCPutResultCallback ipcPutResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(refreshPolicy);
                    _data.writeStrongBinder((((ipcPutResultCallback != null)) ? (ipcPutResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_insertRefreshPolicy, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: four strings and an unregister callback.
             */
            @Override
            public void unregisterForNotifications(final String owner, final String regionName, final String namespaceName, final String entryKey, final IPCUnregisterForNotificationsResultCallback ipcUnregisterForNotificationsResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(owner);
                    _data.writeString(regionName);
                    _data.writeString(namespaceName);
                    _data.writeString(entryKey);
                    _data.writeStrongBinder((((ipcUnregisterForNotificationsResultCallback != null)) ? (ipcUnregisterForNotificationsResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_unregisterForNotifications, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way with only the token; it gives the caller no result and no service-side
             * exception.
             */
            @Override
            public void sendRefreshModuleEvents() throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_sendRefreshModuleEvents, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: only the token and the callback binder.
             */
            @Override
            public void getAllRegions(IPCGetResultCallback ipcGetResultCallback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((ipcGetResultCallback != null)) ? (ipcGetResultCallback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getAllRegions, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * One-way: one string and an IPCGetStringCallback, through which any answer must come
             * back.
             */
            @Override
            public void getRegionOwner(String regionName, IPCGetStringCallback callback) throws RemoteException {
                final Parcel _data;
                _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(regionName);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    this.mRemote.transact(Stub.TRANSACTION_getRegionOwner, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
