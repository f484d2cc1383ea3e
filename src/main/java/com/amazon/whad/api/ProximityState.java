/*
 * Enumerates proximity states with fixed integer codes that travel through a Parcel. writeToParcel
 * writes the code, and CREATOR reads an int and maps it back with fromValue.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

public enum ProximityState implements Parcelable {
    /** Proximity State is unknown */
    UNKNOWN(-1),

    /** Denoting that device is not in proximity */
    NOT_IN_PROXIMITY(0),

    /** Denoting that device is in proximity */
    IN_PROXIMITY(1);

    private final int value;

    ProximityState(int value) {
        this.value = value;
    }

    public static final Parcelable.Creator<ProximityState> CREATOR = new Parcelable.Creator<ProximityState>() {
        @Override
        public ProximityState createFromParcel(Parcel in) {
            int index = in.readInt();
            return ProximityState.fromValue(index);
        }

        @Override
        public ProximityState[] newArray(int size) {
            return new ProximityState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The explicit code is written rather than the ordinal, so reordering the constants keeps
        // the wire values stable.
        dest.writeInt(value);
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() linearly; any code with no match, such as 5, yields UNKNOWN instead of
     * throwing.
     */
    public static ProximityState fromValue(int val) {
        for (ProximityState state : ProximityState.values()) {
            if (state.getValue() == val) {
                return state;
            }
        }

        return UNKNOWN;
    }
}
