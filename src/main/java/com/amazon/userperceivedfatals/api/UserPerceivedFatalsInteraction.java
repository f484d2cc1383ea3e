package com.amazon.userperceivedfatals.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.userperceivedfatals.api.utils.LogTag;

/**
 * UserPerceivedFatalsInteraction is a level of indirection between entities generating metrics and
 * the particular conceptual interaction that caused the metric.
 * For example, suppose we had two different implementations of the voice system. One implementation
 * is perfect, while the other is riddled with bugs.<br>
 * Suppose we don't care to know which implementation we are using, just whether the metrics coming from the
 * interactions that were conducted by the voice system are outliers.
 * We will use one set of intentIds so that this info can ultimately be attributed to the
 * recognizer, while using a different set for the implementation name so that we can determine
 * which implementation(s) generated the failure.
 */
public class UserPerceivedFatalsInteraction implements Parcelable {

    /**
     * Specifies the actual identifier value.
     */
    public final String id;


    /**
     * Specifies the type of interaction.
     */
    public final InteractionType type;

    /**
     * Specifies the domain name this interaction should be attributed to.
     * This field is not defined when submitting a interaction under the following scenarios:
     * <li>The domain is defined for an entire release performance e.g. Voice.</li>
     * <li>This field is used only for cloud interactions when from reported from AFT</li>
     * Otherwise, this field must be defined.
     */
    public final String domainName;

    /**
     * Standard Android convention - Required and must be public.
     */
    public static final Parcelable.Creator<UserPerceivedFatalsInteraction> CREATOR = new Creator();

    /**
     * Creates a new Interaction.
     *
     * @param type the interaction type to set
     * @param id   the interaction id to set
     */
    public UserPerceivedFatalsInteraction(final InteractionType type, final String id) {
        // domainName is left null.
        this(type, id, null);
    }

    /**
     * Creates a new Interaction.
     *
     * @param type       the interaction type to set
     * @param id         the interaction id to set
     * @param domainName optional domain name to be associated with the above interaction
     */
    public UserPerceivedFatalsInteraction(final InteractionType type, final String id, final String domainName) {
        this.type = type;
        this.id = id;
        this.domainName = domainName;
    }


    /**
     * Fields are read in writeToParcel's order: type, id, then domainName.
     */
    public UserPerceivedFatalsInteraction(final Parcel in) {
        // An unrecognised type value gives a null type, because valueOf(int) returns null for it.
        this.type = InteractionType.valueOf(in.readInt());
        this.id = in.readString();
        // dataAvail counts the bytes left in the whole parcel. A parcel that ends after id yields
        // a null domainName.
        int remainingDataSize = in.dataAvail();
        if (remainingDataSize > 0) {
            this.domainName = in.readString();
        } else { // backward compatibility support
            this.domainName = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // type must not be null here: its value is dereferenced.
        dest.writeInt(this.type.value);
        dest.writeString(this.id);
        // Always written, even when null, so readers that check for remaining data find it in
        // place.
        dest.writeString(this.domainName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are included, so the content flags are 0.
        return 0;
    }

    @Override
    public String toString() {
        return String.format("Interaction [type: %s, id: %s, domainName: %s]",
                type.name(), id, domainName);
    }

    public InteractionType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getDomainName() { return domainName; }

    /**
     * Creates interactions from parcels.
     */
    private static class Creator implements Parcelable.Creator<UserPerceivedFatalsInteraction> {
        private static final String TAG = LogTag.forClass(Creator.class);

        public UserPerceivedFatalsInteraction createFromParcel(Parcel in) {
            return new UserPerceivedFatalsInteraction(in);
        }

        public UserPerceivedFatalsInteraction[] newArray(int size) {
            return new UserPerceivedFatalsInteraction[size];
        }
    }


    /**
     * The enumeration defining the different types of interactions that a Metric can be attributed to.
     */
    public enum InteractionType {
        /**
         * Use this to tie a Metric to some voice event.
         */

        VOICE(0),
        /**
         * Use this to tie a Metric to some cloud event.
         */

        CLOUD(1),
        /**
         * Use this to tie a Metric to some local/internal-only event.
         */

        LOCAL(2),
        
        /**
         * Use this to tie a Metric to some device-to-cloud event.
         */
        DEVICE_TO_CLOUD(3);

        /**
         * This number is the parceled form. Changing it misreads data written with the old
         * numbering.
         */
        public final int value;

        InteractionType(int value) {
            this.value = value;
        }

        /**
         * Returns null for any value outside 0 to 3; the implicit valueOf(String) still looks up
         * by name.
         */
        public static InteractionType valueOf(int value) {
            if (value == VOICE.value) {
                return VOICE;
            } else if (value == CLOUD.value) {
                return CLOUD;
            } else if (value == LOCAL.value) {
                return LOCAL;
            } else if(value == DEVICE_TO_CLOUD.value) {
                return DEVICE_TO_CLOUD;
            }
            return null;
        }
    }
}
