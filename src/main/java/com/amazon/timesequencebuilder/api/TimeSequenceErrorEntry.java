package com.amazon.timesequencebuilder.api;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.timesequencebuilder.api.utils.LogTag;

/**
 * An error entry in a time sequence. The name, description and recoverability are kept in the
 * payload extras under the keys "name", "description" and "recoverable", which the builder writes
 * and the getters read.
 */
public class TimeSequenceErrorEntry extends TimeSequenceEntry {

    /**
     * Initializes the entry with the specified fields.
     *
     * @param actor The actor that this entry refers to.
     * @param segmentId The segment ID of this entry. This should uniquely identify
     *                  the TimeSequence that this entry is currently a part of.
     * @param timestamp The timestamp (in milliseconds) of this entry.
     * @param metadata A {@link Bundle} containing information to be additionally stored for this
     *                 entry. It is expected that the values in this {@link Bundle} are all
     *                 of primary, character sequence (e.g. String), or array types. Do not
     *                 give this {@code null}
     * @param extras A {@link Bundle} containing extra information to additionally store for
     *                this entry. These extras are not exposed by this {@link TimeSequenceEntry}'s
     *                accessors, and can only be retrieved through this {@link Bundle}'s accessors.
     *                It is expected that the values in this {@link Bundle} are all
     *                of primary, character seqence (e.g. String), or array types.
     *                Do not give this {@code null}
     */
    protected TimeSequenceErrorEntry(String actor, String segmentId, long timestamp,
                                     Bundle metadata, Bundle extras) {
        // Type code 1 marks this entry as an error; StringConverter.typeToString prints 1 as
        // "Error". The instance entry uses 0 for the same purpose, so the code must stay distinct
        // from the other entry types.
        super(1, actor, segmentId, timestamp, metadata, extras);
    }

    protected TimeSequenceErrorEntry(Parcel parcel) {
        // The type code must match the one in the field constructor so that an entry read back
        // from a Parcel keeps the error type.
        super(1, parcel);
    }


    /**
     * <p>Gets the name of this {@link TimeSequenceErrorEntry}.</p>
     *
     * @return The name of this error
     */
    public String getName() {
        // Bundle.getString returns null when the key is absent. A built entry always has a
        // non-empty name because the builder validates it.
        return mPayloadExtras.getString("name");
    }

    /**
     * <p>Gets the description of this {@link TimeSequenceErrorEntry}</p>
     *
     * @return The description of this error
     */
    public String getDescription() {
        return mPayloadExtras.getString("description");
    }

    /**
     * <p>Gets whether the error causing this
     * {@link  TimeSequenceErrorEntry}
     * can be recovered from without user input.</p>
     *
     * @return {@code true} If it is recoverable without user input
     */
    public boolean isRecoverable() {
        // Bundle.getBoolean returns false for a missing key. The builder requires the key to be
        // present, so false here means the error was explicitly marked not recoverable.
        return mPayloadExtras.getBoolean("recoverable");
    }


    // Builder for TimeSequenceErrorEntry
    public static class Builder extends BaseBuilder<TimeSequenceErrorEntry, Builder> {
        /**
         * The tag is "TSB_AIDL_1_Builder". It is the same as the instance builder's tag, so logs
         * from the two builders share it.
         */
        private static final String TAG = LogTag.forClass(Builder.class);

        public Builder() {
            super();
        }

        /**
         * <p>Sets the name of the {@link  TimeSequenceErrorEntry}
         * that this builder is currently creating.</p>
         *
         * @param name The name of the error
         * @return The current builder instance, to be used whenever you would
         *          like to chain method invocations while building
         */
        public Builder name(String name) {
            mPayloadExtras.putString("name", name);
            return this;
        }

        /**
         * <p>Sets the description of the  {@link  TimeSequenceErrorEntry}
         * that this builder is currently creating.</p>
         *
         * @param description The description of the error
         * @return The current builder instance, to be used whenever you would
         *          like to chain method invocations while building
         */
        public Builder description(String description) {
            mPayloadExtras.putString("description", description);
            return this;
        }

        /**
         * <p>Set whether the error causing this
         * {@link  TimeSequenceErrorEntry}
         * can be recovered without user input.</p>
         *
         * @param recoverable Whether the error is recoverable without user input
         * @return The current builder instance, to be used whenever you would
         *          like to chain method invocations while building
         */
        public Builder recoverable(boolean recoverable) {
            // Storing the key, even with the value false, is what lets validation tell an unset
            // flag apart from an explicit false.
            mPayloadExtras.putBoolean("recoverable", recoverable);
            return this;
        }

        /**
         * This is called by BaseBuilder once the common fields are in place. It passes the
         * builder's bundles through so the getters above can read the typed fields.
         */
        @Override
        protected TimeSequenceErrorEntry buildFinalType(String actor, String segmentId, long timestamp,
                                                        Bundle metadata, Bundle extras) {
            return new TimeSequenceErrorEntry(actor, segmentId, timestamp, metadata, extras);
        }

        @Override
        protected boolean validateFinalTypeFields() {

            // Checks run in this order and stop at the first failure, so only one reason is logged
            // per build. TextUtils.isEmpty treats both null and "" as missing.
            if (TextUtils.isEmpty(mPayloadExtras.getString("name"))) {
                Log.e(TAG, "Name cannot be empty");
                return false;
            } else if (TextUtils.isEmpty(mPayloadExtras.getString("description"))) {
                Log.e(TAG, "Description cannot be empty");
                return false;
            } else if (!mPayloadExtras.containsKey("recoverable")) {
                Log.e(TAG, "Recoverability cannot be empty");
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
