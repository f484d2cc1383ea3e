/*
 * Defines a named piece of device state that can cross a Parcel. Subclasses supply the type and
 * the JSON payload. Unparceling reads a type name, then passes the rest of the parcel to the
 * matching subclass constructor, which reads namespace and name through the protected Parcel
 * constructor.
 */
package amazon.speech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A piece of device state reported to the voice service with every event. The parceled form
 * starts with the Type name, which the CREATOR reads to build the right subclass.
 */
public abstract class DeviceContext implements Parcelable {
    public enum Type {
        KeyValue,
        Payload
    }

    private final String mNamespace;
    private final String mName;

    public static final Parcelable.Creator<DeviceContext> CREATOR = new Parcelable.Creator<DeviceContext>() {
        @Override
        public DeviceContext createFromParcel(Parcel in) {
            // Any type other than KeyValue builds a PayloadDeviceContext. valueOf throws on a name
            // that is not in Type.
            return Type.valueOf(in.readString()) == Type.KeyValue
                    ? new KeyValueDeviceContext(in) : new PayloadDeviceContext(in);
        }

        @Override
        public DeviceContext[] newArray(int size) {
            return new DeviceContext[size];
        }
    };

    protected DeviceContext(String namespace, String name) {
        mNamespace = namespace;
        mName = name;
    }

    protected DeviceContext(Parcel in) {
        // Must read in the same order that writeToParcel writes: namespace, then name.
        mNamespace = in.readString();
        mName = in.readString();
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public abstract Type getType();

    /** The context's JSON payload. */
    public abstract String getPayload();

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
    public boolean equals(Object o) {
        // Objects of different classes are never equal, even when their fields match.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        DeviceContext other = (DeviceContext) o;
        // The payload is compared as serialized text.
        return Objects.equals(mNamespace, other.mNamespace) && Objects.equals(mName, other.mName)
                && Objects.equals(getPayload(), other.getPayload());
    }

    @Override
    public int hashCode() {
        // The payload is left out of the hash. Equal contexts still hash alike, because they share
        // namespace and name.
        return Objects.hash(mNamespace, mName);
    }
}
