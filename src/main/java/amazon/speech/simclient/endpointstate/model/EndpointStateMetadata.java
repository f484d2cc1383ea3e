/*
 * Holds when a state sample was taken, kept as a string, and its uncertainty in milliseconds. It
 * moves both values across processes as a Parcel, the string first and the long second. The
 * CREATOR reads them back in that same order.
 */
package amazon.speech.simclient.endpointstate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EndpointStateMetadata implements Parcelable {
    private final String mTimeOfSample;
    private final long mUncertaintyInMilliseconds;

    public EndpointStateMetadata(String timeOfSample, long uncertaintyInMilliseconds) {
        mTimeOfSample = timeOfSample;
        mUncertaintyInMilliseconds = uncertaintyInMilliseconds;
    }

    public static final Creator<EndpointStateMetadata> CREATOR = new Creator<EndpointStateMetadata>() {
        @Override
        public EndpointStateMetadata createFromParcel(
            Parcel source) {
            // Reads must follow the write order in writeToParcel, string then long; reading the
            // long first would misalign the parcel.
            String timeOfSample = source.readString();
            long uncertaintyInMilliseconds = source.readLong();

            return new EndpointStateMetadata(timeOfSample, uncertaintyInMilliseconds);
        }

        @Override
        public EndpointStateMetadata[] newArray(int size) {
            return new EndpointStateMetadata[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTimeOfSample);
        dest.writeLong(mUncertaintyInMilliseconds);
    }

    @Override
    public int hashCode() {
        int hash = 17;

        // Casting the long to int keeps only its low 32 bits, so an uncertainty of 4294967296
        // hashes the same as 0; equals still compares the full long values.
        hash = 31 * hash + (int) mUncertaintyInMilliseconds;
        hash = 31 * hash + mTimeOfSample.hashCode();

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

        EndpointStateMetadata otherEndpointState = (EndpointStateMetadata) other;

        // The cheap numeric check runs before the string comparison; the object is equal only when
        // both fields match.
        if (mUncertaintyInMilliseconds != otherEndpointState.mUncertaintyInMilliseconds) {
            return false;
        }

        if (!mTimeOfSample.equals(otherEndpointState.mTimeOfSample)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return String.format("mUncertaintyInMilliseconds: %d, mTimeOfSample: %s",
                mUncertaintyInMilliseconds,
                mTimeOfSample);
    }
}
