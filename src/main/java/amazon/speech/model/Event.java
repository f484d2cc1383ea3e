package amazon.speech.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * An event sent to the voice service: a namespace, a name, a payload and an optional label. A
 * payload set as text, or carried through a Parcel, is kept as that text.
 */
public class Event implements Parcelable {
    private String mNamespace;
    private String mName;
    private Payload mPayload;
    private String mLabel;

    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            // The read order must match writeToParcel: namespace, name, payload, label. The
            // payload comes back as text, not as its original subclass.
            Event event = new Event(in.readString(), in.readString(), new SerializedPayload(in.readString()));
            event.setLabel(in.readString());
            return event;
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /** An event with an empty payload, to be filled in through the setters. */
    public Event() {
        this(null, null, new Payload());
    }

    public Event(String namespace, String name, Payload payload) {
        mNamespace = namespace;
        mName = name;
        // A null payload becomes an empty object, so getPayload gives "{}" instead of failing.
        mPayload = payload == null ? new Payload() : payload;
    }

    public String getNamespace() {
        return mNamespace;
    }

    public void setNamespace(String namespace) {
        mNamespace = namespace;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    /** The serialized JSON payload. */
    public String getPayload() {
        // Serialized anew on each call; the result is null when the payload cannot be written.
        return mPayload.getPayload();
    }

    /** Sets the payload as already serialized JSON. */
    public void setPayload(String payload) {
        // The text is kept as given and parsed only when it is serialized or nested.
        mPayload = new SerializedPayload(payload);
    }

    public Payload getRawPayload() {
        return mPayload;
    }

    /** Names where the event comes from, e.g. "SystemUI.MUSIC". */
    public void setLabel(String label) {
        mLabel = label;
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
        dest.writeString(mLabel);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof lets a subclass compare equal to an Event with the same fields.
        if (!(o instanceof Event)) {
            return false;
        }
        Event other = (Event) o;
        return Objects.equals(mNamespace, other.mNamespace) && Objects.equals(mName, other.mName)
                && Objects.equals(getPayload(), other.getPayload()) && Objects.equals(mLabel, other.mLabel);
    }

    @Override
    public int hashCode() {
        // The label is left out, so events that are equal still hash alike.
        return Objects.hash(mNamespace, mName, getPayload());
    }

    @Override
    public String toString() {
        return "Event{" + mNamespace + "." + mName + (mLabel == null ? "" : " [" + mLabel + "]") + " "
                + getPayload() + "}";
    }
}
