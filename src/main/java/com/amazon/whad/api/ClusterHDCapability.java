package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents the HD Capability of a cluster.
 * Contains the <code>clusterId</code> representing the cluster whose HD status is captured here and
 * <code>isHDCapable</code> representing whether the cluster itself is HD capable.
 */
public class ClusterHDCapability implements Parcelable {

    public String clusterId; // id of the cluster
    public boolean isHDCapable; // whether the cluster is HD capable

    /**
     * Reads clusterId and then the flag, in the order writeToParcel writes them. Any non-zero int
     * reads as true.
     */
    private ClusterHDCapability(Parcel in) {
        clusterId = in.readString();
        isHDCapable = in.readInt() != 0;
    }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(clusterId);
        out.writeInt(isHDCapable ? 1 : 0);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Instances come only from parcels, since the constructor is private.
     */
    public static final Parcelable.Creator<ClusterHDCapability> CREATOR = new Parcelable.Creator<ClusterHDCapability>() {
        @Override
        public ClusterHDCapability createFromParcel(Parcel in) {
            return new ClusterHDCapability(in);
        }

        @Override
        public ClusterHDCapability[] newArray(int size) {
            return new ClusterHDCapability[size];
        }
    };
}
