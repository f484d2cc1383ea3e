/*
 * Builds time-sequence instance, error and meta entries by passing every argument straight to the
 * matching constructor, in the same order and unchanged. Instance and error entries carry a
 * sequence name, an instance id, a state, a timestamp and metadata. Error entries also carry an
 * error code and a warning flag.
 */
package com.amazon.timesequencebuilder.server.utils;

import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceErrorEntry;
import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceInstanceEntry;
import com.amazon.alexaclientsdk.timesequencebuilder.TimeSequenceMetaEntry;

import java.util.Map;

/**
 * Helper class that creates entries.
 */
public class EntryCreator {
    public TimeSequenceInstanceEntry createInstanceEntry(String sequenceName,
                                                         String instanceId,
                                                         String state,
                                                         long timestamp,
                                                         Map<String, String> metadata) {
        return new TimeSequenceInstanceEntry(sequenceName, instanceId, state, timestamp, metadata);
    }

    /**
     * Note the order: errorCode comes before state here, while instance entries take state right
     * after instanceId. Swapping these two Strings would compile without error but store the wrong
     * values.
     */
    public TimeSequenceErrorEntry createErrorEntry(String sequenceName,
            String instanceId,
            String errorCode,
            String state,
            boolean isWarning,
            long timestamp,
            Map<String, String> metadata) {
        return new TimeSequenceErrorEntry(
                sequenceName,
                instanceId,
                errorCode,
                state,
                isWarning,
                timestamp,
                metadata);
    }

    /**
     * Meta entries are keyed by a free key/value pair, not by a sequence or instance.
     */
    public TimeSequenceMetaEntry createMetaEntry(
            String key,
            String value,
            long timestamp,
            Map<String, String> metadata) {
        return new TimeSequenceMetaEntry(key, value, timestamp, metadata);
    }
}
