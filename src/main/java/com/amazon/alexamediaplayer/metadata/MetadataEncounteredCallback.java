package com.amazon.alexamediaplayer.metadata;

import java.util.Set;

/**
 * Told about metadata found in a stream's headers or data.
 */
public interface MetadataEncounteredCallback {
    /**
     * Items equal in both key and value appear only once in the set.
     */
    void onMetadataEncountered(Set<Metadata> metadata);
}
