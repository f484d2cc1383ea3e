/*
 * Bundles an endpoint state's identifier, metadata and payload into one immutable value that can
 * cross process boundaries as a Parcel. writeToParcel writes the three parts in a fixed order, and
 * the CREATOR reads them back in that same order. Each part is handled by its own Parcelable
 * implementation. Equality and hashing are built from the three parts' own equals and hashCode.
 */
package amazon.speech.simclient.endpointstate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EndpointState implements Parcelable {
    private final EndpointStateIdentifier mEndpointStateIdentifier;
    private final EndpointStateMetadata mEndpointStateMetadata;
    private final EndpointStatePayload mEndpointStatePayload;

    public EndpointState(EndpointStateIdentifier endpointStateIdentifier, EndpointStateMetadata endpointStateMetadata,
            EndpointStatePayload endpointStatePayload) {
        mEndpointStateIdentifier = endpointStateIdentifier;
        mEndpointStateMetadata = endpointStateMetadata;
        mEndpointStatePayload = endpointStatePayload;
    }

    /**
     * The parts are read in exactly the order writeToParcel wrote them; swapping any two reads
     * would hand one part's bytes to another part's creator. Each type's class loader is passed so
     * the parcel can find that type's CREATOR.
     */
    public static final Creator<EndpointState> CREATOR = new Creator<EndpointState>() {
        @Override
        public EndpointState createFromParcel(Parcel source) {
            EndpointStateIdentifier endpointStateIdentifier =
                    source.readParcelable(EndpointStateIdentifier.class.getClassLoader());
            EndpointStateMetadata endpointStateMetadata =
                    source.readParcelable(EndpointStateMetadata.class.getClassLoader());
            EndpointStatePayload endpointStatePayload =
                    source.readParcelable(EndpointStatePayload.class.getClassLoader());

            return new EndpointState(
                endpointStateIdentifier, endpointStateMetadata, endpointStatePayload);
        }

        @Override
        public EndpointState[] newArray(int size) {
            return new EndpointState[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mEndpointStateIdentifier, flags);
        dest.writeParcelable(mEndpointStateMetadata, flags);
        dest.writeParcelable(mEndpointStatePayload, flags);
    }

    @Override
    public int hashCode() {
        // Each part's hash is folded in by multiplying the running value by 31 and adding,
        // starting from 17, so the order of the parts affects the result.
        int hash = 17;

        hash = 31 * hash + mEndpointStateIdentifier.hashCode();
        hash = 31 * hash + mEndpointStateMetadata.hashCode();
        hash = 31 * hash + mEndpointStatePayload.hashCode();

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

        EndpointState otherEndpointState = (EndpointState) other;

        // A null part on this side is skipped rather than compared, so only this object's non-null
        // parts must match the other's.
        if (mEndpointStateIdentifier != null
                && !mEndpointStateIdentifier.equals(otherEndpointState.mEndpointStateIdentifier)) {
            return false;
        }

        if (mEndpointStateMetadata != null
                && !mEndpointStateMetadata.equals(otherEndpointState.mEndpointStateMetadata)) {
            return false;
        }

        if (mEndpointStatePayload != null
                && !mEndpointStatePayload.equals(otherEndpointState.mEndpointStatePayload)) {
            return false;
        }

        return true;
    }

    public String toString() {
        return String.format("mEndpointStateIdentifier: %s, mEndpointStateMetadata: %s, mEndpointStatePayload: %s",
                mEndpointStateIdentifier.toString(),
                mEndpointStateMetadata.toString(),
                mEndpointStatePayload.toString());
    }
}
