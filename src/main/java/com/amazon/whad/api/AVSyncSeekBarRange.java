/*
 * Carries the four integer bounds of an AV sync seek bar across a Parcel: a delay range in
 * milliseconds, a default progress and a maximum progress. There is no public constructor, so
 * instances come only from CREATOR reading a Parcel. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Represents the AVSync SeekBar Range.<br>
 * AVSync Seekbar Range:<br>
 * Includes <code>minDelayMs</code>, <code>maxDelayMs</code>, <code>defaultProgress</code>,
 *  and <code>maxProgress</code><br>
 */

public class AVSyncSeekBarRange implements Parcelable {
    public int minDelayMs; // minimum delay
    public int maxDelayMs; // maximum delay
    public int defaultProgress; // the default value
    public int maxProgress; // maximum value of AV Sync Seekbar

    /**
     * Reads minDelayMs, maxDelayMs, defaultProgress and maxProgress in that order, matching
     * writeToParcel; reordering either side would swap values on the receiving end.
     */
    private AVSyncSeekBarRange(Parcel in) {
        minDelayMs = in.readInt();
        maxDelayMs = in.readInt();
        defaultProgress = in.readInt();
        maxProgress = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(minDelayMs);
        out.writeInt(maxDelayMs);
        out.writeInt(defaultProgress);
        out.writeInt(maxProgress);
    }

    public static final Creator<AVSyncSeekBarRange> CREATOR = new Creator<AVSyncSeekBarRange>() {
        @Override
        public AVSyncSeekBarRange createFromParcel(Parcel in) {
            return new AVSyncSeekBarRange(in);
        }

        @Override
        public AVSyncSeekBarRange[] newArray(int size) {
            return new AVSyncSeekBarRange[size];
        }
    };

    @Override
    public String toString() {
        return String.format(
            "minDelayMs: [%d], maxDelayMs: [%d], defaultProgress: [%d], maxProgress : [%d]",
            minDelayMs,
            maxDelayMs,
            defaultProgress,
            maxProgress);
    }
}
