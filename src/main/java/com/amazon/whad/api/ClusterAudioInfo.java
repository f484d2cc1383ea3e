/*
 * Carries one cluster's ID and speaker volume through an Android Parcel. writeToParcel writes the
 * string and then the int, and the private Parcel constructor reads them back in that order;
 * CREATOR is what Android uses to rebuild instances and arrays of them. Both fields are public and
 * can be changed.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Audio information of one cluster: its ID and speaker volume.
 */
public class ClusterAudioInfo implements Parcelable {

    public String clusterId;
    public int speakerVolume;

    public ClusterAudioInfo(final String clusterId, final int speakerVolume) {
        this.clusterId = clusterId;
        this.speakerVolume = speakerVolume;
    }

    private ClusterAudioInfo(final Parcel in) {
        // The reads must keep the same order as the writes in writeToParcel; swapping them would
        // put the wrong data in each field.
        clusterId = in.readString();
        speakerVolume = in.readInt();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(clusterId);
        dest.writeInt(speakerVolume);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public String toString() {
        // For example, "c1" with volume 5 gives "ClusterId: [c1], speakerVolume: [5];".
        return String.format("ClusterId: [%s], speakerVolume: [%d];", clusterId, speakerVolume);
    }

    public static final Parcelable.Creator<ClusterAudioInfo> CREATOR = new Parcelable.Creator<ClusterAudioInfo>() {
        @Override
        public ClusterAudioInfo createFromParcel(Parcel in) {
            return new ClusterAudioInfo(in);
        }

        @Override
        public ClusterAudioInfo[] newArray(int size) {
            return new ClusterAudioInfo[size];
        }
    };
}
