/*
 * Base for entries sent between processes, each carrying a type code, segment ID, actor, timestamp
 * in milliseconds, and two Bundles of metadata and payload extras. writeToParcel puts the type
 * first so the shared CREATOR can read it and construct the matching subclass for types 0, 1 and
 * 2, whose constructor hands the rest of the parcel to the protected Parcel constructor.
 * BaseBuilder collects the fields, checks that segment ID and actor are non-empty plus any
 * subclass checks, and passes copies of its Bundles to the subclass's buildFinalType.
 */
package com.amazon.timesequencebuilder.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.timesequencebuilder.api.utils.LogTag;
import com.amazon.timesequencebuilder.api.utils.StringConverter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base class for parcelable time sequence entries.
 */
public abstract class TimeSequenceEntry implements Parcelable {
    private final int mType;
    private final String mSegmentId;
    private final String mActor;
    private final long mTimestamp;
    private final Bundle mMetadata;
    protected final Bundle mPayloadExtras;

    /**
     * Formats in UTC with a literal Z, e.g. timestamp 0 prints as 1970-01-01T00:00:00.000Z.
     */
    private final static DateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static synchronized DateFormat getDateFormatter() {
        return DATE_FORMAT;
    }

    protected TimeSequenceEntry(int type, String segmentId, String actor, long timestamp, Bundle metadata, Bundle payloadExtras) {
        this.mType = type;
        this.mSegmentId = segmentId;
        this.mActor = actor;
        this.mTimestamp = timestamp;
        this.mMetadata = metadata;
        this.mPayloadExtras = payloadExtras;
    }

    /**
     * CREATOR has already read the type, so this reads the remaining fields in exactly the order
     * writeToParcel writes them after it; any mismatch misreads every later field.
     */
    protected TimeSequenceEntry(int type, Parcel source) {
        this.mType = type;
        mSegmentId = source.readString();
        mActor = source.readString();
        mTimestamp = source.readLong();
        // The subclass's class loader is used to unmarshal the Bundle contents.
        mMetadata = source.readBundle(getClass().getClassLoader());
        mPayloadExtras = source.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The type must stay first, since CREATOR reads it before anything else to choose the
        // subclass.
        dest.writeInt(mType);
        dest.writeString(mSegmentId);
        dest.writeString(mActor);
        dest.writeLong(mTimestamp);
        dest.writeBundle(mMetadata);
        dest.writeBundle(mPayloadExtras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TimeSequenceEntry> CREATOR = new Creator();

    @Override
    public String toString() {
        // The segment ID is not included in this text.
        return String.format("Entry [Type: %s, Actor: %s, Timestamp: %s, Metadata: %s, PayloadExtras: %s]",
                StringConverter.typeToString(mType), mActor, getDateFormatter().format(new Date(getTimestamp())), mMetadata, mPayloadExtras);
    }

    public int getType() {
        return mType;
    }

    public String getSegmentId() {
        return mSegmentId;
    }

    public String getActor() {
        return mActor;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public Bundle getMetadata() {
        return mMetadata;
    }

    private static class Creator implements Parcelable.Creator<TimeSequenceEntry> {
        private static final String TAG = LogTag.forClass(Creator.class);

        @Override
        public TimeSequenceEntry createFromParcel(Parcel source) {
            TimeSequenceEntry entry;
            // Example: a parcel whose type is 1 yields a TimeSequenceErrorEntry built from the
            // rest of the parcel.
            int type = source.readInt();
            switch (type) {
                case 0:
                    entry = new TimeSequenceInstanceEntry(source);
                    break;
                case 1:
                    entry = new TimeSequenceErrorEntry(source);
                    break;
                case 2:
                    entry = new TimeSequenceSessionMetaEntry(source);
                    break;
                default:
                    // Unknown types are logged through Log.wtf and give null, so callers of
                    // createFromParcel see null rather than an exception.
                    Log.wtf(TAG, "Cannot deparcel unknown entry type: " + type);
                    entry = null;
            }
            return entry;
        }

        @Override
        public TimeSequenceEntry[] newArray(int size) {
            return new TimeSequenceEntry[size];
        }
    }

    /**
     * S is the concrete builder type, so setters return it through getThis and subclass setters
     * can be chained after these without casts.
     */
    public static abstract class BaseBuilder<T extends TimeSequenceEntry, S extends BaseBuilder<T, S>> {

        private String mSegmentId = null;
        private String mActor = null;
        // A negative timestamp means "use the current time at build()".
        private long mTimestamp = -1L;
        /**
         * Copied in build, so metadata added after build does not change entries already built.
         */
        private final Bundle mMetadata = new Bundle();
        protected final Bundle mPayloadExtras = new Bundle();

        private final String mTag = LogTag.forClass(getClass());

        protected BaseBuilder() {
        }

        /**
         * Required. The segment ID this entry is associated with.
         */
        @SuppressWarnings("unchecked")
        public S segmentId(String segmentId) {
            mSegmentId = segmentId;
            return getThis();
        }

        /**
         * Required. The actor who created this entry.
         */
        @SuppressWarnings("unchecked")
        public S actor(String actor) {
            mActor = actor;
            return getThis();
        }

        /**
         * Adds a metadata value to this entry.
         */
        @SuppressWarnings("unchecked")
        public S withMetadata(String key, String value) {
            mMetadata.putString(key, value);
            return getThis();
        }

        /**
         * Adds a metadata value to this entry.
         */
        @SuppressWarnings("unchecked")
        public S withMetadata(String key, long value) {
            mMetadata.putLong(key, value);
            return getThis();
        }

        /**
         * Adds a metadata value to this entry.
         */
        @SuppressWarnings("unchecked")
        public S withMetadata(String key, boolean value) {
            mMetadata.putBoolean(key, value);
            return getThis();
        }

        /**
         * Builds the entry.
         *
         * @throws IllegalArgumentException if an entry cannot be built from the given configuration
         */
        public T build() throws IllegalArgumentException {

            // The basic checks run first and the subclass check runs only if they pass; either
            // failure throws.
            if (!validateBasicEntryFields() || !validateFinalTypeFields()) {
                throw new IllegalArgumentException("Invalid configuration, could not instantiate TimeSequenceEntry");
            }

            // new Bundle copies the mappings, so each built entry owns its own Bundles.
            return buildFinalType(mSegmentId, mActor, getTimestampOrNow(), new Bundle(mMetadata), new Bundle(mPayloadExtras));
        }

        private boolean validateBasicEntryFields() {

            // TextUtils.isEmpty treats both null and "" as empty, so a builder whose segmentId was
            // never set fails here.
            if (TextUtils.isEmpty(mSegmentId)) {
                Log.e(mTag, "SegmentId cannot be empty");
                return false;
            }
            if (TextUtils.isEmpty(mActor)) {
                Log.e(mTag, "Actor cannot be empty");
                return false;
            }
            return true;
        }

        protected abstract boolean validateFinalTypeFields();

        private long getTimestampOrNow() {
            // With the default -1 each build stamps the current wall-clock time; a value of 0 or
            // more is used as is.
            return mTimestamp < 0L ? System.currentTimeMillis() : mTimestamp;
        }

        protected abstract T buildFinalType(final String segmentId,
                                            final String actor,
                                            final long timestamp,
                                            final Bundle metadata,
                                            final Bundle payloadExtras);

        /**
         * Subclasses implement this to return themselves typed as S.
         */
        @SuppressWarnings("unchecked")
        protected abstract S getThis();
    }
}
