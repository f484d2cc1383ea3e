package com.amazon.androidlogutil.nicelogger;

/**
 * What a write through a logger or a filter came to. A filter that drops a write answers with an
 * instance of its own, so a caller can tell by identity that nothing was written.
 */
public class WriteResult {
    /**
     * The one result meaning written; compare against it with ==.
     */
    static final WriteResult WRITTEN = new WriteResult();
}
