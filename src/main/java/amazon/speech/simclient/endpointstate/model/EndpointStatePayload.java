/*
 * Wraps a single payload string as an immutable value that can be sent across processes as a
 * Parcel, with equality and hashing based only on that string.
 */
package amazon.speech.simclient.endpointstate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EndpointStatePayload implements Parcelable {
    private final String mPayload;

    public EndpointStatePayload(String payload) {
        mPayload = payload;
    }

    public String getPayload() {
        return mPayload;
    }

    public static final Creator<EndpointStatePayload> CREATOR = new Creator<EndpointStatePayload>() {
        @Override
        public EndpointStatePayload createFromParcel(Parcel source) {
            String payload = source.readString();

            return new EndpointStatePayload(payload);
        }

        @Override
        public EndpointStatePayload[] newArray(int size) {
            return new EndpointStatePayload[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPayload);
    }

    @Override
    public int hashCode() {
        int hash = 17;

        // Same 17/31 scheme as the other model types over one field, so the result is 31 * 17 =
        // 527 plus the payload string's hash.
        hash = 31 * hash + mPayload.hashCode();

        return hash;
    }

    @Override
    public boolean equals(Object other) {
        if (null == other || other.getClass() != getClass()) {
            return false;
        }

        if (other == this) {
            return true;
        }

        EndpointStatePayload otherEndpointStatePayload = (EndpointStatePayload) other;

        // Equality is content equality of the payload strings; the field is dereferenced without a
        // null check.
        return mPayload.equals(otherEndpointStatePayload.mPayload);
    }

    @Override
    public String toString() {
        return String.format("mPayload: %s",
                mPayload);
    }
}
