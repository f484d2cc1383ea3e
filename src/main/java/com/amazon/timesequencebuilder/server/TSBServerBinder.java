/*
 * Receives binder calls from clients and passes them to the owning service. Entry submission and
 * segment-ID association first require the caller to hold the emit permission, then drop null or
 * empty arguments with an error log before forwarding. Version queries are forwarded with no
 * permission check.
 */
package com.amazon.timesequencebuilder.server;

import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.timesequencebuilder.api.IEntryProcessedCallback;
import com.amazon.timesequencebuilder.api.ITimeSequenceBuilderServer;
import com.amazon.timesequencebuilder.api.TimeSequenceEntry;
import com.amazon.timesequencebuilder.server.utils.LogTag;

/**
 * Abstraction over the binder interface.
 */
class TSBServerBinder extends ITimeSequenceBuilderServer.Stub {
    private static final String TAG = LogTag.forClass(TSBServerBinder.class);

    private final TimeSequenceBuilderService timeSequenceBuilderService;

    /**
     * Creates a binder interface for the given service.
     *
     * @param timeSequenceBuilderService the service the binder represents.
     */
    public TSBServerBinder(final TimeSequenceBuilderService timeSequenceBuilderService) {
        this.timeSequenceBuilderService = timeSequenceBuilderService;
    }

    @Override
    public int getServerVersion() throws RemoteException {
        // Unlike the other calls, this one skips enforcePermissions, so any binder holder can read
        // the version.
        return timeSequenceBuilderService.getServerVersion();
    }

    @Override
    public void submitEntry(final int clientVersion, final IEntryProcessedCallback callback,
                            final TimeSequenceEntry timeSequenceEntry) {
        // Runs before the argument checks, so a caller without the permission is rejected even
        // when its arguments are invalid.
        enforcePermissions();

        // Invalid input is only logged; the call returns void, so the client gets no error back.
        if (callback == null) {
            Log.e(TAG, "Callback is null, cannot process submitted entry");
            return;
        }

        if (timeSequenceEntry == null) {
            Log.e(TAG, "Entry is null, nothing to process");
            return;
        }

        timeSequenceBuilderService.submitEntry(clientVersion, callback, timeSequenceEntry);
    }

    @Override
    public void createSegmentIdAssociation(final String associateFrom, final String associateTo) {
        enforcePermissions();

        // TextUtils.isEmpty treats null and "" alike, so both IDs must be non-null and non-empty.
        if (TextUtils.isEmpty(associateFrom)) {
            Log.e(TAG, "associateFrom is empty, cannot create association");
            return;
        }

        if (TextUtils.isEmpty(associateTo)) {
            Log.e(TAG, "associateTo is empty, cannot create association");
            return;
        }

        timeSequenceBuilderService.createSegmentIdAssociation(associateFrom, associateTo);
    }

    /**
     * Uses the same permission string that the client's service-existence check requires.
     */
    private void enforcePermissions() {
        timeSequenceBuilderService.enforceCallingOrSelfPermission(
                "com.amazon.timesequencebuilder.EMIT_TSB_ENTRIES",
                "TSB communication requires specific permission");
    }
}
