/*
 * Wraps one value so it can travel inside a Parcel. writeToParcel stores it with writeValue, and
 * CREATOR rebuilds it through the private constructor with readValue.
 */
package com.amazon.alexa.datastore.service.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A value of the data store (a String, Integer or Boolean, or null) as it crosses the binder.
 */
public class IPCParcelableObject implements Parcelable {

    private final Object mObject;

    public IPCParcelableObject(final Object object) {
        mObject = object;
    }

    private IPCParcelableObject(final Parcel in) {
        // readValue gives back the type that writeValue recorded, so a String, Integer, Boolean or
        // null sent from one side arrives here as the same type.
        mObject = in.readValue(IPCParcelableObject.class.getClassLoader());
    }

    public Object getObject() {
        return mObject;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(mObject);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IPCParcelableObject> CREATOR = new Parcelable.Creator<IPCParcelableObject>() {
        @Override
        public IPCParcelableObject createFromParcel(Parcel in) {
            return new IPCParcelableObject(in);
        }

        @Override
        public IPCParcelableObject[] newArray(int size) {
            return new IPCParcelableObject[size];
        }
    };
}
