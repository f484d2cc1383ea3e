/*
 * Holds a cluster's id, name, type, device count and three flags, and moves them across a Parcel.
 * The shorter public constructors chain into the full one, filling deviceCount with 0 and
 * isHDCapable with false when they are omitted. The Parcel constructor reads fields in the exact
 * order writeToParcel writes them, with booleans sent as ints.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel form holds clusterId, clusterName, the two flags, clusterType, deviceCount and isHDCapable.
 */
public class ClusterData implements Parcelable {

    public String clusterId; // The cluster bond id.
    public String clusterName; // The name of the cluster.
    public boolean isAudioDistributionMaster; // whether device is a master
    public boolean isSpeakerForCluster;
    public String clusterType; // The cluster bond type.
    public int deviceCount; // The number of devices in the cluster.
    public boolean isHDCapable; // Whether the cluster is HD capable.

    public ClusterData(String clusterId,
                       String clusterName,
                       boolean isAudioDistributionMaster,
                       boolean isSpeakerForCluster,
                       String clusterType,
                       int deviceCount,
                       boolean isHDCapable) {
        this.clusterId = clusterId;
        this.clusterName = clusterName;
        this.isAudioDistributionMaster = isAudioDistributionMaster;
        this.isSpeakerForCluster = isSpeakerForCluster;
        this.clusterType = clusterType;
        this.deviceCount = deviceCount;
        this.isHDCapable = isHDCapable;
    }

    public ClusterData(String clusterId,
                       String clusterName,
                       boolean isAudioDistributionMaster,
                       boolean isSpeakerForCluster,
                       String clusterType,
                       int deviceCount) {
        // isHDCapable defaults to false.
        this(clusterId, clusterName, isAudioDistributionMaster, isSpeakerForCluster, clusterType, deviceCount, false);
    }

    public ClusterData(String clusterId,
                       String clusterName,
                       boolean masterOfCluster,
                       boolean speakerForCluster,
                       String clusterType) {
        // deviceCount defaults to 0 and, through the six-argument constructor, isHDCapable to
        // false.
        this(clusterId, clusterName, masterOfCluster, speakerForCluster, clusterType, 0);
    }

    private ClusterData(final Parcel in) {
        clusterId = in.readString();
        clusterName = in.readString();
        // Any non-zero int reads as true, which covers the 1 or 0 that writeToParcel sends.
        isAudioDistributionMaster = in.readInt() != 0;
        isSpeakerForCluster = in.readInt() != 0;
        clusterType = in.readString();
        deviceCount = in.readInt();
        isHDCapable = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order must stay clusterId, clusterName, master flag, speaker flag, clusterType,
        // deviceCount, isHDCapable to match the Parcel constructor; isHDCapable is the last int
        // read.
        dest.writeString(clusterId);
        dest.writeString(clusterName);
        dest.writeInt(isAudioDistributionMaster ? 1 : 0);
        dest.writeInt(isSpeakerForCluster ? 1 : 0);
        dest.writeString(clusterType);
        dest.writeInt(deviceCount);
        dest.writeInt(isHDCapable ? 1 : 0);
    }

    @Override
    public String toString() {
        // clusterName is left out of the arguments and shown as a fixed placeholder, so the six
        // format specifiers line up with six values: id, two flags, type, count and HD flag.
        return String.format(
                "ClusterId: [%s], ClusterName: [REDACTED], master: [%b], speakerForCluster: [%b], clusterType: [%s], deviceCount: [%d], isHDCapable: [%b];",
                clusterId,
                isAudioDistributionMaster,
                isSpeakerForCluster,
                clusterType,
                deviceCount,
                isHDCapable);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ClusterData> CREATOR = new Parcelable.Creator<ClusterData>() {
        @Override
        public ClusterData createFromParcel(Parcel in) {
            return new ClusterData(in);
        }

        @Override
        public ClusterData[] newArray(int size) {
            return new ClusterData[size];
        }
    };
}
