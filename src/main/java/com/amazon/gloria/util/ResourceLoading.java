package com.amazon.gloria.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Convenience methods for loading resources.
 *
 */
public class ResourceLoading {

    /**
     * Log tag.
     */
    private static final String TAG = GLog.applyPrefix(ResourceLoading.class.getSimpleName());

    /**
     * Private constructor to prevent instantiation.
     */
    private ResourceLoading() {
    }

    /**
     * Convenience method for getting a JSON resource by name (the name of the resource file, minus its
     * extension).  This method avoids the need to supply a resource id directly.
     *
     * Suppresses errors; in cases of errors during resource loading, returns null.
     *
     * @param context Context within which to load resources.
     * @param name Resource name, defined in res/raw directory.
     * @return Resource loaded as a JSONObject, <code>null</code> upon any errors in reading and
     *         parsing the resource.
     */
    public static JSONObject loadJSONResourceByName(final Context context, final String name) {
        final Resources resources = context.getResources();
        final String packageName = context.getPackageName();
        // getIdentifier returns 0 for an unknown name; loadInternal then fails with
        // NotFoundException, which is caught below and yields null.
        final int id = resources.getIdentifier(name, "raw", packageName);
        try {
            return loadInternal(context, id);
        } catch (final Exception exception) {
            Log.w(TAG,
                    String.format("loadJSONResourceByName error %s name='%s': %s", exception.getClass().getSimpleName(),
                            name, exception.getMessage()));
        }

        return null;
    }

    /**
     * Convenience method for safely getting a JSON resource by ID.
     *
     * Suppresses errors; in cases of errors during resource loading, returns null.
     *
     * @param context Context within which to load resources.
     * @param id Resource ID, defined in res/raw directory.
     * @return Resource loaded as a JSONObject, <code>null</code> upon any errors in reading and
     *         parsing the resource.
     */
    public static JSONObject loadJSONResourceById(final Context context, final int id) {
        try {
            return loadInternal(context, id);
        } catch (final Exception exception) {
            Log.w(TAG,
                    String.format("loadJSONResourceById error %s id=%d: %s", exception.getClass().getSimpleName(), id,
                            exception.getMessage()));
        }
        return null;
    }

    /**
     * Internal implementation for loading a resource, which throws {@link java.io.IOException} and
     * {@link org.json.JSONException} for resource errors. Helper methods at the public interface are
     * responsible for catching/handling these exceptions.
     *
     * @param context Context within which to load resources.
     * @param id Resource ID, defined in res/raw directory.
     * @return Resource loaded as a JSONObject.
     * @throws java.io.IOException for IO errors during reading
     * @throws org.json.JSONException for String to JSONObject conversion error
     * @throws android.content.res.Resources.NotFoundException if resource id doesn't exist
     */
    private static JSONObject loadInternal(final Context context, final int id)
            throws IOException, JSONException, Resources.NotFoundException {
        // Both streams are closed by try-with-resources even when reading or parsing throws.
        try (final InputStream inputStream = context.getResources().openRawResource(id);
                final ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            final byte[] buffer = new byte[1024];
            int numBytes;
            // read returns -1 only at end of stream; a zero or short read just copies what was
            // read.
            while ((numBytes = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, numBytes);
            }
            // toString decodes with the platform default charset, so the resource must be in that
            // encoding; an empty resource makes JSONObject throw JSONException.
            return new JSONObject(output.toString());
        }
    }
}
