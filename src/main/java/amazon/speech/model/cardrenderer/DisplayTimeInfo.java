/*
 * Display timing for a card: an offset and a duration, both counted in the stored TimeUnit.
 * Instances come from the public constructor, from JSON through fromJsonObject, or from an Android
 * Parcel through CREATOR. writeToParcel must write the fields in the exact order the private
 * Parcel constructor reads them. Equality and hashing cover duration, offset and unit.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents display time, with timeUnit and displayOffset/displayDuration in timeUnit.
 * For example, displayOffset = 10 and displayDuration = 30 with timeUnit = Seconds represents
 * an offset of 10 seconds, and a 30 second display time.
 */
public class DisplayTimeInfo implements Parcelable {
    
    /**
     * fromJsonObject supplies -1 as the default for a missing offset or duration, and nothing in
     * this class checks for that value.
     */
    private final long mDisplayOffset;
    private final long mDisplayDuration;
    private final TimeUnit mTimeUnit;
    
    //----------------------------------------------------------------------------------------------
    //  Constructors
    //----------------------------------------------------------------------------------------------

    public DisplayTimeInfo(final long displayOffset, final long displayDuration, final TimeUnit timeUnit) {
        mDisplayOffset = displayOffset;
        mDisplayDuration = displayDuration;
        mTimeUnit = timeUnit;
    }
    
    /**
     * Reads in the order writeToParcel writes: offset, duration, then the unit's ordinal, where -1
     * stands for a null unit. The ordinal indexes TimeUnit.values(), so writer and reader must
     * share the same constant order.
     */
    private DisplayTimeInfo(final Parcel input) {
        mDisplayOffset = input.readLong();
        mDisplayDuration = input.readLong();
        int ordinal = input.readInt();
        mTimeUnit = (ordinal == -1) ? null : TimeUnit.values()[ordinal];
    }

    //----------------------------------------------------------------------------------------------
    //  Json Handling
    //----------------------------------------------------------------------------------------------

    public static DisplayTimeInfo fromJsonObject(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // -1L is passed as the default when the key is absent. Unlike ExplicitWord, which rejects
        // its -1 values, this parser still builds the object.
        long displayOffset = JSONUtils.getLong(
                jsonObject, DisplayTimeInfoKeys.DISPLAY_OFFSET_KEY, -1L);
        long displayDuration = JSONUtils.getLong(
                jsonObject, DisplayTimeInfoKeys.DISPLAY_DURATION_KEY, -1L);
        // Unlike offset and duration, the unit has no default here; the raw string, possibly null,
        // goes straight to TimeUnit.getValue.
        TimeUnit timeUnit = TimeUnit.getValue(
                JSONUtils.getString(jsonObject, DisplayTimeInfoKeys.TIME_UNIT_KEY));
        
        return new DisplayTimeInfo(displayOffset, displayDuration, timeUnit);
    }
    
    private static class DisplayTimeInfoKeys {
        private static final String DISPLAY_OFFSET_KEY = "displayOffset";
        private static final String DISPLAY_DURATION_KEY = "displayDuration";
        private static final String TIME_UNIT_KEY = "timeUnit";
    }

    //----------------------------------------------------------------------------------------------
    //  Public
    //----------------------------------------------------------------------------------------------

    public TimeUnit     getTimeUnit         () { return mTimeUnit; }
    public long         getDisplayOffset    () { return mDisplayOffset; }
    public long         getDisplayDuration  () { return mDisplayDuration; }

    //----------------------------------------------------------------------------------------------
    //  Object methods
    //----------------------------------------------------------------------------------------------

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(mDisplayOffset);
        dest.writeLong(mDisplayDuration);
        // A null unit is encoded as -1 because real ordinals start at 0.
        dest.writeInt(mTimeUnit == null ? -1 : mTimeUnit.ordinal());
    }

    /**
     * The Parcelable contract needs this to rebuild instances; createFromParcel delegates to the
     * private Parcel constructor.
     */
    public static final Creator<DisplayTimeInfo> CREATOR = new Creator<DisplayTimeInfo>() {
        @Override
        public DisplayTimeInfo createFromParcel(final Parcel in) {
            return new DisplayTimeInfo(in);
        }

        @Override
        public DisplayTimeInfo[] newArray(final int size) {
            return new DisplayTimeInfo[size];
        }
    };

    @Override
    public int hashCode() {
        int result = 0;
        // Duration seeds the hash, and offset is always folded in because primitive longs cannot
        // be null. Example: duration 30 and offset 10 give 30*33+10 = 1000, then 1000*33 plus the
        // unit's hash when a unit is set.
        result += Long.valueOf(getDisplayDuration()).hashCode();
        // combine field hashes with multiplier 33
        result *= 33; result += Long.valueOf(getDisplayOffset()).hashCode();
        if (getTimeUnit() != null) { result *= 33; result += getTimeUnit().hashCode(); }

        return result;
    }

    @Override
    public boolean equals(final Object otherObject) {
        if (!(otherObject instanceof DisplayTimeInfo)) {
            return false;
        }
        DisplayTimeInfo other = (DisplayTimeInfo) otherObject;

        return EqualsHelper.nullCheckEquals(other.getDisplayDuration(), getDisplayDuration()) &&
               EqualsHelper.nullCheckEquals(other.getDisplayOffset(), getDisplayOffset()) &&
               EqualsHelper.nullCheckEquals(other.getTimeUnit(), getTimeUnit());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[ diplayOffset = " + getDisplayOffset() +
               ", displayDuration = " + getDisplayDuration()+ ", timeUnit = " + getTimeUnit() + "]";
    }
}
