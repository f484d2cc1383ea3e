package com.amazon.timesequencebuilder.client;

import android.util.Log;

import com.amazon.timesequencebuilder.api.IEntryProcessedCallback;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.api.utils.StringConverter;
import com.amazon.timesequencebuilder.client.utils.LogTag;

/**
 * Receives the server's answer for each submitted entry and logs it; a failed entry is logged as
 * an error.
 */
class EntryProcessedBinderCallback extends IEntryProcessedCallback.Stub {
    private static final String TAG = LogTag.forClass(EntryProcessedBinderCallback.class);

    @Override
    public void onEventProcessed(final int sequenceId, final int status, final TimeSequenceEntry entry) {
        // A null entry is printed as "null" by string concatenation.
        final String message = "Entry processed with server version " + sequenceId + ": "
                + StringConverter.responseCodeToString(status) + " for " + entry;
        // Negative codes are failures and are logged as errors. Zero and positive codes are logged
        // as info.
        if (status < 0) {
            Log.e(TAG, message);
        } else {
            Log.i(TAG, message);
        }
    }
}
