package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents the group Volume UI information
 */
public class GroupVolumeUIInfo implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GroupVolumeUIInfo> CREATOR = new Creator<GroupVolumeUIInfo>() {
        @Override
        public GroupVolumeUIInfo createFromParcel(final Parcel parcel) {
            return new GroupVolumeUIInfo(parcel);
        }

        @Override
        public GroupVolumeUIInfo[] newArray(final int size) {
            return new GroupVolumeUIInfo[size];
        }
    };

    /**
     * Booleans travel as ints, and any value other than 1 reads back as false. The writer and
     * reader must keep the 1/0 encoding and this field order.
     */
    private GroupVolumeUIInfo(final Parcel in) {
        isEnabled = in.readInt() == 1;
        isPlaying = in.readInt() == 1;
        isGroup = in.readInt() == 1;
        friendlyName = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(isEnabled ? 1 : 0);
        out.writeInt(isPlaying ? 1 : 0);
        out.writeInt(isGroup ? 1 : 0);
        out.writeString(friendlyName);
    }

    /**
     * Whether group volume functionality is turned on for the given group.
     */
    public boolean isEnabled;
    public boolean isPlaying;
    /**
     * True if the selected friendly name is a group, false otherwise.
     */
    public boolean isGroup;
    /**
     * Current selected friendly name.
     */
    public String friendlyName;

    @Override
    public String toString() {
        // friendlyName is never formatted in and a fixed marker stands in its place, so logging
        // this object never prints the name.
        return String.format("isEnabled: [%b]; isPlaying: [%b]; isGroup: [%b]; friendlyName: [REDACTED];", isEnabled,
                isPlaying, isGroup);
    }
}
