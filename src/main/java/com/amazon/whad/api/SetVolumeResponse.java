/*
 * Carries the outcome of a volume change across a Parcel. The fields are a status, the endpoint id
 * and type, the resulting volume, and a per-member map of device volumes. writeToParcel and the
 * private Parcel constructor must agree on one layout: four scalar fields, then the map.
 */
package com.amazon.whad.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class SetVolumeResponse implements Parcelable {
    public String responseStatus;
    public String endpointId;
    public String endpointType;
    public int volume;
    public Map<String, Integer> memberDeviceVolumes;

    public static final Parcelable.Creator<SetVolumeResponse> CREATOR = new Parcelable.Creator<SetVolumeResponse>() {
        @Override
        public SetVolumeResponse createFromParcel(Parcel source) {
            return new SetVolumeResponse(source);
        }

        @Override
        public SetVolumeResponse[] newArray(int size) {
            return new SetVolumeResponse[size];
        }
    };

    private SetVolumeResponse(Parcel in) {
        responseStatus = in.readString();
        endpointId = in.readString();
        endpointType = in.readString();
        volume = in.readInt();
        // The map is encoded as a count followed by key/value pairs. For example, two members give
        // int 2, key1, vol1, key2, vol2. A count of zero yields an empty map, never null.
        final int mapSize = in.readInt();
        final Map<String, Integer> parsedvolumes = new HashMap<String, Integer>();
        for (int i = 0; i < mapSize; i++) {
            final String key = in.readString();
            final int value = in.readInt();
            // A duplicate key in the parcel overwrites the earlier entry, so the map can end up
            // smaller than mapSize.
            parsedvolumes.put(key, value);
        }
        this.memberDeviceVolumes = parsedvolumes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.responseStatus);
        dest.writeString(this.endpointId);
        dest.writeString(this.endpointType);
        dest.writeInt(this.volume);
        // memberDeviceVolumes must be non-null here, and each value must be non-null too, because
        // getValue is unboxed to int.
        dest.writeInt(this.memberDeviceVolumes.size());
        for (Map.Entry<String, Integer> entry : this.memberDeviceVolumes.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
    }
}
