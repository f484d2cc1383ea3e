/*
 * Parcels a cluster id together with an ordered map from keys to DeviceReadiness entries. The
 * public constructor gives an empty id and an empty map. The Parcel path goes through
 * readFromParcel, which replaces both fields. LinkedHashMap keeps insertion order, so entries are
 * written and read back in the same sequence.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

public class ClusterReadiness implements Parcelable {
    private String clusterId;
    private LinkedHashMap<String, DeviceReadiness> devices;

    public ClusterReadiness() {
        clusterId = "";
        devices = new LinkedHashMap<>();
    }

    protected ClusterReadiness(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        clusterId = in.readString();
        int collectionSize = in.readInt();
        // The count sizes the new map; a negative count makes the LinkedHashMap constructor throw
        // IllegalArgumentException, and a repeated key keeps only its last value.
        devices = new LinkedHashMap<>(collectionSize);
        for(int i = 0; i < collectionSize; i++){
            String key = in.readString();
            // Each value is read with DeviceReadiness's class loader and comes back null if null
            // was written.
            DeviceReadiness value = in.readParcelable(DeviceReadiness.class.getClassLoader());
            devices.put(key, value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(clusterId);
        // The size goes first so the reader knows how many key and value pairs follow.
        dest.writeInt(devices.size());
        for (Map.Entry<String,DeviceReadiness> entry : devices.entrySet()) {

            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    @Override
    public String toString() {
        return String.format("ClusterReadiness: [clusterId:%s, devices:%s]", clusterId, devices.toString());
    }

    public static final Creator<ClusterReadiness> CREATOR = new Creator<ClusterReadiness>() {
        @Override
        public ClusterReadiness createFromParcel(Parcel in) {
            return new ClusterReadiness(in);
        }

        @Override
        public ClusterReadiness[] newArray(int size) {
            return new ClusterReadiness[size];
        }
    };
}
