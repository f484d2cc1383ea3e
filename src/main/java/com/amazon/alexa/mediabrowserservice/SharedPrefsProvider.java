/*
 * Exposes one private SharedPreferences file, named "SharedPreferences", to other components
 * through the ContentProvider interface. onCreate opens the file into a static field that query
 * and insert then share. query reads one string by key and insert writes strings, while getType,
 * delete and update do nothing.
 */
package com.amazon.alexa.mediabrowserservice;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.amazon.alexa.mediabrowserservice.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class SharedPrefsProvider extends ContentProvider {

    private static final NiceLogger LOGGER = Logger.forClass(SharedPrefsProvider.class);
    private static SharedPreferences sharedPreferences;

    /**
     * The authority is the package name plus ".SharedPrefsProvider", so package a.b gives
     * a.b.SharedPrefsProvider.
     */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".SharedPrefsProvider";
    }

    @Override
    public boolean onCreate() {
        sharedPreferences = getContext().getSharedPreferences(
                "SharedPreferences",
                Context.MODE_PRIVATE);

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        try {
            // The URI, projection, selection and sort order are ignored; only selectionArgs[0]
            // names the key, and an absent key still gives one row with a null value.
            MatrixCursor cursor = new MatrixCursor(new String[] { "key", "value" });
            String key = selectionArgs[0];
            cursor.addRow(new Object[] { key, sharedPreferences.getString(key, null)});
            return cursor;
        } catch (Exception e) {
            // A null or empty selectionArgs throws above and ends here as a logged error and a
            // null cursor.
            LOGGER.e("Failed to query SharedPreferences" + e);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            for (String key : values.keySet()) {
                // Every value is stored through getAsString, so numbers and booleans become their
                // string form.
                String value = values.getAsString(key);
                editor.putString(key, value);
            }
            editor.apply();
            return uri;
        } catch (Exception e) {
            LOGGER.e("Failed to insert SharedPreferences" + e);
        }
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
