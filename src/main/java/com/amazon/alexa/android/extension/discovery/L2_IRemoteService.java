/*
 * Defines a Binder interface for cross-process calls, with two halves: an abstract Stub that a
 * service extends to receive calls, and a private Proxy that callers use to send them. A caller
 * gets an L2_IRemoteService from Stub.asInterface, which returns the local object when the binder
 * lives in this process and otherwise wraps the binder in a Proxy. Each Proxy method writes the
 * descriptor token and its arguments into a Parcel, sends it under a transaction code and reads
 * back any exception. Stub.onTransact checks the token, reads the arguments in the same order and
 * calls the matching abstract method, so the write order and read order must stay identical for
 * every code.
 */
package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.Surface;

/**
 * A Stub subclass implements these methods. Through a Proxy, each call becomes one blocking
 * transaction whose code is the matching TRANSACT_ constant.
 */
public interface L2_IRemoteService extends IInterface {
   /**
    * These transaction codes are shared by the Proxy (sender) and Stub.onTransact (receiver), so
    * both sides must agree on them. They must also stay distinct, or the switch in onTransact will
    * not compile. A code not listed there goes to Binder.onTransact.
    */
   int TRANSACT_ON_EXIT = 91;
   int TRANSACT_ON_RESUME = 55;
   int TRANSACT_ON_PAUSE = 54;
   int TRANSACT_ON_FOCUS_GAINED = 53;
   int TRANSACT_ON_FOCUS_LOST = 52;
   int TRANSACT_ON_RESOURCE_UNAVAILABLE = 121;
   int TRANSACT_ON_RESOURCE_AVAILABLE= 111;
   int TRANSACT_REQUEST_RESOURCE = 101;
   int TRANSACT_SEND_FAILURE = 81;
   int TRANSACT_SEND_BROADCAST = 71;
   int TRANSACT_SEND = 61;
   int TRANSACT_RECEIVE = 51;
   int TRANSACT_CONNECTION_CLOSED = 31;
   int TRANSACT_CONNECT = 21;
   int TRANSACT_SUPPORTS_TRANSACT_VERSION= 11;

   /**
    * The answer comes back in the reply: the remote side writes true as 1 and false as 0 after the
    * no-exception marker, and the Proxy turns any nonzero int into true.
    */
   boolean L2_supportsTransactVersion(int version) throws RemoteException;

   /**
    * The client crosses the process boundary as its binder, or as a null binder when client is
    * null. The receiving side gets an object rebuilt from that binder by
    * L2_IRemoteClient.Stub.asInterface.
    */
   void L2_connect(L2_IRemoteClient client, String serviceId) throws RemoteException;

   void L2_connectionClosed(L2_IRemoteClient client, String sessionId) throws RemoteException;

   void L2_receive(int requestId, int messageType, String message) throws RemoteException;

   void L2_send(L2_IRemoteClient client, int requestId, String message) throws RemoteException;

   void L2_sendBroadcast(String message) throws RemoteException;

   void L2_sendFailure(L2_IRemoteClient client, int requestId, int messageType, String code, String description) throws RemoteException;

   void L2_requestResource(L2_IRemoteClient client, int requestId, String resourceType) throws RemoteException;

   /**
    * surface and screenPosition may each be null. Each travels behind a 1/0 presence flag, so the
    * receiver gets null back for a missing value.
    */
   void L2_onResourceAvailable(int requestId, int messageType, Surface surface, Rect screenPosition, String metadata) throws RemoteException;

   void L2_onResourceUnavailable(int requestId, int messageType, String resourceType) throws RemoteException;

   void L2_onFocusLost(int requestId, int messageType) throws RemoteException;

   void L2_onFocusGained(int requestId, int messageType) throws RemoteException;

   void L2_onPause(int requestId, int messageType) throws RemoteException;

   void L2_onResume(int requestId, int messageType) throws RemoteException;

   void L2_onExit(int requestId, int messageType) throws RemoteException;

   /**
    * Base for the receiving side: a subclass supplies the interface methods, and this class
    * decodes incoming transactions into calls on them.
    */
   abstract class Stub extends Binder implements L2_IRemoteService {

      /**
       * Null gives null. A binder whose queryLocalInterface finds an L2_IRemoteService (a Stub in
       * this process) gives that object for direct calls. Any other binder is wrapped in a new
       * Proxy that marshals each call.
       */
      public static L2_IRemoteService asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            // This lookup string must equal the one passed to attachInterface in the Stub
            // constructor, or local binders would always be wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
            return (L2_IRemoteService)(iin != null && iin instanceof L2_IRemoteService?(L2_IRemoteService)iin: new Proxy(obj));
         }
      }

      /**
       * A Stub is itself the Binder, so it returns itself; the Proxy returns the remote binder
       * instead.
       */
      public IBinder asBinder() {
         return this;
      }

      /**
       * Runs on the receiving side for each incoming transaction. For a known code it checks the
       * interface token, reads the arguments in exactly the order the Proxy wrote them, calls the
       * subclass method and writes the no-exception marker so the Proxy's readException returns
       * normally. Returning true tells Binder the code was handled.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         Rect rect;
         switch(code) {
            case TRANSACT_ON_EXIT:
               // enforceInterface throws a SecurityException if the parcel's token is not this
               // descriptor; writeInterfaceToken puts that token first in every Proxy call.
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               // Java evaluates arguments left to right, so the first readInt is requestId and the
               // second is messageType, matching the Proxy's write order.
               this.L2_onExit(data.readInt(), data.readInt());
               // This is written only after the method returns normally; if the method throws, the
               // line is skipped.
               reply.writeNoException();
               return true;
            case TRANSACT_ON_RESUME:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_onResume(data.readInt(), data.readInt());
               reply.writeNoException();
               return true;
            case TRANSACT_ON_PAUSE:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_onPause(data.readInt(), data.readInt());
               reply.writeNoException();
               return true;
            case TRANSACT_ON_FOCUS_GAINED:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_onFocusGained(data.readInt(), data.readInt());
               reply.writeNoException();
               return true;
            case TRANSACT_ON_FOCUS_LOST:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_onFocusLost(data.readInt(), data.readInt());
               reply.writeNoException();
               return true;
            case TRANSACT_ON_RESOURCE_UNAVAILABLE:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_onResourceUnavailable(data.readInt(), data.readInt(), data.readString());
               reply.writeNoException();
               return true;
            case TRANSACT_ON_RESOURCE_AVAILABLE:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               // Fields are read strictly in sequence: requestId, messageType, Surface flag and
               // Surface, Rect flag and Rect, then metadata.
               int requestId = data.readInt();
               int messageType = data.readInt();
               Surface surface;
               // A presence flag precedes each nullable object. When surface is non-null the Proxy
               // writes 1 and then the Surface's data; when it is null it writes only 0. So 0 here
               // yields null and consumes no Surface bytes.
               if(0 != data.readInt()) {
                  surface = Surface.CREATOR.createFromParcel(data);
               } else {
                  surface = null;
               }

               // The Rect uses the same 1/0 flag. This read must follow the Surface payload,
               // because reading it earlier would take Surface bytes as the flag.
               if(0 != data.readInt()) {
                  rect = Rect.CREATOR.createFromParcel(data);
               } else {
                  rect = null;
               }

               // metadata is the last read, evaluated here as an argument after both objects have
               // been taken from the parcel.
               this.L2_onResourceAvailable(requestId, messageType, surface, rect, data.readString());
               reply.writeNoException();
               return true;
            case TRANSACT_REQUEST_RESOURCE:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               // The caller's client arrives as a binder, which L2_IRemoteClient.Stub.asInterface
               // turns back into an L2_IRemoteClient before it is passed on.
               this.L2_requestResource(L2_IRemoteClient.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readString());
               reply.writeNoException();
               return true;
            case TRANSACT_SEND_FAILURE:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               // After the client binder come two ints and two strings (requestId, messageType,
               // code, description), the order the Proxy writes them.
               this.L2_sendFailure(L2_IRemoteClient.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readInt(), data.readString(), data.readString());
               reply.writeNoException();
               return true;
            case TRANSACT_SEND_BROADCAST:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_sendBroadcast(data.readString());
               reply.writeNoException();
               return true;
            case TRANSACT_SEND:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_send(L2_IRemoteClient.Stub.asInterface(data.readStrongBinder()), data.readInt(), data.readString());
               reply.writeNoException();
               return true;
            case TRANSACT_RECEIVE:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_receive(data.readInt(), data.readInt(), data.readString());
               reply.writeNoException();
               return true;
            case TRANSACT_CONNECTION_CLOSED:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_connectionClosed(L2_IRemoteClient.Stub.asInterface(data.readStrongBinder()), data.readString());
               reply.writeNoException();
               return true;
            case TRANSACT_CONNECT:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               this.L2_connect(L2_IRemoteClient.Stub.asInterface(data.readStrongBinder()), data.readString());
               reply.writeNoException();
               return true;
            case TRANSACT_SUPPORTS_TRANSACT_VERSION:
               data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               // This is the only transaction that returns a value to the caller.
               boolean result1 = this.L2_supportsTransactVersion(data.readInt());
               reply.writeNoException();
               // The boolean goes after the no-exception marker as 1 or 0; the Proxy reads the
               // marker first and then this int.
               reply.writeInt(result1?1:0);
               return true;
            // Answers with the same descriptor string, with no interface token check on this path.
            case INTERFACE_TRANSACTION:
               // interface descriptor query
               reply.writeString("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               return true;
            // Binder.onTransact handles the framework's own codes and returns false for anything
            // else. A Proxy that sees false may then fall back to the default implementation.
            default:
               return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Returns whatever is stored in Proxy.sDefaultImpl, which is null until something assigns
       * it. Each Proxy method consults it only when transact reports the code as unhandled.
       */
      public static L2_IRemoteService getDefaultImpl() {
         return L2_IRemoteService.Stub.Proxy.sDefaultImpl;
      }

      /**
       * attachInterface records this object under the descriptor, so queryLocalInterface with that
       * string returns it. This is how asInterface avoids a Proxy within one process.
       */
      public Stub() {
         this.attachInterface(this, "com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
      }

      /**
       * Caller-side implementation for binders from another process: each method marshals its
       * arguments into a Parcel from the pool and issues one transaction on mRemote.
       */
      private static class Proxy implements L2_IRemoteService {
         /**
          * Shared by all Proxy instances and read through Stub.getDefaultImpl. It is the fallback
          * target when the remote side does not handle a transaction code.
          */
         public static L2_IRemoteService sDefaultImpl;
         /**
          * The binder that every transaction is sent through; asBinder hands it out.
          */
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         /**
          * Sends the version and decodes the reply as a boolean: after readException, any nonzero
          * int means true, so a reply of 1 gives true and 0 gives false.
          */
         public boolean L2_supportsTransactVersion(int version) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean _rv;
            try {
               // The token must come first, because the Stub's enforceInterface reads it before
               // any argument.
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeInt(version);
               // Flags 0 make this a synchronous call that waits for the reply. The result is
               // false when the remote onTransact did not handle the code.
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_SUPPORTS_TRANSACT_VERSION, _data, _reply, 0);
               // The fallback applies only when the code was unhandled and a default
               // implementation is set. Its answer is returned directly, and the reply is never
               // read.
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  _rv = L2_IRemoteService.Stub.getDefaultImpl().L2_supportsTransactVersion(version);
                  return _rv;
               }

               // Throws here any exception the remote side recorded in the reply. Otherwise it
               // consumes the no-exception marker, so the next read lands on the boolean.
               _reply.readException();
               _rv = 0 != _reply.readInt();
            } finally {
               // Both pooled parcels go back on every exit: a normal return, the early return to
               // the default implementation, or a thrown RemoteException.
               _reply.recycle();
               _data.recycle();
            }

            return _rv;
         }

         /**
          * Sends the client binder and then serviceId, an order that must match the
          * TRANSACT_CONNECT case in onTransact.
          */
         public void L2_connect(L2_IRemoteClient client, String serviceId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               // Writes the client's binder, or a null binder when client is null, so the Stub
               // side always reads exactly one binder slot.
               _data.writeStrongBinder(client != null?client.asBinder(): null);
               _data.writeString(serviceId);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_CONNECT, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_connect(client, serviceId);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Same layout as L2_connect (client binder, then sessionId) but sent under
          * TRANSACT_CONNECTION_CLOSED.
          */
         public void L2_connectionClosed(L2_IRemoteClient client, String sessionId) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeStrongBinder(client != null?client.asBinder(): null);
               _data.writeString(sessionId);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_CONNECTION_CLOSED, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_connectionClosed(client, sessionId);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Writes two ints and then the message string, which the TRANSACT_RECEIVE case reads back
          * in that order.
          */
         public void L2_receive(int requestId, int messageType, String message) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeInt(requestId);
               _data.writeInt(messageType);
               _data.writeString(message);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_RECEIVE, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_receive(requestId, messageType, message);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * The five calls onFocusLost, onFocusGained, onPause, onResume and onExit all send just
          * requestId then messageType and differ only in transaction code. A swapped constant
          * would route the call to another handler without any error.
          */
         public void L2_onFocusLost(int requestId, int messageType) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeInt(requestId);
               _data.writeInt(messageType);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_ON_FOCUS_LOST, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_onFocusLost(requestId, messageType);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void L2_onFocusGained(int requestId, int messageType) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeInt(requestId);
               _data.writeInt(messageType);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_ON_FOCUS_GAINED, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_onFocusGained(requestId, messageType);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void L2_onPause(int requestId, int messageType) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeInt(requestId);
               _data.writeInt(messageType);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_ON_PAUSE, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_onPause(requestId, messageType);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void L2_onResume(int requestId, int messageType) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeInt(requestId);
               _data.writeInt(messageType);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_ON_RESUME, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_onResume(requestId, messageType);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         public void L2_onExit(int requestId, int messageType) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeInt(requestId);
               _data.writeInt(messageType);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_ON_EXIT, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_onExit(requestId, messageType);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Writes the client binder, requestId and message; the Proxy call returns only after the
          * remote handler finishes.
          */
         public void L2_send(L2_IRemoteClient client, int requestId, String message) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeStrongBinder(client != null?client.asBinder(): null);
               _data.writeInt(requestId);
               _data.writeString(message);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_SEND, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_send(client, requestId, message);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Sends only the message string, with no client binder.
          */
         public void L2_sendBroadcast(String message) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeString(message);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_SEND_BROADCAST, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_sendBroadcast(message);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Writes the client binder, requestId, messageType, code and description. The two strings
          * must keep this order because the Stub reads them by position.
          */
         public void L2_sendFailure(L2_IRemoteClient client, int requestId, int messageType, String code, String description) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeStrongBinder(client != null?client.asBinder(): null);
               _data.writeInt(requestId);
               _data.writeInt(messageType);
               _data.writeString(code);
               _data.writeString(description);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_SEND_FAILURE, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_sendFailure(client, requestId, messageType, code, description);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Writes the client binder, requestId and resourceType, matching the
          * TRANSACT_REQUEST_RESOURCE case.
          */
         public void L2_requestResource(L2_IRemoteClient client, int requestId, String resourceType) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeStrongBinder(client != null?client.asBinder(): null);
               _data.writeInt(requestId);
               _data.writeString(resourceType);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_REQUEST_RESOURCE, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_requestResource(client, requestId, resourceType);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Writes surface and screenPosition each behind a presence flag so either may be null;
          * the Stub mirrors this with two flag reads.
          */
         public void L2_onResourceAvailable(int requestId, int messageType, Surface surface, Rect screenPosition, String metadata) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeInt(requestId);
               _data.writeInt(messageType);
               // Writes 1 and the Surface's data, or 0 alone. On the Stub side, createFromParcel
               // runs only after it reads the 1.
               if(surface != null) {
                  _data.writeInt(1);
                  surface.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               if(screenPosition != null) {
                  _data.writeInt(1);
                  screenPosition.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }

               // metadata goes last, after both flagged objects, where the Stub expects it.
               _data.writeString(metadata);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_ON_RESOURCE_AVAILABLE, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_onResourceAvailable(requestId, messageType, surface, screenPosition, metadata);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }

         /**
          * Writes requestId, messageType and resourceType, which the
          * TRANSACT_ON_RESOURCE_UNAVAILABLE case reads back.
          */
         public void L2_onResourceUnavailable(int requestId, int messageType, String resourceType) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.amazon.alexa.android.extension.discovery.L2_IRemoteService");
               _data.writeInt(requestId);
               _data.writeInt(messageType);
               _data.writeString(resourceType);
               boolean _status = this.mRemote.transact(L2_IRemoteService.Stub.TRANSACT_ON_RESOURCE_UNAVAILABLE, _data, _reply, 0);
               if(!_status && L2_IRemoteService.Stub.getDefaultImpl() != null) {
                  L2_IRemoteService.Stub.getDefaultImpl().L2_onResourceUnavailable(requestId, messageType, resourceType);
                  return;
               }

               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }

         }
      }
   }
}
