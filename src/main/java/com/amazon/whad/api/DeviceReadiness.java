/*
 * Parcels one device's readiness: its id, type, online and time-sync flags, and its soft AP and
 * proximity states. Instances come only from CREATOR, and the Parcel constructor reads fields in
 * the order writeToParcel writes them. Both state fields travel as their int values and are
 * rebuilt with fromValue.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceReadiness implements Parcelable {
    private String deviceId;
    private String deviceType;
    private boolean isOnline;
    private boolean isTimeSynced;
    private SoftAPState isSoftAPConnected;
    private ProximityState isInProximity;

    protected DeviceReadiness(Parcel in) {
        deviceId = in.readString();
        deviceType = in.readString();
        // Only an int of exactly 1 counts as true; writeToParcel sends 1 or 0.
        isOnline = in.readInt() == 1;
        isTimeSynced = in.readInt() == 1;
        isSoftAPConnected = SoftAPState.fromValue(in.readInt());
        isInProximity = ProximityState.fromValue(in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeInt(isOnline ? 1 : 0);
        dest.writeInt(isTimeSynced ? 1 : 0);
        // Both state fields are dereferenced here, so each must be non-null when writing.
        dest.writeInt(isSoftAPConnected.getValue());
        dest.writeInt(isInProximity.getValue());
    }

    @Override
    public String toString() {
        // The states print as their int values rather than as names.
        return String.format("DeviceReadiness: [deviceId=%s, deviceType=%s, isOnline=%b, isTimeSynced=%b,"
                        + "isSoftAPConnected=%d, isInProximity=%d]",
                deviceId, deviceType, isOnline, isTimeSynced, isSoftAPConnected.getValue(), isInProximity.getValue());
    }

    public static final Creator<DeviceReadiness> CREATOR = new Creator<DeviceReadiness>() {
        @Override
        public DeviceReadiness createFromParcel(Parcel in) {
            return new DeviceReadiness(in);
        }

        @Override
        public DeviceReadiness[] newArray(int size) {
            return new DeviceReadiness[size];
        }
    };
}
