/*
 * Binder callback that logs, at info level, each entry the service reports as processed, together
 * with its request id and processing state; it keeps no state.
 */
package com.amazon.userperceivedfatals.client;

import android.util.Log;

import com.amazon.userperceivedfatals.api.IEntryProcessedCallback;
import com.amazon.userperceivedfatals.api.UserPerceivedFatalsMetricEntry;
import com.amazon.userperceivedfatals.client.utils.LogTag;

/**
 * Receives the service's answer for each submitted entry and logs how it was processed.
 */
class EntryProcessedBinderCallback extends IEntryProcessedCallback.Stub {
    private static final String TAG = LogTag.forClass(EntryProcessedBinderCallback.class);

    @Override
    public void onEntryProcessed(final int requestId, final int processingState,
                                 final UserPerceivedFatalsMetricEntry entry) {
        // The entry is joined by string concatenation, so its toString is used and a null entry
        // prints as null.
        Log.i(TAG, "Entry processed: requestId = " + requestId + ", state = " + processingState
                + ", entry = " + entry);
    }
}
