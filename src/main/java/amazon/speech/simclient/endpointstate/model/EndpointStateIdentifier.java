/*
 * Names an endpoint state by a namespace and a name, and carries that pair across processes as a
 * Parcel. Both strings are written namespace first, then name, and the CREATOR must read them in
 * that same order.
 */
package amazon.speech.simclient.endpointstate.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EndpointStateIdentifier implements Parcelable {
    private final String mNamespace;
    private final String mName;

    public EndpointStateIdentifier(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    public static final Creator<EndpointStateIdentifier> CREATOR = new Creator<EndpointStateIdentifier>() {
        @Override
        public EndpointStateIdentifier createFromParcel(
            Parcel source) {
            String namespace = source.readString();
            String name = source.readString();

            return new EndpointStateIdentifier(namespace, name);
        }

        @Override
        public EndpointStateIdentifier[] newArray(int size) {
            return new EndpointStateIdentifier[size];
        }
    };

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNamespace);
        dest.writeString(mName);
    }

    @Override
    public int hashCode() {
        int hash = 17;

        // The hash is built from mName alone, folded in twice; identifiers with equal names but
        // different namespaces share a hash, which still agrees with equals because equal objects
        // always have equal names.
        hash = 31 * hash + mName.hashCode();
        hash = 31 * hash + mName.hashCode();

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

        EndpointStateIdentifier otherEndpointState = (EndpointStateIdentifier) other;

        // Both name and namespace must be equal; the fields are dereferenced directly, so this
        // expects both to be non-null.
        if (!mName.equals(otherEndpointState.mName)) {
            return false;
        }

        if (!mNamespace.equals(otherEndpointState.mNamespace)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return String.format("mName: %s, nNamespace: %s",
                mName,
                mNamespace);
    }
}
