/*
 * Enumerates SoftAP connection states with fixed integer codes for Parcel transport. writeToParcel
 * writes the code, and CREATOR reads an int and maps it back through fromValue.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The codes are SOFTAP_CONNECTED 0 and SOFTAP_NOT_CONNECTED 1, which is the opposite of
 * ProximityState, where 0 means not in proximity.
 */
public enum SoftAPState implements Parcelable {
    /** SoftAP State is unknown */
    UNKNOWN(-1),

    /** Denoting that SoftAP is connected */
    SOFTAP_CONNECTED(0),

    /** Denoting that SoftAP is not connected */
    SOFTAP_NOT_CONNECTED(1);

    private final int value;

    SoftAPState(int value) {
        this.value = value;
    }

    public static final Parcelable.Creator<SoftAPState> CREATOR = new Parcelable.Creator<SoftAPState>() {
        @Override
        public SoftAPState createFromParcel(Parcel in) {
            int index = in.readInt();
            return SoftAPState.fromValue(index);
        }

        @Override
        public SoftAPState[] newArray(int size) {
            return new SoftAPState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans every constant; an unmatched code such as 7 returns UNKNOWN rather than throwing.
     */
    public static SoftAPState fromValue(int val) {
        for (SoftAPState state : SoftAPState.values()) {
            if (state.getValue() == val) {
                return state;
            }
        }

        return UNKNOWN;
    }
}
