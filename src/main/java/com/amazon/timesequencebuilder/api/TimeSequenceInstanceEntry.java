package com.amazon.timesequencebuilder.api;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.timesequencebuilder.api.utils.LogTag;

/**
 * An instance entry in a time sequence. Its only typed field is a name, stored in the payload
 * extras under "name".
 */
public class TimeSequenceInstanceEntry extends TimeSequenceEntry {

    /**
     * The constructor is private, so an instance entry can only be created through the Builder,
     * after validation, or from a Parcel.
     */
    private TimeSequenceInstanceEntry(String actor, String segmentId, long timestamp,
                                      Bundle metadata, Bundle extras) {
        // Type code 0 marks this entry as an instance; StringConverter.typeToString prints 0 as
        // "Instance".
        super(0, actor, segmentId, timestamp, metadata, extras);
    }

    /**
     * This constructor is package-private so that parcel reading within the api package can
     * rebuild entries. It uses the same type code 0 as the field constructor.
     */
    TimeSequenceInstanceEntry(Parcel parcel) {
        super(0, parcel);
    }

    /**
     * <p>Gets the name of this {@link TimeSequenceInstanceEntry}.</p>
     *
     * @return The name of this entry
     */
    public String getName() {
        return mPayloadExtras.getString("name");
    }

    // Builder for TimeSequenceInstanceEntry
    public static class Builder extends BaseBuilder<TimeSequenceInstanceEntry, Builder> {
        private static final String TAG = LogTag.forClass(Builder.class);

        public Builder() {
            super();
        }

        /**
         * <p>Sets the name for the {@link  TimeSequenceInstanceEntry} that this builder is currently creating.</p>
         *
         * @param name The name of the entry
         * @return The current builder instance, to be used whenever you would
         *          like to chain method invocations while building
         */
        public Builder name(String name) {
            mPayloadExtras.putString("name", name);
            return this;
        }

        @Override
        protected TimeSequenceInstanceEntry buildFinalType(String actor, String segmentId, long timestamp,
                                                           Bundle metadata, Bundle extras) {
            return new TimeSequenceInstanceEntry(actor, segmentId, timestamp, metadata, extras);
        }

        @Override
        protected boolean validateFinalTypeFields() {
            // TextUtils.isEmpty treats a null or "" name as missing, which makes the build fail.
            if (TextUtils.isEmpty(mPayloadExtras.getString("name"))) {
                Log.e(TAG, "Actor cannot be empty");
                return false;
            }
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
