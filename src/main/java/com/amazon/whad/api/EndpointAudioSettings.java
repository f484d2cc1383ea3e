/*
 * Parcels an endpoint's id, type and volume. The only constructor is the private Parcel one, so
 * instances are created only through CREATOR.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

public class EndpointAudioSettings implements Parcelable {
    public String endpointId;
    public String endpointType;
    public int volume;

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The field order id, type, volume must match the Parcel constructor below; volume is
        // passed as is, with no range check.
        dest.writeString(endpointId);
        dest.writeString(endpointType);
        dest.writeInt(volume);
    }

    private EndpointAudioSettings(final Parcel in) {
        endpointId = in.readString();
        endpointType = in.readString();
        volume = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<EndpointAudioSettings> CREATOR =
            new Parcelable.Creator<EndpointAudioSettings>() {
                @Override
                public EndpointAudioSettings createFromParcel(final Parcel in) {
                    return new EndpointAudioSettings(in);
                }

                @Override
                public EndpointAudioSettings[] newArray(final int size) {
                    return new EndpointAudioSettings[size];
                }
            };
}
