/*
 * Keeps the most recent request entries in call order, oldest first, dropping the oldest once the
 * configured capacity is exceeded.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

final class RequestHistory {
    private final LinkedList<RequestEntry> mEntries = new LinkedList<RequestEntry>();
    private final int mMaxSize;


    RequestHistory(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("Size is negative");
        }
        mMaxSize = size;
    }

    /**
     * Returns unmodifiable list of request history entries
     */
    List<RequestEntry> getHistoryEntries() {
        return Collections.unmodifiableList(mEntries);
    }

    void addEntry(RequestEntry entry) {
        mEntries.addLast(entry);
        // With capacity 0 each added entry is removed at once, so the list stays empty.
        if (mEntries.size() > mMaxSize) {
            mEntries.removeFirst();
        }
    }
}
