/*
 * Reads one setting's value as a string by querying a content provider URI for the row whose name
 * column matches, projecting only the value column. getString calls getValue, which either returns
 * a cursor positioned on its first row with a non-null first column, or closes the cursor and
 * throws. It throws InternalError when the query or the move fails or the value is null, and
 * NotSupportedException when no row matches. getString reads the column and closes the cursor in a
 * finally block, so no cursor outlives the call.
 */
package com.amazon.alexa.multimodal.settings;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads setting values from a settings content provider.
 *
 */
public class SettingsContentProviderClient {

    /**
     * Common abstract parent, so callers can catch both failure kinds with one clause.
     */
    public abstract static class SettingsContentProviderException extends Exception {
        public SettingsContentProviderException(final String message) {
            super(message);
        }

        public SettingsContentProviderException(final String message, final Throwable tr) {
            super(message, tr);
        }
    }

    public static class InternalError extends SettingsContentProviderException {
        public InternalError(final String message) {
            super(message);
        }

        public InternalError(final String message, final Throwable tr) {
            super(message, tr);
        }
    }

    public static class NotSupportedException extends SettingsContentProviderException {
        public NotSupportedException(final String message) {
            super(message);
        }
    }

    private final Uri mContentUri;
    private final ContentResolver mContentResolver;

    private static final String TAG = "SettingsContentProviderClient";
    private static final String[] QUERY_PROJECTION = new String[] {"value"};

    public SettingsContentProviderClient(Uri contentUri, ContentResolver contentResolver) {
        mContentUri = contentUri;
        mContentResolver = contentResolver;
    }

    public String getString(final String name)
            throws InternalError, NotSupportedException {

        final Cursor cursor = getValue(name);
        try {
            return cursor.getString(0);
        } finally {
            closeCursor(cursor);
        }
    }

    private void closeCursor(final Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    private Cursor getValue(final String name)
            throws InternalError, NotSupportedException {
        Cursor cursor = null;
        boolean hasFirstRow;
        try {
            cursor =
                    mContentResolver.query(
                            mContentUri,
                            QUERY_PROJECTION,
                            "name=?",
                            new String[] {name},
                            null);
            // If query returns null, calling moveToFirst throws a NullPointerException, which the
            // catch below turns into an InternalError.
            hasFirstRow = cursor.moveToFirst();
        } catch (final Exception e) {
            closeCursor(cursor);
            throw  new InternalError("Internal Error", e);
        }
        // Zero matching rows means the provider has no such setting; this is reported as
        // NotSupportedException rather than as a null value.
        if (!hasFirstRow) {
            closeCursor(cursor);
            throw new NotSupportedException("Setting not supported");
        } else if (cursor.isNull(0)) {
            closeCursor(cursor);
            throw  new InternalError("Got null from contentprovider. Error reading setting.");
        }
        return cursor;
    }
}
