package amazon.speech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * An event sent to the voice service: a namespace, a name and a payload. A parceled event keeps
 * its payload as the serialized string.
 */
public class Event implements Parcelable {
    private final String mNamespace;
    private final String mName;
    private final Payload mPayload;

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in.readString(), in.readString(), new SerializedPayload(in.readString()));
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public Event(String namespace, String name, Payload payload) {
        mNamespace = namespace;
        mName = name;
        mPayload = payload == null ? new Payload() : payload;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    /** The serialized JSON payload. */
    public String getPayload() {
        return mPayload.getPayload();
    }

    public Payload getRawPayload() {
        return mPayload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNamespace);
        dest.writeString(mName);
        dest.writeString(getPayload());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Event)) {
            return false;
        }
        Event other = (Event) o;
        return Objects.equals(mNamespace, other.mNamespace) && Objects.equals(mName, other.mName)
                && Objects.equals(getPayload(), other.getPayload());
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNamespace, mName, getPayload());
    }

    @Override
    public String toString() {
        return "Event{" + mNamespace + "." + mName + " " + getPayload() + "}";
    }
}
