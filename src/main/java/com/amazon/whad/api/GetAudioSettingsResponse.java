package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Provides audio settings for an endpoint and others within that endpoint if it is a group.
 */

public class GetAudioSettingsResponse implements Parcelable {

    /**
     * Response status of {@link IWholeHomeAudioServiceAPI#getAudioSettings(String, String)} call.
     */
    public String responseStatus;
    /**
     * Endpoint ID
     */
    public String endpointId;
    /**
     * Endpoint Type
     */
    public String endpointType;
    /**
     * Device volume
     */
    public int volume;
    /**
     * The audio settings for all member endpoints of the top-level endpoint ID.
     */
    public EndpointAudioSettings[] memberEndpointsAudioSettings;

    /**
     * Rebuilds a response from a parcel written by writeToParcel below.
     */
    public static final Parcelable.Creator<GetAudioSettingsResponse> CREATOR = new Creator<GetAudioSettingsResponse>() {
        @Override
        public GetAudioSettingsResponse createFromParcel(final Parcel parcel) {
            return new GetAudioSettingsResponse(parcel);
        }

        @Override
        public GetAudioSettingsResponse[] newArray(final int size) {
            return new GetAudioSettingsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here must match the parcel constructor exactly; reordering either side misreads
     * every later field.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeString(responseStatus);
        out.writeString(endpointId);
        out.writeString(endpointType);
        out.writeInt(volume);
        // Flags 0 means members are written with no extra parcelable flags. A null array is
        // written as length -1 and reads back as null, and an empty array reads back as empty.
        out.writeTypedArray(memberEndpointsAudioSettings, 0);
    }

    private GetAudioSettingsResponse(final Parcel in) {
        responseStatus = in.readString();
        endpointId = in.readString();
        endpointType = in.readString();
        volume = in.readInt();
        memberEndpointsAudioSettings = in.createTypedArray(EndpointAudioSettings.CREATOR);
    }
}
