/*
 * Wraps one Serializable value so it can pass through a Parcel: writeToParcel stores it with
 * writeSerializable, and CREATOR rebuilds an instance by reading it back with readSerializable.
 */
package com.amazon.tv.devicecontrol.api.v1;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Carries one serializable value (a DTO, a list, a string ...) across the device control binder.
 */
public class AutoParcelable implements Parcelable {

    private final Serializable mSerializableField;

    public AutoParcelable(final Serializable serializableField) {
        mSerializableField = serializableField;
    }

    private AutoParcelable(final Parcel in) {
        mSerializableField = in.readSerializable();
    }

    public Serializable getSerializableField() {
        return mSerializableField;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeSerializable(mSerializableField);
    }

    @Override
    public int describeContents() {
        // 0 declares that the contents hold no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR; the capability listener stub calls createFromParcel
     * after reading its presence flag.
     */
    public static final Parcelable.Creator<AutoParcelable> CREATOR = new Parcelable.Creator<AutoParcelable>() {
        @Override
        public AutoParcelable createFromParcel(Parcel in) {
            return new AutoParcelable(in);
        }

        @Override
        public AutoParcelable[] newArray(int size) {
            return new AutoParcelable[size];
        }
    };
}
