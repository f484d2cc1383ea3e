package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link DisplayTimeInfo} describes display time information of a card respect to audio.
 */
public class DisplayTimeInfo implements Parcelable {
    private static final String DISPLAY_OFFSET = "displayOffset";
    private static final String DISPLAY_DURATION = "displayDuration";
    private static final String TIME_UNIT = "timeUnit";

    /**
     * Marks an offset or duration the JSON did not supply. It is stored as is, not rejected.
     */
    public static final long INVALID_TIME = -1;

    public static final Creator<DisplayTimeInfo> CREATOR = new Creator<DisplayTimeInfo>() {
        @Override
        public DisplayTimeInfo createFromParcel(final Parcel source) {
            return new DisplayTimeInfo(source);
        }

        @Override
        public DisplayTimeInfo[] newArray(final int size) {
            return new DisplayTimeInfo[size];
        }
    };

    private final long mDisplayOffset;
    private final long mDisplayDuration;
    private final TimeUnit mTimeUnit;

    /**
     * Constructor for {@code DisplayTimeInfo}
     * @param displayOffset The number of {@code Time.timeUnit} until highlighting begins,
     * counted from the beginning of audio/speech stream.
     * @param displayDuration The number of {@code Time.timeUnit} until highlighting ends,
     * counted from the beginning of audio/speech stream.
     * @param timeUnit the unit of time.
     */
    public DisplayTimeInfo(long displayOffset, long displayDuration, TimeUnit timeUnit) {
        mDisplayOffset = displayOffset;
        mDisplayDuration = displayDuration;
        mTimeUnit = timeUnit;
    }

    private DisplayTimeInfo(final Parcel in) {
        mDisplayOffset = in.readLong();
        mDisplayDuration = in.readLong();
        // Read order must match writeToParcel: offset, duration, then the time unit ordinal, with
        // -1 meaning no unit. The ordinal is stored, so reordering TimeUnit constants changes what
        // a parceled value decodes to.
        final int timeUnitOrdinal = in.readInt();
        mTimeUnit = (timeUnitOrdinal == -1) ? null : TimeUnit.values()[timeUnitOrdinal];
    }

    /**
     * Returns an instance of {@code DisplayTimeInfo} by given {@code JSONObject}
     * @param displayTimeInfoObject JSON object representation of {@code DisplayTimeInfo}
     * @return An instance of {@code DisplayTimeInfo}.
     * @throws JSONException if there is an exception while parsing the JSON structure.
     */
    public static DisplayTimeInfo fromJsonObject(
            JSONObject displayTimeInfoObject) throws JSONException {
        if (displayTimeInfoObject == null) {
            return null;
        }
        long displayOffset = JSONUtils.getLong(displayTimeInfoObject,
                DISPLAY_OFFSET, INVALID_TIME);
        long displayDuration = JSONUtils.getLong(displayTimeInfoObject,
                DISPLAY_DURATION, INVALID_TIME);
        TimeUnit timeUnit = TimeUnit.getValue(JSONUtils.getString(
                displayTimeInfoObject, TIME_UNIT));
        return new DisplayTimeInfo(displayOffset, displayDuration, timeUnit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mDisplayOffset);
        dest.writeLong(mDisplayDuration);
        // -1 cannot clash with a real ordinal, because ordinals are never negative.
        dest.writeInt(mTimeUnit == null ? -1 : mTimeUnit.ordinal());
    }

    public TimeUnit getTimeUnit() {
        return mTimeUnit;
    }

    public long getDisplayOffset() {
        return mDisplayOffset;
    }

    public long getDisplayDuration() {
        return mDisplayDuration;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // Duration is hashed before offset. For example, duration 2, offset 5 and no unit give
        // 2*33 + 5 = 71, since a small non-negative Long hashes to its own value.
        hash += Long.valueOf(getDisplayDuration()).hashCode();
        hash *= 33;
        hash += Long.valueOf(getDisplayOffset()).hashCode();
        if (getTimeUnit() != null) {
            hash *= 33;
            hash += getTimeUnit().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DisplayTimeInfo)) {
            return false;
        }
        final DisplayTimeInfo other = (DisplayTimeInfo) o;
        // The longs are boxed only to reuse nullCheckEquals. Boxed primitives are never null here.
        final boolean equals = EqualsHelper.nullCheckEquals(Long.valueOf(other.getDisplayDuration()),
                Long.valueOf(getDisplayDuration()));
        return equals && EqualsHelper.nullCheckEquals(Long.valueOf(other.getDisplayOffset()),
                Long.valueOf(getDisplayOffset())) && EqualsHelper.nullCheckEquals(other.getTimeUnit(),
                getTimeUnit());
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName()
                + "[" + " diplayOffset = " + getDisplayOffset()
                + ", displayDuration = " + getDisplayDuration()
                + ", timeUnit = " + getTimeUnit()
                + "]";
    }
}
