package com.amazon.alexamediaplayer.runtime.images;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Created with the application, before any activity or service, to keep the application context
 * for ImageDownloaderProvider when nothing initialized it. It serves no content.
 */
public class ImageDownloaderContextProvider extends ContentProvider {
    /**
     * Volatile, so a reader on another thread sees the value written in onCreate. The field stays
     * null until onCreate has run.
     */
    static volatile Context context;

    @Override
    public boolean onCreate() {
        // The application context is stored rather than the provider's own context.
        context = getContext().getApplicationContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query and change returns null or 0, because this provider serves no content.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
