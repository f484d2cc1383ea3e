/*
 * Round-trips a key through SharedPrefsProvider using the application's ContentResolver under
 * Robolectric. The URI is built from the provider's authority; insert stores the ContentValues,
 * and valueOf queries with the key as the only selection argument and reads the key and value
 * columns of the first row. The test expects insert to return the URI it was given, a stored key
 * to come back with its value, an unknown key to give a row with a null value, and a query without
 * a key to return no cursor.
 */
package com.amazon.alexa.mediabrowserservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsProviderTest {

    private static String valueOf(ContentResolver resolver, Uri uri, String key) {
        // The key travels as the first selection argument, with projection and selection left
        // null; try-with-resources closes the cursor after reading.
        try (Cursor cursor = resolver.query(uri, null, null, new String[] {key}, null)) {
            // A row is required even for a key that was never stored, since the test then expects
            // a null value rather than an empty cursor.
            assertTrue(cursor.moveToFirst());
            assertEquals(key, cursor.getString(cursor.getColumnIndex("key")));
            return cursor.getString(cursor.getColumnIndex("value"));
        }
    }

    @Test
    public void insertedKeyIsQueriedBackAndAnUnknownKeyHasNoValue() {
        Context context = RuntimeEnvironment.getApplication();
        // The URI the media session manager builds from the provider's authority.
        Uri uri = Uri.parse("content://" + SharedPrefsProvider.getAuthority(context) + "/key");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("lastPlayedService", "com.amazon.spotify");

        assertEquals(uri, resolver.insert(uri, values));
        assertEquals("com.amazon.spotify", valueOf(resolver, uri, "lastPlayedService"));
        assertNull(valueOf(resolver, uri, "neverStored"));
        // A query that names no key is refused.
        assertNull(resolver.query(uri, null, null, null, null));
    }
}
