/*
 * Carries calls to a device control service across process boundaries over Binder, with one fixed
 * transaction code from 1 to 103 per method. A client gets an IDeviceControlApi from
 * Stub.asInterface; for a remote binder this is a Proxy, whose methods write the interface token
 * and then the arguments into a Parcel and send it under the method's code. On the service side,
 * Stub.onTransact checks the token, reads the arguments back in the same order, calls the abstract
 * method that a concrete subclass supplies, and for two-way calls writes a no-exception header
 * followed by the result. Methods that return a value always wait for the reply; most void methods
 * go out with FLAG_ONEWAY and return before the service runs them, but stopDiscovery,
 * stopIrLearning, cleanupConfiguration, pushToRemote and sendFeedbackBlocking wait. Nullable
 * parcelables travel as an int marker (1 present, 0 null) followed by the object, booleans travel
 * as 1 or 0, and strings and arrays use Parcel's own nullable encodings.
 */
package com.amazon.tv.devicecontrol.api.v1;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * IPC interface to Device Control Service
 **/
public interface IDeviceControlApi extends IInterface {

  /**
   * Service-side half of the contract: a concrete subclass implements every interface method plus
   * asBinder, and the Binder runtime hands each incoming Parcel to onTransact. Stub keeps no
   * fields of its own; it only decodes arguments and encodes results. Any locking therefore
   * belongs in the subclass, which can be entered from several binder pool threads at the same
   * time.
   */
  public static abstract class Stub extends Binder implements IDeviceControlApi {

    /**
     * Decodes one incoming call by its transaction code. A Parcel is a flat sequential buffer with
     * no field names, so each case must read exactly the types, in exactly the order, that the
     * matching Proxy method wrote. Reading a long where an int was written shifts every later read
     * in that call. Returning true marks the code as handled.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch(code) {
        // The runtime sends INTERFACE_TRANSACTION to ask which interface this binder implements.
        // Answering with the descriptor string is what lets IBinder.getInterfaceDescriptor work.
        // This case runs before any token check because the query Parcel carries no interface
        // token.
        case INTERFACE_TRANSACTION:
          reply.writeString("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          return true;
        case 1:
          // enforceInterface reads the token that the Proxy wrote first and throws
          // SecurityException if it is not this descriptor. A Parcel meant for some other
          // interface therefore never reaches the argument reads below. Every numbered case
          // repeats this as its first step.
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The leading int is the null marker. Any nonzero value means a parcelable follows, and
          // AutoParcelable.CREATOR rebuilds it from the next bytes. A 0 means
          // applyConfigurationActivity receives null and nothing more is read for that argument.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result0 = applyConfigurationActivity(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          // The no-exception header must come before the result because the Proxy calls
          // readException before it reads anything else. It writes a zero code, which tells the
          // client that a normal result follows.
          reply.writeNoException();
          // The result uses the same encoding as arguments: a 1 and then the object, or a lone 0
          // for null. This lets the client tell a null result apart from a present one.
          if ((result0 != null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is being returned
            // rather than passed in, which a Parcelable may use to free what it holds once
            // written. The Proxy uses flag 0 for arguments instead.
            result0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 2:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same shape as code 1, but it dispatches to applyConfigurationDevice. Only the number
          // separates the two methods on the wire, so renumbering either one in just one half
          // would silently route calls to the other method.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result1 = applyConfigurationDevice(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          if ((result1 != null)) {
            reply.writeInt(1);
            result1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 3:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A bare long with no null marker, since primitives cannot be null. The Proxy writes
          // exactly one long and this reads exactly one, so any value, including 0 and negatives,
          // reaches getDeviceConfiguration unchanged.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result2 = getDeviceConfiguration(data.readLong());
          reply.writeNoException();
          if ((result2 != null)) {
            reply.writeInt(1);
            result2.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 4:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // activityId travels as an int here, while deviceId in code 3 is a long. The width must
          // match the Proxy's write call, or this read and any after it would be misaligned.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result3 = getActivityConfiguration(data.readInt());
          reply.writeNoException();
          if ((result3 != null)) {
            reply.writeInt(1);
            result3.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 5:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // removeDeviceConfiguration's boolean cannot be written directly by this code. It is
          // sent as the int 1 for true and 0 for false, and the Proxy treats any nonzero int as
          // true.
          final boolean result4 = removeDeviceConfiguration(data.readLong());
          reply.writeNoException();
          reply.writeInt(((result4)?(1):(0)));
          return true;
        case 6:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Mirror of code 5 keyed by an int activityId rather than a long. The reply encoding is
          // the same 1-or-0 boolean.
          final boolean result5 = removeActivityConfiguration(data.readInt());
          reply.writeNoException();
          reply.writeInt(((result5)?(1):(0)));
          return true;
        case 7:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // There are no arguments to read, yet the token check above still runs; the Parcel holds
          // nothing but the interface token.
          final boolean result6 = isConfigured();
          reply.writeNoException();
          reply.writeInt(((result6)?(1):(0)));
          return true;
        case 8:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same empty request as code 7. Only the transaction number tells isEnabled apart from
          // isConfigured.
          final boolean result7 = isEnabled();
          reply.writeNoException();
          reply.writeInt(((result7)?(1):(0)));
          return true;
        case 9:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // No arguments; getPreferences may return null, which goes back as a lone 0 marker.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result8 = getPreferences();
          reply.writeNoException();
          if ((result8 != null)) {
            reply.writeInt(1);
            result8.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 10:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way call: the Proxy sends it with FLAG_ONEWAY and no reply Parcel, so this case
          // writes nothing back, not even the no-exception header. An exception thrown by
          // applyPreferences never reaches the caller, who has already returned.
          applyPreferences(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          return true;
        case 11:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Java evaluates arguments left to right, so the two marked parcelables and then the
          // callback binder are read in the order the Proxy wrote them. Swapping methodName and
          // methodParams in only one half would hand one argument's bytes to the other.
          execute(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 12:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // readStrongBinder returns the binder the client wrote for its callback, or null if the
          // client wrote null. ICallback.Stub.asInterface wraps it so the service can call back
          // into the client process.
          tryPowerOff(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 13:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The order is callback binder, then boolean. The boolean arrives as an int, and any
          // nonzero value becomes true.
          tryActivate(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0);
          return true;
        case 14:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The long follows the callback binder. Neither half checks its range, so any long value
          // reaches trySetVolume exactly as sent.
          trySetVolume(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()), data.readLong());
          return true;
        case 15:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same layout as code 14, binder then long, dispatched to tryVolumeUp. Code 16 repeats
          // it for tryVolumeDown.
          tryVolumeUp(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()), data.readLong());
          return true;
        case 16:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          tryVolumeDown(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()), data.readLong());
          return true;
        case 17:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Codes 17 to 20 each carry a single callback binder and write no reply. In these cases
          // the callback is the only channel from the service back to the client.
          tryVolumeMute(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 18:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          tryVolumeUnMute(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 19:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          tryDuck(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 20:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          tryUnDuck(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 21:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Plain int result with no null marker; the Proxy reads it with a single readInt.
          final int result9 = getCurrentActivity();
          reply.writeNoException();
          reply.writeInt(result9);
          return true;
        case 22:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          final int[] result10 = getSupportedActivities();
          reply.writeNoException();
          // writeIntArray writes a length and then the elements, using a length of -1 for a null
          // array. The Proxy's createIntArray therefore yields null for null and a fresh array
          // otherwise.
          reply.writeIntArray(result10);
          return true;
        case 23:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Returns a marked parcelable in the reply. Code 24 reaches the service under a
          // different number and carries a callback instead of a reply.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result11 = getSupportedDeviceTypes();
          reply.writeNoException();
          if ((result11 != null)) {
            reply.writeInt(1);
            result11.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 24:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Unlike code 23, this code is one-way and returns nothing in the reply. The
          // INetworkCallback binder is the only path by which anything reaches the client.
          getSupportedDeviceTypesAsync(com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 25:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A long in, a marked parcelable out. The caller's thread is held until
          // getIrSupportedBrands returns here.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result12 = getIrSupportedBrands(data.readLong());
          reply.writeNoException();
          if ((result12 != null)) {
            reply.writeInt(1);
            result12.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 26:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // deviceTypeId is read before the callback binder, the same order in which
          // getIrSupportedBrandsAsync's Proxy writes them.
          getIrSupportedBrandsAsync(data.readLong(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 27:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Two longs are passed on in the order they are read, so the first value written becomes
          // the interface method's first parameter. The interface calls that parameter
          // deviceTypeId while the Proxy calls it brandId; only position crosses the wire.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result13 = getIrDeviceProfiles(data.readLong(), data.readLong());
          reply.writeNoException();
          if ((result13 != null)) {
            reply.writeInt(1);
            result13.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 28:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same two longs as code 27, followed by the callback binder, and sent one-way.
          getIrDeviceProfilesAsync(data.readLong(), data.readLong(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 29:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // No arguments; returns a marked parcelable.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result14 = getSupportedProtocols();
          reply.writeNoException();
          if ((result14 != null)) {
            reply.writeInt(1);
            result14.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 30:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Two-way even though a callback is supplied: the caller blocks until startDiscovery
          // returns its String. writeString accepts null, and the Proxy then reads null back.
          final java.lang.String result15 = startDiscovery(data.readInt(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeString(result15);
          return true;
        case 31:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Void but two-way: the Proxy for stopDiscovery passes a reply Parcel and waits. This
          // case answers with the no-exception header, so the caller returns only after
          // stopDiscovery has finished here.
          stopDiscovery(data.readString());
          reply.writeNoException();
          return true;
        case 32:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          final java.lang.String[] result16 = getRegisteredScreenStateProviders();
          reply.writeNoException();
          // writeStringArray writes a length and then each string, using -1 for a null array; the
          // Proxy's createStringArray reverses this.
          reply.writeStringArray(result16);
          return true;
        case 33:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // createStringArray reads a length and then that many strings, giving null when the
          // client passed a null array.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result17 = getScreenState(data.createStringArray());
          reply.writeNoException();
          if ((result17 != null)) {
            reply.writeInt(1);
            result17.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 34:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The key is a plain nullable string read first, then the marked parcelable. The call is
          // one-way, so nothing is written back.
          setScreenState(data.readString(), data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          return true;
        case 35:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The listener binder is read before the filter array. The String in the reply is
          // whatever the service returns, and it may be null.
          final java.lang.String result18 = registerScreenStateListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()), data.createStringArray());
          reply.writeNoException();
          reply.writeString(result18);
          return true;
        case 36:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way: the client's unregisterScreenStateListener returns before this case runs.
          // Nothing at this layer keeps the service from calling the listener again in between.
          unregisterScreenStateListener(data.readString());
          return true;
        case 37:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same encoding as code 32, a nullable string array in the reply, for the device-state
          // side.
          final java.lang.String[] result19 = getRegisteredDeviceStateProviders();
          reply.writeNoException();
          reply.writeStringArray(result19);
          return true;
        case 38:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The marked parcelable key is read before the filter array. Either one can be null: the
          // first through its marker, the second through a -1 length.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result20 = getDeviceStates(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, data.createStringArray());
          reply.writeNoException();
          if ((result20 != null)) {
            reply.writeInt(1);
            result20.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 39:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Three arguments in fixed order: string, long, then marked parcelable. timeoutMillis is
          // passed through unchecked, so zero or negative values reach setDeviceState as sent.
          setDeviceState(data.readString(), data.readLong(), data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          return true;
        case 40:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Three encodings in one Parcel, read in order: binder, marked parcelable, string array.
          // The reply carries one nullable String.
          final java.lang.String result21 = registerDeviceStateListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, data.createStringArray());
          reply.writeNoException();
          reply.writeString(result21);
          return true;
        case 41:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          unregisterDeviceStateListener(data.readString());
          return true;
        case 42:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same two strings as code 99, but one-way. The client never learns whether sendFeedback
          // ran or threw, whereas code 99 waits for the no-exception header.
          sendFeedback(data.readString(), data.readString());
          return true;
        case 43:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // No arguments; returns a marked parcelable.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result22 = getAvailableDevices();
          reply.writeNoException();
          if ((result22 != null)) {
            reply.writeInt(1);
            result22.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 44:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Reads a long, two strings and then the callback binder, matching the order in which
          // sendCommand's Proxy writes them. name and args may each arrive as null.
          sendCommand(data.readLong(), data.readString(), data.readString(), com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 45:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A listener binder in, a nullable String out, blocking the caller until registration
          // returns here.
          final java.lang.String result23 = registerDeviceControlEnabledListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeString(result23);
          return true;
        case 46:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way counterpart taking a single string; nothing is written back.
          unregisterDeviceControlEnabledListener(data.readString());
          return true;
        case 47:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // activityId int, callback binder and then a boolean-as-int, mirroring the Proxy's write
          // order.
          tryActivateActivity(data.readInt(), com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0);
          return true;
        case 48:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A plain int reply that the Proxy reads with readInt.
          final int result24 = getApiVersion();
          reply.writeNoException();
          reply.writeInt(result24);
          return true;
        case 49:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same argument layout as code 30, int then callback, but dispatched to
          // startDiscoveryWithMetadata.
          final java.lang.String result25 = startDiscoveryWithMetadata(data.readInt(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeString(result25);
          return true;
        case 50:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The callback binder is read before the int, the reverse of startDiscovery's
          // int-then-binder. Each pair of Proxy method and case must be kept in step on its own.
          final java.lang.String result26 = startIrLearning(com.amazon.tv.devicecontrol.api.v1.IIrLearningCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
          reply.writeNoException();
          reply.writeString(result26);
          return true;
        case 51:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Void but two-way, like code 31. The caller waits until stopIrLearning returns and sees
          // any exception it throws.
          stopIrLearning(data.readString());
          reply.writeNoException();
          return true;
        case 52:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A marked parcelable in, a boolean out as 1 or 0.
          final boolean result27 = validateLearned(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          reply.writeInt(((result27)?(1):(0)));
          return true;
        case 53:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Takes a callback and is still two-way, so the caller blocks until cleanupConfiguration
          // returns here and receives any exception it throws.
          cleanupConfiguration(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case 54:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // createLongArray reads a length and then the elements, returning null for a -1 length.
          final boolean result28 = refreshIrDeviceProfiles(data.createLongArray());
          reply.writeNoException();
          reply.writeInt(((result28)?(1):(0)));
          return true;
        case 55:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same long array as code 54, followed by a callback binder, one-way.
          refreshIrDeviceProfilesAsync(data.createLongArray(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 56:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A long array in, a marked parcelable out.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result29 = getIrDeviceProfilesForCodeSetIds(data.createLongArray());
          reply.writeNoException();
          if ((result29 != null)) {
            reply.writeInt(1);
            result29.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 57:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way form of code 56: long array, then callback binder.
          getIrDeviceProfilesForCodeSetIdsAsync(data.createLongArray(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 58:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // No arguments; a marked parcelable out.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result30 = getAllActivityConfigurations();
          reply.writeNoException();
          if ((result30 != null)) {
            reply.writeInt(1);
            result30.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 59:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same layout as code 35, listener binder then string array, with a nullable String
          // returned.
          final java.lang.String result31 = registerModeListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()), data.createStringArray());
          reply.writeNoException();
          reply.writeString(result31);
          return true;
        case 60:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way; writes nothing back.
          unregisterModeListener(data.readString());
          return true;
        case 61:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A string array in and a single nullable String out; neither side imposes any format on
          // either.
          final java.lang.String result32 = getMode(data.createStringArray());
          reply.writeNoException();
          reply.writeString(result32);
          return true;
        case 62:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A marked parcelable in and a marked parcelable out; a null key argument reaches
          // getDeviceConfigurations as null.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result33 = getDeviceConfigurations(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          if ((result33 != null)) {
            reply.writeInt(1);
            result33.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 63:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same marked parcelable as code 62, followed by a callback binder, one-way.
          getDeviceConfigurationsAsync(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 64:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The zipcode is a plain nullable string; no format check happens at this layer.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result34 = getCableMSOsForZip(data.readString());
          reply.writeNoException();
          if ((result34 != null)) {
            reply.writeInt(1);
            result34.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 65:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way form of code 64: string then callback binder.
          getCableMSOsForZipAsync(data.readString(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 66:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same encoding as code 62, routed to getDeviceConfigurationsForOobe.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result35 = getDeviceConfigurationsForOobe(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          if ((result35 != null)) {
            reply.writeInt(1);
            result35.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 67:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way form of code 66.
          getDeviceConfigurationsForOobeAsync(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 68:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Like code 47, but a string array takes the place of the boolean after the callback
          // binder.
          tryActivateActivityWithOptions(data.readInt(), com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()), data.createStringArray());
          return true;
        case 69:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Void but two-way: two marked parcelables in, and only the no-exception header back.
          // The caller waits for pushToRemote to finish; code 83 is one-way and adds a callback.
          pushToRemote(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          return true;
        case 70:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // No arguments and one-way. The Parcel holds only the token, and the caller gets no
          // signal when restoreRemoteConfiguration completes; code 84 carries a callback.
          restoreRemoteConfiguration();
          return true;
        case 71:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A marked parcelable in and a marked parcelable out.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result36 = getSkillEnablements(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          reply.writeNoException();
          if ((result36 != null)) {
            reply.writeInt(1);
            result36.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 72:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way form of code 71: marked parcelable, then callback binder.
          getSkillEnablementsAsync(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 73:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A long in, a marked parcelable out.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result37 = getDeviceConfigurationRequestUsedFor(data.readLong());
          reply.writeNoException();
          if ((result37 != null)) {
            reply.writeInt(1);
            result37.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 74:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A long and then a marked parcelable, one-way; a null deviceKey arrives as null.
          saveDeviceConfigurationRequestFor(data.readLong(), data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          return true;
        case 75:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Single callback binder, one-way.
          tryInputScroll(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 76:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A long in, a boolean out as 1 or 0.
          final boolean result38 = refreshDeviceConfiguration(data.readLong());
          reply.writeNoException();
          reply.writeInt(((result38)?(1):(0)));
          return true;
        case 77:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way form of code 76: long, then callback binder.
          refreshDeviceConfigurationAsync(data.readLong(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 78:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A string and then a long, boolean out. activityId is a String here, unlike the int
          // activityId of codes 4 and 6.
          final boolean result39 = refreshDeviceConfigurationForDevice(data.readString(), data.readLong());
          reply.writeNoException();
          reply.writeInt(((result39)?(1):(0)));
          return true;
        case 79:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way form of code 78, with the callback binder last.
          refreshDeviceConfigurationForDeviceAsync(data.readString(), data.readLong(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 80:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Two strings, an int and then an ISignalSettledCallback binder, one-way. Only position
          // matters, since the Proxy and the interface give the strings different names.
          registerSignalSettledCallback(data.readString(), data.readString(), data.readInt(), com.amazon.tv.devicecontrol.api.v1.ISignalSettledCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 81:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A long in, a marked parcelable out.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result40 = getDefaultDeviceConfiguration(data.readLong());
          reply.writeNoException();
          if ((result40 != null)) {
            reply.writeInt(1);
            result40.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 82:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The binder is wrapped as IEarconDualModeCallback rather than INetworkCallback, so the
          // client must pass an object of that type. A nullable String is returned.
          final java.lang.String result41 = registerEarconModeListener(com.amazon.tv.devicecontrol.api.v1.IEarconDualModeCallback.Stub.asInterface(data.readStrongBinder()), data.createStringArray());
          reply.writeNoException();
          reply.writeString(result41);
          return true;
        case 83:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same two marked parcelables as code 69 plus a callback binder. Being one-way, it
          // neither blocks nor writes a reply.
          pushToRemoteAsync(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 84:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way with a callback; it carries no other arguments.
          restoreRemoteConfigurationAsync(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 85:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // The binder is wrapped as IDeviceCapabilityListener; a nullable String is returned.
          final java.lang.String result42 = registerDeviceCapabilityListener(com.amazon.tv.devicecontrol.api.v1.IDeviceCapabilityListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeString(result42);
          return true;
        case 86:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // One-way; writes nothing back.
          unregisterDeviceCapabilityListener(data.readString());
          return true;
        case 87:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Codes 87 to 90 each carry one callback binder and are one-way. One-way calls to the
          // same binder are delivered in the order they are sent, so a start followed by a stop
          // arrives in that order, but the caller gets no confirmation of either.
          startVolumeUpBurst(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 88:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          stopVolumeUpBurst(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 89:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          startVolumeDownBurst(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 90:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          stopVolumeDownBurst(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 91:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // No arguments; a marked parcelable out.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result43 = getApplianceGroups();
          reply.writeNoException();
          if ((result43 != null)) {
            reply.writeInt(1);
            result43.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 92:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Two strings and a callback binder, one-way. contextSHA256 is passed as an ordinary
          // string, with no hashing or checking at this layer.
          getTextToSpeechBundleAsync(data.readString(), data.readString(), com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 93:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Same two strings as code 92, but two-way, returning a marked parcelable.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result44 = getTextToSpeechBundle(data.readString(), data.readString());
          reply.writeNoException();
          if ((result44 != null)) {
            reply.writeInt(1);
            result44.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 94:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Single callback binder, one-way.
          getEmittersAsync(com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 95:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // No arguments; a marked parcelable out.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result45 = getEmitters();
          reply.writeNoException();
          if ((result45 != null)) {
            reply.writeInt(1);
            result45.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 96:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A marked parcelable and then a callback binder, one-way.
          pairAsync(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 97:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A marked parcelable only, one-way.
          saveCustomChannelOverride(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null);
          return true;
        case 98:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A nullable string in, a marked parcelable out.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result46 = getOtaChannelOverrides(data.readString());
          reply.writeNoException();
          if ((result46 != null)) {
            reply.writeInt(1);
            result46.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 99:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Two-way form of code 42. The no-exception header lets the caller know that
          // sendFeedbackBlocking has returned without throwing.
          sendFeedbackBlocking(data.readString(), data.readString());
          reply.writeNoException();
          return true;
        case 100:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Callback binder, then a boolean-as-int, one-way.
          setAvlsPreferences(com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()), data.readInt() != 0);
          return true;
        case 101:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A string array in, a marked parcelable out.
          final com.amazon.tv.devicecontrol.api.v1.AutoParcelable result47 = getFeatureFlagsStatus(data.createStringArray());
          reply.writeNoException();
          if ((result47 != null)) {
            reply.writeInt(1);
            result47.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          } else {
            reply.writeInt(0);
          }
          return true;
        case 102:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // A marked parcelable and then a callback binder, one-way.
          tryPowerOffFireTv(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, com.amazon.tv.devicecontrol.api.v1.ICallback.Stub.asInterface(data.readStrongBinder()));
          return true;
        case 103:
          data.enforceInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          // Despite the name, this call returns nothing in a reply. It is one-way, so any answer
          // can reach the client only through the INetworkCallback binder.
          getDeviceConnectedTo(data.readInt() != 0 ? com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(data) : null, com.amazon.tv.devicecontrol.api.v1.INetworkCallback.Stub.asInterface(data.readStrongBinder()));
          return true;
      }
      // Codes not listed above go to Binder's default handling, which covers the runtime's
      // built-in codes and returns false for anything else, telling the sender the code was not
      // handled.
      return super.onTransact(code, data, reply, flags);
    }

    /**
     * Cast an IBinder object into an com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi interface,
     * generating a proxy if needed.
     */
    public static com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi asInterface(android.os.IBinder obj) {
      // A null binder gives null rather than a Proxy wrapped around nothing.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface returns an object registered under this descriptor on the binder, if
      // there is one. In that case the object is used directly as an ordinary Java object, with no
      // Parcel copying.
      android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
      if (((iin!=null)&&(iin instanceof com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi))) {
        return ((com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi)iin);
      }
      // Otherwise a new Proxy is built on every call, so two asInterface calls on the same binder
      // return distinct objects that share one remote.
      return new com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi.Stub.Proxy(obj);
    }

    /**
     * Client-side half: each method writes the token and its arguments into a pooled Parcel, calls
     * transact with the method's code, and for two-way methods unpacks the reply. The only field
     * is the remote binder; Parcels are obtained and recycled per call.
     */
    private static class Proxy implements IDeviceControlApi
    {
      /**
       * Handle to the service; assigned once in the constructor and used as the target of every
       * transact call.
       */
      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      /**
       * Returns the remote binder itself, so passing this Proxy on to another process hands over
       * the same service handle.
       */
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      /**
       * Two-way under code 1: writes deviceConfig with its marker, blocks until the service
       * replies, then rebuilds the returned AutoParcelable, or returns null when the reply's
       * marker is 0.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable applyConfigurationActivity(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceConfig) throws RemoteException {
        // Both Parcels come from a shared pool. They must be returned by recycle in the finally
        // block even when transact or readException throws, and they must not be used afterward.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          // The token must be written first because the Stub's enforceInterface reads it before
          // any argument.
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((deviceConfig!=null)) {
            _data.writeInt(1);
            // Flag 0, not PARCELABLE_WRITE_RETURN_VALUE, because this object is an argument that
            // the caller still holds after the call.
            deviceConfig.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // Flags 0 make a normal two-way call: this thread blocks until the service's case 1 has
          // run and filled _reply. RemoteException, for example DeadObjectException, is thrown if
          // the service process is gone.
          mRemote.transact(1, _data, _reply, 0);
          // Rethrows an exception that the service wrote to the reply. On success it consumes the
          // zero header written by writeNoException, leaving the read position at the result
          // marker.
          _reply.readException();
          // Any nonzero marker means an object follows, matching the Stub's writeInt(1).
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        // The result was fully read before recycle ran, so it stays valid after the Parcels go
        // back to the pool.
        return result;
      }

      /**
       * Same exchange as applyConfigurationActivity but under code 2; only the code tells the
       * service which method to run.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable applyConfigurationDevice(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceConfig) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((deviceConfig!=null)) {
            _data.writeInt(1);
            deviceConfig.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(2, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * deviceId is written as a raw long with no marker, so every value, including 0 and
       * negatives, is sent unchanged.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceConfiguration(long deviceId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(deviceId);
          mRemote.transact(3, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * activityId goes out as an int, matching the readInt in case 4.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getActivityConfiguration(int activityId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeInt(activityId);
          mRemote.transact(4, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The boolean reply is decoded as 0 != readInt(), so any nonzero value from the service
       * reads as true.
       */
      @Override public boolean removeDeviceConfiguration(long deviceId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(deviceId);
          mRemote.transact(5, _data, _reply, 0);
          _reply.readException();
          result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Same boolean decoding as removeDeviceConfiguration, with an int key under code 6.
       */
      @Override public boolean removeActivityConfiguration(int activityId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeInt(activityId);
          mRemote.transact(6, _data, _reply, 0);
          _reply.readException();
          result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * No arguments beyond the token, yet the call still blocks the calling thread until the
       * service answers.
       */
      @Override public boolean isConfigured() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(7, _data, _reply, 0);
          _reply.readException();
          result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      @Override public boolean isEnabled() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(8, _data, _reply, 0);
          _reply.readException();
          result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * No arguments; a reply marker of 0 yields null.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getPreferences() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(9, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way: only a request Parcel is obtained, and transact gets a null reply and
       * FLAG_ONEWAY. The method returns once the binder driver accepts the transaction, before the
       * service applies the preferences, and errors thrown by the service are not reported here.
       */
      @Override public void applyPreferences(com.amazon.tv.devicecontrol.api.v1.AutoParcelable preferences) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((preferences!=null)) {
            _data.writeInt(1);
            preferences.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // A null reply Parcel is acceptable only because FLAG_ONEWAY is set; a two-way call
          // needs somewhere for the answer to go.
          mRemote.transact(10, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Two nullable parcelables are written back to back, each with its own marker, then the
       * callback binder, all in one one-way transaction under code 11.
       */
      @Override public void execute(com.amazon.tv.devicecontrol.api.v1.AutoParcelable methodName, com.amazon.tv.devicecontrol.api.v1.AutoParcelable methodParams, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((methodName!=null)) {
            _data.writeInt(1);
            methodName.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          if ((methodParams!=null)) {
            _data.writeInt(1);
            methodParams.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          // A null callback is sent as a null binder; otherwise its asBinder() goes out, giving
          // the service a handle it can call back through.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(11, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * The only argument is the callback binder; the method returns without waiting.
       */
      @Override public void tryPowerOff(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(12, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * checkDevicesState is encoded as 1 or 0 after the binder.
       */
      @Override public void tryActivate(com.amazon.tv.devicecontrol.api.v1.ICallback callback, boolean checkDevicesState) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeInt(((checkDevicesState)?(1):(0)));
          mRemote.transact(13, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * arg is an unchecked long. For example, trySetVolume(cb, 25) writes the token, cb's binder
       * and then the long 25, and case 14 reads them back in that order.
       */
      @Override public void trySetVolume(com.amazon.tv.devicecontrol.api.v1.ICallback callback, long arg) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeLong(arg);
          mRemote.transact(14, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Same layout as trySetVolume under code 15; tryVolumeDown uses code 16.
       */
      @Override public void tryVolumeUp(com.amazon.tv.devicecontrol.api.v1.ICallback callback, long arg) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeLong(arg);
          mRemote.transact(15, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public void tryVolumeDown(com.amazon.tv.devicecontrol.api.v1.ICallback callback, long arg) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeLong(arg);
          mRemote.transact(16, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Codes 17 to 20 share this layout of token plus callback binder, sent one-way.
       */
      @Override public void tryVolumeMute(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(17, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public void tryVolumeUnMute(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(18, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public void tryDuck(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(19, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public void tryUnDuck(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(20, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Reads a single int result with no null marker.
       */
      @Override public int getCurrentActivity() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(21, _data, _reply, 0);
          _reply.readException();
          result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * createIntArray builds a new array from the reply, or returns null if the service returned
       * null; the caller owns the array.
       */
      @Override public int[] getSupportedActivities() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int[] result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(22, _data, _reply, 0);
          _reply.readException();
          result = _reply.createIntArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * No arguments; a marked parcelable result, or null.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getSupportedDeviceTypes() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(23, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way under code 24; nothing returns through this method, only through the callback.
       */
      @Override public void getSupportedDeviceTypesAsync(com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(24, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A long in, a marked parcelable out, blocking.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getIrSupportedBrands(long deviceTypeId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(deviceTypeId);
          mRemote.transact(25, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The long is written before the callback binder, the order case 26 reads them in.
       */
      @Override public void getIrSupportedBrandsAsync(long deviceTypeId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(deviceTypeId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(26, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * brandId is written first and deviceTypeId second. The interface declaration lists its
       * parameters as deviceTypeId then brandId, so the value passed first arrives first whichever
       * name each side gives it.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getIrDeviceProfiles(long brandId, long deviceTypeId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(brandId);
          _data.writeLong(deviceTypeId);
          mRemote.transact(27, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Same two longs in the same order as getIrDeviceProfiles, followed by the callback binder,
       * one-way.
       */
      @Override public void getIrDeviceProfilesAsync(long brandId, long deviceTypeId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(brandId);
          _data.writeLong(deviceTypeId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(28, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getSupportedProtocols() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(29, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Two-way with a callback: blocks until the String reply arrives. readString yields null
       * when the service returned null.
       */
      @Override public java.lang.String startDiscovery(int deviceTypeId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeInt(deviceTypeId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(30, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Void yet two-way: it obtains a reply Parcel and waits, so it returns only after
       * stopDiscovery has finished on the service side, and a service exception surfaces here
       * through readException.
       */
      @Override public void stopDiscovery(java.lang.String token) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(token);
          mRemote.transact(31, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * createStringArray returns a new array, or null for a -1 length.
       */
      @Override public java.lang.String[] getRegisteredScreenStateProviders() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String[] result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(32, _data, _reply, 0);
          _reply.readException();
          result = _reply.createStringArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * writeStringArray sends a length and then the strings; a null keys array goes out as -1.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getScreenState(java.lang.String[] keys) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStringArray(keys);
          mRemote.transact(33, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The key string is written before the marked parcelable, one-way.
       */
      @Override public void setScreenState(java.lang.String key, com.amazon.tv.devicecontrol.api.v1.AutoParcelable screenState) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(key);
          if ((screenState!=null)) {
            _data.writeInt(1);
            screenState.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(34, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * The listener binder is written before the keys array; the String result comes back in the
       * reply.
       */
      @Override public java.lang.String registerScreenStateListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback listener, java.lang.String[] keys) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          _data.writeStringArray(keys);
          mRemote.transact(35, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way: it returns before the service has processed the unregistration.
       */
      @Override public void unregisterScreenStateListener(java.lang.String token) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(token);
          mRemote.transact(36, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public java.lang.String[] getRegisteredDeviceStateProviders() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String[] result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(37, _data, _reply, 0);
          _reply.readException();
          result = _reply.createStringArray();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The marked parcelable key is written before the filter array, in the order case 38 reads
       * them.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceStates(com.amazon.tv.devicecontrol.api.v1.AutoParcelable key, java.lang.String[] metadataFilter) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((key!=null)) {
            _data.writeInt(1);
            key.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStringArray(metadataFilter);
          mRemote.transact(38, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * key, timeoutMillis and deviceState are written in that order. The interface names the
       * first parameter deviceStateProviderId; only its position matters.
       */
      @Override public void setDeviceState(java.lang.String key, long timeoutMillis, com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceState) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(key);
          _data.writeLong(timeoutMillis);
          if ((deviceState!=null)) {
            _data.writeInt(1);
            deviceState.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(39, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Binder, marked parcelable, then string array; blocks for a nullable String.
       */
      @Override public java.lang.String registerDeviceStateListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback listener, com.amazon.tv.devicecontrol.api.v1.AutoParcelable key, java.lang.String[] metadataFilter) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          if ((key!=null)) {
            _data.writeInt(1);
            key.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStringArray(metadataFilter);
          mRemote.transact(40, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way; a single string.
       */
      @Override public void unregisterDeviceStateListener(java.lang.String token) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(token);
          mRemote.transact(41, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * One-way under code 42; compare sendFeedbackBlocking under code 99, which waits.
       */
      @Override public void sendFeedback(java.lang.String team, java.lang.String title) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(team);
          _data.writeString(title);
          mRemote.transact(42, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * No arguments; a marked parcelable result.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getAvailableDevices() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(43, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Writes a long, two nullable strings and then the callback binder, one-way.
       */
      @Override public void sendCommand(long configKey, java.lang.String name, java.lang.String args, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(configKey);
          _data.writeString(name);
          _data.writeString(args);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(44, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A listener binder in, a nullable String out.
       */
      @Override public java.lang.String registerDeviceControlEnabledListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback listener) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          mRemote.transact(45, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way; a single string.
       */
      @Override public void unregisterDeviceControlEnabledListener(java.lang.String token) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(token);
          mRemote.transact(46, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * activityId, callback binder and then the boolean as 1 or 0, one-way.
       */
      @Override public void tryActivateActivity(int activityId, com.amazon.tv.devicecontrol.api.v1.ICallback callback, boolean checkDevicesState) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeInt(activityId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeInt(((checkDevicesState)?(1):(0)));
          mRemote.transact(47, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A single int read from the reply.
       */
      @Override public int getApiVersion() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(48, _data, _reply, 0);
          _reply.readException();
          result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Same layout as startDiscovery under code 49.
       */
      @Override public java.lang.String startDiscoveryWithMetadata(int deviceTypeId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeInt(deviceTypeId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(49, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Writes the callback before the int. The interface names that int eventCode while this
       * method calls it deviceTypeId, and case 50 reads it by position.
       */
      @Override public java.lang.String startIrLearning(com.amazon.tv.devicecontrol.api.v1.IIrLearningCallback callback, int deviceTypeId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeInt(deviceTypeId);
          mRemote.transact(50, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Void but two-way, like stopDiscovery: it waits for the no-exception header.
       */
      @Override public void stopIrLearning(java.lang.String token) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(token);
          mRemote.transact(51, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * A marked parcelable in, a boolean decoded from a nonzero int out.
       */
      @Override public boolean validateLearned(com.amazon.tv.devicecontrol.api.v1.AutoParcelable request) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((request!=null)) {
            _data.writeInt(1);
            request.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(52, _data, _reply, 0);
          _reply.readException();
          result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Two-way despite taking a callback: it blocks until cleanupConfiguration returns on the
       * service side.
       */
      @Override public void cleanupConfiguration(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(53, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * writeLongArray sends a length and then the elements, -1 for null. For example, {5, 9} goes
       * out as length 2 followed by 5 and 9.
       */
      @Override public boolean refreshIrDeviceProfiles(long[] codeSetIds) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLongArray(codeSetIds);
          mRemote.transact(54, _data, _reply, 0);
          _reply.readException();
          result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Same array as refreshIrDeviceProfiles, followed by the callback binder, one-way.
       */
      @Override public void refreshIrDeviceProfilesAsync(long[] codeSetIds, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLongArray(codeSetIds);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(55, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A long array in, a marked parcelable out.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getIrDeviceProfilesForCodeSetIds(long[] codeSetIds) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLongArray(codeSetIds);
          mRemote.transact(56, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way form: long array, then callback binder.
       */
      @Override public void getIrDeviceProfilesForCodeSetIdsAsync(long[] codeSetIds, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLongArray(codeSetIds);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(57, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * No arguments; a marked parcelable result.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getAllActivityConfigurations() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(58, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Listener binder, then a nullable string array; a nullable String back.
       */
      @Override public java.lang.String registerModeListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback listener, java.lang.String[] modeTypes) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          _data.writeStringArray(modeTypes);
          mRemote.transact(59, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way; a single string.
       */
      @Override public void unregisterModeListener(java.lang.String token) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(token);
          mRemote.transact(60, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A string array in, a single nullable String out, blocking.
       */
      @Override public java.lang.String getMode(java.lang.String[] modeTypes) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStringArray(modeTypes);
          mRemote.transact(61, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * A marked parcelable in and a marked parcelable out.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceConfigurations(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKeys) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((deviceKeys!=null)) {
            _data.writeInt(1);
            deviceKeys.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(62, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The marked parcelable is written before the callback binder, one-way.
       */
      @Override public void getDeviceConfigurationsAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKeys, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((deviceKeys!=null)) {
            _data.writeInt(1);
            deviceKeys.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(63, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * zipcode is a plain nullable string; this layer does not check its format.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getCableMSOsForZip(java.lang.String zipcode) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(zipcode);
          mRemote.transact(64, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way form: string, then callback binder.
       */
      @Override public void getCableMSOsForZipAsync(java.lang.String zipcode, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(zipcode);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(65, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Same encoding as getDeviceConfigurations, under code 66.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceConfigurationsForOobe(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKeys) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((deviceKeys!=null)) {
            _data.writeInt(1);
            deviceKeys.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(66, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way form of getDeviceConfigurationsForOobe, with the callback binder last.
       */
      @Override public void getDeviceConfigurationsForOobeAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKeys, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((deviceKeys!=null)) {
            _data.writeInt(1);
            deviceKeys.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(67, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * activityId, callback binder and then the options array; a null array goes out as -1.
       */
      @Override public void tryActivateActivityWithOptions(int activityId, com.amazon.tv.devicecontrol.api.v1.ICallback callback, java.lang.String[] options) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeInt(activityId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeStringArray(options);
          mRemote.transact(68, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Void but two-way: two marked parcelables out, and only the no-exception header back. The
       * caller waits until pushToRemote finishes on the service side.
       */
      @Override public void pushToRemote(com.amazon.tv.devicecontrol.api.v1.AutoParcelable bundle, com.amazon.tv.devicecontrol.api.v1.AutoParcelable liteConfig) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          if ((liteConfig!=null)) {
            _data.writeInt(1);
            liteConfig.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(69, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Only the token is written, and the call is one-way, so the caller gets no completion
       * signal.
       */
      @Override public void restoreRemoteConfiguration() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(70, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A marked parcelable in and a marked parcelable out.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getSkillEnablements(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceConfigs) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((deviceConfigs!=null)) {
            _data.writeInt(1);
            deviceConfigs.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(71, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The marked parcelable is written before the callback binder, one-way.
       */
      @Override public void getSkillEnablementsAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceConfigs, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((deviceConfigs!=null)) {
            _data.writeInt(1);
            deviceConfigs.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(72, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A long in, a marked parcelable out.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceConfigurationRequestUsedFor(long deviceId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(deviceId);
          mRemote.transact(73, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The long is written before the marked parcelable, one-way.
       */
      @Override public void saveDeviceConfigurationRequestFor(long deviceId, com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKey) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(deviceId);
          if ((deviceKey!=null)) {
            _data.writeInt(1);
            deviceKey.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(74, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Single callback binder, one-way.
       */
      @Override public void tryInputScroll(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(75, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A long in, a boolean out as 1 or 0.
       */
      @Override public boolean refreshDeviceConfiguration(long deviceConfigKey) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(deviceConfigKey);
          mRemote.transact(76, _data, _reply, 0);
          _reply.readException();
          result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The long is written before the callback binder, one-way.
       */
      @Override public void refreshDeviceConfigurationAsync(long deviceConfigKey, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(deviceConfigKey);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(77, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * activityId is a String here, unlike the int activityId of getActivityConfiguration; each
       * goes out with its own type's encoding.
       */
      @Override public boolean refreshDeviceConfigurationForDevice(java.lang.String activityId, long deviceId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(activityId);
          _data.writeLong(deviceId);
          mRemote.transact(78, _data, _reply, 0);
          _reply.readException();
          result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * String, long and then callback binder, one-way.
       */
      @Override public void refreshDeviceConfigurationForDeviceAsync(java.lang.String activityId, long deviceId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(activityId);
          _data.writeLong(deviceId);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(79, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Two strings, an int and then the callback binder. The interface names the strings
       * activityName and domain; only their position matters.
       */
      @Override public void registerSignalSettledCallback(java.lang.String window, java.lang.String event, int keyCode, com.amazon.tv.devicecontrol.api.v1.ISignalSettledCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(window);
          _data.writeString(event);
          _data.writeInt(keyCode);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(80, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A long in, a marked parcelable out.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDefaultDeviceConfiguration(long deviceId) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeLong(deviceId);
          mRemote.transact(81, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The binder is typed as IEarconDualModeCallback; a nullable String is returned.
       */
      @Override public java.lang.String registerEarconModeListener(com.amazon.tv.devicecontrol.api.v1.IEarconDualModeCallback listener, java.lang.String[] modeTypes) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          _data.writeStringArray(modeTypes);
          mRemote.transact(82, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Same two marked parcelables as pushToRemote plus a callback binder, but one-way, so it
       * returns at once.
       */
      @Override public void pushToRemoteAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable bundle, com.amazon.tv.devicecontrol.api.v1.AutoParcelable liteConfig, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((bundle!=null)) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          if ((liteConfig!=null)) {
            _data.writeInt(1);
            liteConfig.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(83, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * One-way; the callback binder is the only argument.
       */
      @Override public void restoreRemoteConfigurationAsync(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(84, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A listener binder in, a nullable String out.
       */
      @Override public java.lang.String registerDeviceCapabilityListener(com.amazon.tv.devicecontrol.api.v1.IDeviceCapabilityListener listener) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        java.lang.String result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((listener!=null))?(listener.asBinder()):(null)));
          mRemote.transact(85, _data, _reply, 0);
          _reply.readException();
          result = _reply.readString();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * One-way; a single string.
       */
      @Override public void unregisterDeviceCapabilityListener(java.lang.String token) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(token);
          mRemote.transact(86, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Start and stop for each direction are separate one-way calls under codes 87 to 90, each
       * carrying only a callback binder.
       */
      @Override public void startVolumeUpBurst(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(87, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public void stopVolumeUpBurst(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(88, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public void startVolumeDownBurst(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(89, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      @Override public void stopVolumeDownBurst(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(90, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * No arguments; a marked parcelable result.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getApplianceGroups() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(91, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Two nullable strings and then the callback binder, one-way.
       */
      @Override public void getTextToSpeechBundleAsync(java.lang.String textToSpeak, java.lang.String contextSHA256, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(textToSpeak);
          _data.writeString(contextSHA256);
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(92, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * Same two strings as the async form, but blocking for a marked parcelable.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getTextToSpeechBundle(java.lang.String textToSpeak, java.lang.String contextSHA256) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(textToSpeak);
          _data.writeString(contextSHA256);
          mRemote.transact(93, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Single callback binder, one-way.
       */
      @Override public void getEmittersAsync(com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(94, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * No arguments; a marked parcelable result.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getEmitters() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          mRemote.transact(95, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The marked parcelable config is written before the callback binder, one-way.
       */
      @Override public void pairAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable config, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(96, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A single marked parcelable, one-way.
       */
      @Override public void saveCustomChannelOverride(com.amazon.tv.devicecontrol.api.v1.AutoParcelable config) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((config!=null)) {
            _data.writeInt(1);
            config.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          mRemote.transact(97, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A nullable string in, a marked parcelable out.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getOtaChannelOverrides(java.lang.String zipCode) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(zipCode);
          mRemote.transact(98, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * Two-way form of sendFeedback: it obtains a reply Parcel and waits for the no-exception
       * header.
       */
      @Override public void sendFeedbackBlocking(java.lang.String team, java.lang.String title) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeString(team);
          _data.writeString(title);
          mRemote.transact(99, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      /**
       * Callback binder, then shouldEnable as 1 or 0, one-way.
       */
      @Override public void setAvlsPreferences(com.amazon.tv.devicecontrol.api.v1.ICallback callback, boolean shouldEnable) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          _data.writeInt(((shouldEnable)?(1):(0)));
          mRemote.transact(100, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * A string array in, a marked parcelable out.
       */
      @Override public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getFeatureFlagsStatus(java.lang.String[] flags) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.amazon.tv.devicecontrol.api.v1.AutoParcelable result;
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          _data.writeStringArray(flags);
          mRemote.transact(101, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            result = com.amazon.tv.devicecontrol.api.v1.AutoParcelable.CREATOR.createFromParcel(_reply);
          } else {
            result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return result;
      }

      /**
       * The marked parcelable device is written before the callback binder, one-way.
       */
      @Override public void tryPowerOffFireTv(com.amazon.tv.devicecontrol.api.v1.AutoParcelable device, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((device!=null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(102, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }

      /**
       * One-way: this method returns nothing, and any answer can only come back through the
       * callback.
       */
      @Override public void getDeviceConnectedTo(com.amazon.tv.devicecontrol.api.v1.AutoParcelable device, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.amazon.tv.devicecontrol.api.v1.IDeviceControlApi");
          if ((device!=null)) {
            _data.writeInt(1);
            device.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(103, _data, null, FLAG_ONEWAY);
        }
        finally {
          _data.recycle();
        }
      }
    }
  }

  /**
   * Two-way under code 1. Adding a method takes a new code in both Proxy and onTransact, and
   * existing numbers must not move, or a client and a service built apart from each other would
   * run the wrong methods.
   */
  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable applyConfigurationActivity(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceConfig) throws RemoteException;

  /**
   * Two-way under code 2. Implementations receive null when the client passed null.
   */
  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable applyConfigurationDevice(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceConfig) throws RemoteException;

  /**
   * Two-way under code 3; returning null sends a lone 0 marker.
   */
  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceConfiguration(long deviceId) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getActivityConfiguration(int activityId) throws RemoteException;

  /**
   * Two-way under code 5; the result crosses as 1 or 0.
   */
  public boolean removeDeviceConfiguration(long deviceId) throws RemoteException;

  public boolean removeActivityConfiguration(int activityId) throws RemoteException;

  /**
   * Two-way under code 7, with no arguments.
   */
  public boolean isConfigured() throws RemoteException;

  public boolean isEnabled() throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getPreferences() throws RemoteException;

  /**
   * One-way under code 10: it runs on a binder thread after the caller has already returned, and
   * whatever it throws is not reported back.
   */
  public void applyPreferences(com.amazon.tv.devicecontrol.api.v1.AutoParcelable preferences) throws RemoteException;

  /**
   * One-way under code 11; either parcelable argument may arrive as null.
   */
  public void execute(com.amazon.tv.devicecontrol.api.v1.AutoParcelable methodName, com.amazon.tv.devicecontrol.api.v1.AutoParcelable methodParams, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  /**
   * One-way under code 12; any reply can only go through the callback.
   */
  public void tryPowerOff(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public void tryActivate(com.amazon.tv.devicecontrol.api.v1.ICallback callback, boolean checkDevicesState) throws RemoteException;

  /**
   * One-way under code 14; arg is a raw long with no range check.
   */
  public void trySetVolume(com.amazon.tv.devicecontrol.api.v1.ICallback callback, long arg) throws RemoteException;

  public void tryVolumeUp(com.amazon.tv.devicecontrol.api.v1.ICallback callback, long arg) throws RemoteException;

  public void tryVolumeDown(com.amazon.tv.devicecontrol.api.v1.ICallback callback, long arg) throws RemoteException;

  public void tryVolumeMute(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public void tryVolumeUnMute(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public void tryDuck(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public void tryUnDuck(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  /**
   * Two-way under code 21; a plain int reply.
   */
  public int getCurrentActivity() throws RemoteException;

  /**
   * Two-way under code 22; returning null yields null on the client.
   */
  public int[] getSupportedActivities() throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getSupportedDeviceTypes() throws RemoteException;

  /**
   * One-way under code 24; the callback carries any answer.
   */
  public void getSupportedDeviceTypesAsync(com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getIrSupportedBrands(long deviceTypeId) throws RemoteException;

  public void getIrSupportedBrandsAsync(long deviceTypeId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  /**
   * Two-way under code 27. The first argument on the wire is the Proxy's brandId, and it arrives
   * here as the first parameter.
   */
  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getIrDeviceProfiles(long deviceTypeId, long brandId) throws RemoteException;

  public void getIrDeviceProfilesAsync(long deviceTypeId, long brandId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getSupportedProtocols() throws RemoteException;

  /**
   * Two-way under code 30; both the callback and the returned String reach the client.
   */
  public java.lang.String startDiscovery(int deviceTypeId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  /**
   * Two-way under code 31 although it returns nothing; the client blocks until this returns.
   */
  public void stopDiscovery(java.lang.String callbackToken) throws RemoteException;

  public java.lang.String[] getRegisteredScreenStateProviders() throws RemoteException;

  /**
   * Two-way under code 33. The parameter's name here differs from the Proxy's, but the array is
   * passed by position.
   */
  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getScreenState(java.lang.String[] metadataFilter) throws RemoteException;

  public void setScreenState(java.lang.String key, com.amazon.tv.devicecontrol.api.v1.AutoParcelable screenState) throws RemoteException;

  public java.lang.String registerScreenStateListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback listener, java.lang.String[] metadataFilter) throws RemoteException;

  public void unregisterScreenStateListener(java.lang.String callbackToken) throws RemoteException;

  public java.lang.String[] getRegisteredDeviceStateProviders() throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceStates(com.amazon.tv.devicecontrol.api.v1.AutoParcelable key, java.lang.String[] metadataFilter) throws RemoteException;

  /**
   * One-way under code 39; timeoutMillis is unchecked.
   */
  public void setDeviceState(java.lang.String deviceStateProviderId, long timeoutMillis, com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceState) throws RemoteException;

  public java.lang.String registerDeviceStateListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback listener, com.amazon.tv.devicecontrol.api.v1.AutoParcelable key, java.lang.String[] metadataFilter) throws RemoteException;

  public void unregisterDeviceStateListener(java.lang.String callbackToken) throws RemoteException;

  public void sendFeedback(java.lang.String team, java.lang.String title) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getAvailableDevices() throws RemoteException;

  /**
   * One-way under code 44; name and args may be null.
   */
  public void sendCommand(long configKey, java.lang.String name, java.lang.String args, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public java.lang.String registerDeviceControlEnabledListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback listener) throws RemoteException;

  public void unregisterDeviceControlEnabledListener(java.lang.String callbackToken) throws RemoteException;

  public void tryActivateActivity(int activityId, com.amazon.tv.devicecontrol.api.v1.ICallback callback, boolean checkDevicesState) throws RemoteException;

  /**
   * Two-way under code 48; a plain int.
   */
  public int getApiVersion() throws RemoteException;

  public java.lang.String startDiscoveryWithMetadata(int deviceTypeId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  /**
   * Two-way under code 50; eventCode is the int the Proxy writes after the callback.
   */
  public java.lang.String startIrLearning(com.amazon.tv.devicecontrol.api.v1.IIrLearningCallback callback, int eventCode) throws RemoteException;

  /**
   * Two-way under code 51 although it returns nothing.
   */
  public void stopIrLearning(java.lang.String callbackToken) throws RemoteException;

  public boolean validateLearned(com.amazon.tv.devicecontrol.api.v1.AutoParcelable payload) throws RemoteException;

  /**
   * Two-way under code 53: the client waits for this to return even though it also receives a
   * callback.
   */
  public void cleanupConfiguration(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  /**
   * Two-way under code 54; codeSetIds may be null.
   */
  public boolean refreshIrDeviceProfiles(long[] codeSetIds) throws RemoteException;

  public void refreshIrDeviceProfilesAsync(long[] codeSetIds, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getIrDeviceProfilesForCodeSetIds(long[] codeSetIds) throws RemoteException;

  public void getIrDeviceProfilesForCodeSetIdsAsync(long[] codeSetIds, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getAllActivityConfigurations() throws RemoteException;

  public java.lang.String registerModeListener(com.amazon.tv.devicecontrol.api.v1.INetworkCallback listener, java.lang.String[] modeTypes) throws RemoteException;

  public void unregisterModeListener(java.lang.String callbackToken) throws RemoteException;

  public java.lang.String getMode(java.lang.String[] modeTypes) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceConfigurations(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKeys) throws RemoteException;

  public void getDeviceConfigurationsAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKeys, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getCableMSOsForZip(java.lang.String zipcode) throws RemoteException;

  public void getCableMSOsForZipAsync(java.lang.String zipcode, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceConfigurationsForOobe(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKeys) throws RemoteException;

  public void getDeviceConfigurationsForOobeAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKeys, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public void tryActivateActivityWithOptions(int activityId, com.amazon.tv.devicecontrol.api.v1.ICallback callback, java.lang.String[] options) throws RemoteException;

  /**
   * Two-way under code 69 although it returns nothing; either parcelable may be null.
   */
  public void pushToRemote(com.amazon.tv.devicecontrol.api.v1.AutoParcelable bundle, com.amazon.tv.devicecontrol.api.v1.AutoParcelable liteConfig) throws RemoteException;

  /**
   * One-way under code 70 with no arguments.
   */
  public void restoreRemoteConfiguration() throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getSkillEnablements(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceConfigs) throws RemoteException;

  public void getSkillEnablementsAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceConfigs, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDeviceConfigurationRequestUsedFor(long deviceId) throws RemoteException;

  public void saveDeviceConfigurationRequestFor(long deviceId, com.amazon.tv.devicecontrol.api.v1.AutoParcelable deviceKey) throws RemoteException;

  public void tryInputScroll(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public boolean refreshDeviceConfiguration(long deviceConfigKey) throws RemoteException;

  public void refreshDeviceConfigurationAsync(long deviceConfigKey, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public boolean refreshDeviceConfigurationForDevice(java.lang.String activityId, long deviceId) throws RemoteException;

  public void refreshDeviceConfigurationForDeviceAsync(java.lang.String activityId, long deviceId, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  /**
   * One-way under code 80. activityName and domain are the Proxy's window and event strings, in
   * that order.
   */
  public void registerSignalSettledCallback(java.lang.String activityName, java.lang.String domain, int keyCode, com.amazon.tv.devicecontrol.api.v1.ISignalSettledCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getDefaultDeviceConfiguration(long deviceId) throws RemoteException;

  /**
   * Two-way under code 82; the listener is an IEarconDualModeCallback.
   */
  public java.lang.String registerEarconModeListener(com.amazon.tv.devicecontrol.api.v1.IEarconDualModeCallback listener, java.lang.String[] modeTypes) throws RemoteException;

  /**
   * One-way under code 83; a non-blocking counterpart of pushToRemote.
   */
  public void pushToRemoteAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable bundle, com.amazon.tv.devicecontrol.api.v1.AutoParcelable liteConfig, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public void restoreRemoteConfigurationAsync(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public java.lang.String registerDeviceCapabilityListener(com.amazon.tv.devicecontrol.api.v1.IDeviceCapabilityListener listener) throws RemoteException;

  public void unregisterDeviceCapabilityListener(java.lang.String callbackToken) throws RemoteException;

  /**
   * One-way under codes 87 to 90; the start and stop calls arrive as separate transactions.
   */
  public void startVolumeUpBurst(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public void stopVolumeUpBurst(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public void startVolumeDownBurst(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public void stopVolumeDownBurst(com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getApplianceGroups() throws RemoteException;

  public void getTextToSpeechBundleAsync(java.lang.String textToSpeak, java.lang.String contextSHA256, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getTextToSpeechBundle(java.lang.String textToSpeak, java.lang.String contextSHA256) throws RemoteException;

  public void getEmittersAsync(com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getEmitters() throws RemoteException;

  public void pairAsync(com.amazon.tv.devicecontrol.api.v1.AutoParcelable config, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  public void saveCustomChannelOverride(com.amazon.tv.devicecontrol.api.v1.AutoParcelable config) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getOtaChannelOverrides(java.lang.String zipCode) throws RemoteException;

  /**
   * Two-way under code 99; the client waits for this to return.
   */
  public void sendFeedbackBlocking(java.lang.String team, java.lang.String title) throws RemoteException;

  public void setAvlsPreferences(com.amazon.tv.devicecontrol.api.v1.ICallback callback, boolean shouldEnable) throws RemoteException;

  public com.amazon.tv.devicecontrol.api.v1.AutoParcelable getFeatureFlagsStatus(java.lang.String[] flags) throws RemoteException;

  /**
   * One-way under code 102; the device parcelable may be null.
   */
  public void tryPowerOffFireTv(com.amazon.tv.devicecontrol.api.v1.AutoParcelable device, com.amazon.tv.devicecontrol.api.v1.ICallback callback) throws RemoteException;

  /**
   * One-way under code 103; it returns nothing to the client directly.
   */
  public void getDeviceConnectedTo(com.amazon.tv.devicecontrol.api.v1.AutoParcelable device, com.amazon.tv.devicecontrol.api.v1.INetworkCallback callback) throws RemoteException;
}
