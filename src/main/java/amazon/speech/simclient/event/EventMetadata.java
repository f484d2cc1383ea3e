/*
 * Carries an event's description from the app to the voice service as a Parcelable. The chained
 * constructors fill in defaults until the seven-argument one stores every field, and writeToParcel
 * and CREATOR must handle the fields in the same order. Only the message id can change after
 * construction, through setId.
 */
package amazon.speech.simclient.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the voice service needs to know to send an event besides its payload: namespace, name,
 * optional payload version and correlation token, whether device context goes with it, and the
 * URI it goes to (uriWithoutEnvelope: the URI takes the bare payload, not the event envelope).
 */
public class EventMetadata implements Parcelable {
    private final String mNamespace;
    private final String mName;
    private final String mPayloadVersion;
    private final String mCorrelationToken;
    private final String mUri;
    private final boolean mIncludeContext;
    private final boolean mUriWithoutEnvelope;
    private String mId;

    public static final Parcelable.Creator<EventMetadata> CREATOR = new Parcelable.Creator<EventMetadata>() {
        @Override
        public EventMetadata createFromParcel(Parcel in) {
            // Arguments are read in exactly the order writeToParcel writes them: namespace, name,
            // payload version, correlation token and URI, then the two flags as ints, where any
            // non-zero int means true.
            EventMetadata metadata = new EventMetadata(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readInt() != 0, in.readInt() != 0);
            // The id is written last, so it is read after the constructor's fields and set on its
            // own.
            metadata.setId(in.readString());
            return metadata;
        }

        @Override
        public EventMetadata[] newArray(int size) {
            return new EventMetadata[size];
        }
    };

    public EventMetadata(String namespace, String name) {
        // Shortest form: context included, no URI, no payload version or correlation token, and
        // the envelope kept.
        this(namespace, name, true);
    }

    public EventMetadata(String namespace, String name, boolean includeContext) {
        this(namespace, name, includeContext, null);
    }

    public EventMetadata(String namespace, String name, boolean includeContext, String uri) {
        this(namespace, name, includeContext, uri, false);
    }

    public EventMetadata(String namespace, String name, boolean includeContext, String uri,
                         boolean uriWithoutEnvelope) {
        // The payload version and correlation token are left null by every shorter constructor.
        this(namespace, name, null, null, uri, includeContext, uriWithoutEnvelope);
    }

    public EventMetadata(String namespace, String name, String payloadVersion, String correlationToken,
                         String uri, boolean includeContext, boolean uriWithoutEnvelope) {
        mNamespace = namespace;
        mName = name;
        mPayloadVersion = payloadVersion;
        mCorrelationToken = correlationToken;
        mUri = uri;
        mIncludeContext = includeContext;
        mUriWithoutEnvelope = uriWithoutEnvelope;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    /** The event's message id; null lets the service pick one. */
    public void setId(String id) {
        mId = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNamespace);
        dest.writeString(mName);
        dest.writeString(mPayloadVersion);
        dest.writeString(mCorrelationToken);
        dest.writeString(mUri);
        // Booleans go as 1 or 0 because CREATOR reads them back with readInt.
        dest.writeInt(mIncludeContext ? 1 : 0);
        dest.writeInt(mUriWithoutEnvelope ? 1 : 0);
        dest.writeString(mId);
    }

    @Override
    public String toString() {
        // Example: namespace "Foo", name "Bar", no URI and id "42" give "Foo.Bar #42"; a null URI
        // or id drops its part.
        return mNamespace + "." + mName + (mUri == null ? "" : " -> " + mUri) + (mId == null ? "" : " #" + mId);
    }
}
