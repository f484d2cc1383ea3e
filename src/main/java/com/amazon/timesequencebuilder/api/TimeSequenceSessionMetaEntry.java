package com.amazon.timesequencebuilder.api;

import android.os.Bundle;
import android.os.Parcel;

/**
 * A session meta entry in a time sequence. It has no typed fields of its own: its content is the
 * metadata added through the builder.
 */
public class TimeSequenceSessionMetaEntry extends TimeSequenceEntry {

    private TimeSequenceSessionMetaEntry(String actor, String segmentId, long timestamp,
                                         Bundle metadata, Bundle extras) {
        // Type code 2 marks this entry as session meta; StringConverter.typeToString prints 2 as
        // "Session Meta".
        super(2, actor, segmentId, timestamp, metadata, extras);
    }

    TimeSequenceSessionMetaEntry(Parcel parcel) {
        // Uses type code 2 like the builder path, so an entry read back from a parcel stays
        // session meta.
        super(2, parcel);
    }

    // Builder for TimeSequenceSessionMetaEntry
    public static class Builder extends BaseBuilder<TimeSequenceSessionMetaEntry, Builder> {

        public Builder() {
            super();
        }

        @Override
        protected TimeSequenceSessionMetaEntry buildFinalType(String actor, String segmentId, long timestamp,
                                                              Bundle metadata, Bundle extras) {
            return new TimeSequenceSessionMetaEntry(actor, segmentId, timestamp, metadata, extras);
        }

        /**
         * Always true, so an entry without metadata still builds here.
         */
        @Override
        protected boolean validateFinalTypeFields() {
            // Nothing beyond the basic fields; the server refuses a session meta entry without
            // metadata.
            return true;
        }

        @Override
        protected Builder getThis() {
            return this;
        }
    }
}
