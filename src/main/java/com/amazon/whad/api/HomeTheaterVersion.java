/*
 * Parcelable enum of home theater versions that crosses processes as its explicit int value rather
 * than its ordinal, so CLASSIC_HOME_THEATER, whose ordinal is 1, is written as 0.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

public enum HomeTheaterVersion implements Parcelable {
    UNKNOWN(-1), CLASSIC_HOME_THEATER(0), ADAPTIVE_HOME_THEATER(1);

    private final int value;

    HomeTheaterVersion(final int value) {
        this.value = value;
    }

    public static final Parcelable.Creator<HomeTheaterVersion> CREATOR = new Creator<HomeTheaterVersion>() {
        @Override
        public HomeTheaterVersion createFromParcel(final Parcel parcel) {
            // The parcel holds the version value written by writeToParcel, not the ordinal
            final int value = parcel.readInt();
            // Linear search over every constant: a parcel holding 1 yields ADAPTIVE_HOME_THEATER,
            // while an unmatched value such as 5 falls through to UNKNOWN instead of throwing.
            for (final HomeTheaterVersion version : values()) {
                if (version.value == value) {
                    return version;
                }
            }
            return UNKNOWN;
        }

        @Override
        public HomeTheaterVersion[] newArray(final int size) {
            return new HomeTheaterVersion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeInt(value);
    }
}
