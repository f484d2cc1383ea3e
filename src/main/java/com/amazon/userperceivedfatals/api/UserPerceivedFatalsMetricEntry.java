package com.amazon.userperceivedfatals.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.amazon.userperceivedfatals.api.utils.LogTag;

import java.util.Date;

/**
 * UserPerceivedFatalsMetricEntry holds the information a client submits to the server.
 */
public class UserPerceivedFatalsMetricEntry implements Parcelable {
    private static final String TAG = LogTag.forClass(UserPerceivedFatalsMetricEntry.class);

    /**
     * The interaction that this entry should be attributed to.
     */
    private final UserPerceivedFatalsInteraction interaction;

    /**
     * The component that the entry is coming from.
     */
    private final String component;

    /**
     * The component version that the entry is coming from.
     */
    private final String componentVersion;

    /**
     * The description for this performance event (e.g. "intent failure")
     */
    private final String description;

    /**
     * The time that this entry was generated.
     */
    private final Date timestamp;

    /**
     * The type of performance event.
     */
    private final MetricType metricType;

    /**
     * Standard Android convention - Required and must be public.
     */
    public static final Parcelable.Creator<UserPerceivedFatalsMetricEntry> CREATOR = new Creator();

    /**
     * Creates a new UserPerceivedFatalsMetricEntry.
     *
     * @param metricType  the type of performance event
     * @param interaction the interaction to tie this metric to
     * @param component   the component that this metric entry is coming from
     * @param description brief description about this metric entry like those causing it
     * @param timestamp   the timestamp when this entry was generated
     */
    public UserPerceivedFatalsMetricEntry(final MetricType metricType, final UserPerceivedFatalsInteraction interaction,
                                          final String component, final String description, final Date timestamp) {

        // componentVersion is left null.
        this(metricType, interaction, component, description, timestamp, null);
    }

    /**
     * Creates a new UserPerceivedFatalsMetricEntry.
     *
     * @param metricType  the type of performance event
     * @param interaction the interaction to tie this metric to
     * @param component   the component that this metric entry is coming from
     * @param description brief description about this metric entry like those causing it
     * @param timestamp   the timestamp when this entry was generated
     * @param componentVersion       the version of the component that this metric entry is coming from
     */
    public UserPerceivedFatalsMetricEntry(final MetricType metricType, final UserPerceivedFatalsInteraction interaction,
                                          final String component, final String description, final Date timestamp,
                                          final String componentVersion) {
        // component must be non-null, because isEmpty on null throws NullPointerException rather
        // than IllegalArgumentException.
        if (component.isEmpty()) {
            Log.e(TAG, "Component field is empty");
            throw new IllegalArgumentException();

        } else if (description.length() > 100) {
            Log.e(TAG, "Description size exceeds 100 bytes");
            throw new IllegalArgumentException();
        }

        Log.i(TAG, "Creating a UserPerceivedFatalsMetricEntry");
        this.metricType = metricType;
        this.interaction = interaction;
        this.component = component;
        this.description = description;
        this.timestamp = timestamp;
        this.componentVersion = componentVersion;
    }

    /**
     * The interaction is flattened into this parcel rather than written as its own Parcelable, so
     * its type, id and domainName are rebuilt here. The read order must match writeToParcel.
     */
    public UserPerceivedFatalsMetricEntry(final Parcel in) {
        // An unknown value leaves metricType null.
        this.metricType = MetricType.valueOf(in.readInt());
        final UserPerceivedFatalsInteraction.InteractionType type = UserPerceivedFatalsInteraction.InteractionType.valueOf(in.readInt());
        final String id = in.readString();
        this.component = in.readString();
        this.description = in.readString();
        // The timestamp travels as epoch milliseconds.
        this.timestamp = new Date(in.readLong());
        // componentVersion and domainName are optional trailing fields. A parcel that ends after
        // the timestamp gives null for both; one that ends after componentVersion gives only
        // domainName as null.
        int remainingDataSize = in.dataAvail();
        if (remainingDataSize > 0) {
            this.componentVersion = in.readString();
        } else { // backward compatibility support
            this.componentVersion = null;
        }
        String domainName = null;
        if (in.dataAvail() > 0) {
            domainName = in.readString();
        }
        this.interaction = new UserPerceivedFatalsInteraction(type, id, domainName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parceled format. New fields must go after domainName so that the
        // trailing-data checks in the Parcel constructor still line up.
        dest.writeInt(this.metricType.value);
        dest.writeInt(this.interaction.getType().value);
        dest.writeString(this.interaction.getId());
        dest.writeString(this.component);
        dest.writeString(this.description);
        dest.writeLong(this.timestamp.getTime());
        // Written even when null, so that domainName stays in the next slot.
        dest.writeString(this.componentVersion);
        dest.writeString(this.interaction.getDomainName());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return String.format("Entry [Type: %s, Interaction: %s, Component: %s, Description: %s, Timestamp: %s, componentVersion: %s]",
                metricType.name(), interaction.toString(), getComponent(), getDescription(), getTimestamp(), getComponentVersion());
    }

    public String getComponent() {
        return component;
    }

    public String getDescription() {
        return description;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getComponentVersion() { return componentVersion; }

    /**
     * Creates metric entries from parcels.
     */
    private static class Creator implements Parcelable.Creator<UserPerceivedFatalsMetricEntry> {
        private static final String TAG = LogTag.forClass(Creator.class);

        public UserPerceivedFatalsMetricEntry createFromParcel(Parcel in) {
            return new UserPerceivedFatalsMetricEntry(in);
        }

        public UserPerceivedFatalsMetricEntry[] newArray(int size) {
            return new UserPerceivedFatalsMetricEntry[size];
        }
    }

    /**
     * The Metric event types.
     */
    public enum MetricType {
        FATAL(0),
        SUCCESS(1);

        public final int value;

        MetricType(int value) {
            this.value = value;
        }

        /**
         * Returns null for any value other than 0 or 1.
         */
        public static MetricType valueOf(int value) {
            if (value == FATAL.value) {
                return FATAL;
            } else if (value == SUCCESS.value) {
                return SUCCESS;
            }
            return null;
        }
    }
}
