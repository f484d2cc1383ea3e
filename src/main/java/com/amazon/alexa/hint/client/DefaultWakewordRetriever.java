/*
 * Finds the wakeword in use, first from a system setting and otherwise from two wakeword service
 * content providers. The descriptions provider builds a map from model name to model type, and the
 * model provider lists each model's name, status and locale-specific name. The first enabled model
 * typed PRIMARY is chosen, or the first enabled model of any type when the type map is empty. The
 * result is passed through StringUtils.capitalize, and it is null when a query fails or no model
 * qualifies.
 */
package com.amazon.alexa.hint.client;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Trace;
import android.provider.Settings;
import android.util.ArrayMap;
import android.util.Log;

import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Retriever for fetching current wakeword in use on the FTV
 */
public class DefaultWakewordRetriever implements WakewordRetriever{
    private static final String TAG = DefaultWakewordRetriever.class.getSimpleName();

    /**
     * The loop reads all three of these columns by name from the model provider's rows.
     */
    private static final String[] PROJECTION = new String[] {"model_name",
                                                             "model_status",
                                                             "model_locale_specific_name"};
    private static final Uri WAKEWORD_CONTENT_URI = Uri.parse("content://amazon.speech.wakewordservice.provider/wakeword_model");
    private static final Uri WAKEWORD_DESCRIPTIONS_CONTENT_URI = Uri.parse("content://amazon.speech.wakewordservice.descriptionsprovider/wakeword_model_descriptions");

    @Override
    public String getWakeword(final Context context) {
        // Both branches end this section: the provider path in the finally block, the settings
        // path just before its return.
        Trace.beginSection("getCurrentWakeWord");
        // The current wakeword is first looked up in the system settings.
        String currentWakeWord = Settings.System.getString(
                context.getContentResolver(),
                "com.amazon.alexa.asr.wakeword");

        // If it is empty, query the wakeword service providers instead.
        if (StringUtils.isEmpty(currentWakeWord)) {
            Log.i(TAG, "No wakeword found in FTV setting");
            try {
                // try-with-resources closes the cursor on every exit. A null cursor leads to the
                // error log and a null result.
                try (Cursor cursor = context.getContentResolver().query(WAKEWORD_CONTENT_URI, PROJECTION, null, null, null)) {
                    if (cursor != null) {
                        // Filled from the descriptions provider. It stays empty if that query
                        // returns null or no rows, which changes how the loop below chooses a
                        // model.
                        Map<String, String> wakeWordTypes = new ArrayMap<>();
                        //Let's first find out the model types
                        try (Cursor descriptionsCursor = context.getContentResolver().query(WAKEWORD_DESCRIPTIONS_CONTENT_URI, null, null, null, null)) {
                            if (descriptionsCursor == null) {
                                Log.e(TAG, "failed to query wakeword types! Will ignore type when selecting hint.");
                            } else {
                                // A later row with the same model_name overwrites the type stored
                                // for an earlier one.
                                while(descriptionsCursor.moveToNext()) {
                                    String descName = descriptionsCursor.getString(descriptionsCursor.getColumnIndex("model_name"));
                                    String descType = descriptionsCursor.getString(descriptionsCursor.getColumnIndex("model_type"));
                                    Log.i(TAG, "Current wakeWordTypes: " + descName + " type " + descType);
                                    wakeWordTypes.put(descName, descType);
                                }
                            }
                            Log.i(TAG, "Current wakeWordTypes: " + wakeWordTypes);
                        }


                        // Stays null unless an enabled wakeword is selected
                        String wakeword = null;
                        // Stops at the first qualifying row, so row order decides between several
                        // enabled primaries. If no row qualifies, wakeword remains null.
                        while (cursor.moveToNext()) {
                            Log.d(TAG, "in while, wakeword: " + wakeword);
                            String name = cursor.getString(cursor.getColumnIndex("model_name"));
                            Log.d(TAG, "in while, wakeword name : " + name);
                            String wakeType = wakeWordTypes.get(name);
                            // Only a status of exactly 1 counts as enabled.
                            int isEnabled = cursor.getInt(cursor.getColumnIndex("model_status"));
                            Log.d(TAG, "in while, type " + wakeType + " enabled " + isEnabled);

                            // This column is requested in the projection; getColumnIndex returns
                            // -1 when a column is missing.
                            String localeSpecificName = cursor.getString(cursor.getColumnIndex("model_locale_specific_name"));
                            if (isEnabled == 1) {
                                // With no type information, the first enabled row wins whatever
                                // its type. For example, rows (A, status 0) and (B, status 1) give
                                // B.
                                if (wakeWordTypes.size() == 0) {
                                    Log.w(TAG, "Could not generate type map; assuming primary wakeword");
                                    wakeword = localeSpecificName;
                                    break;
                                }
                                // The type match ignores case. When the map is not empty, a model
                                // that has no entry gets a null type and is skipped.
                                if (wakeType != null && wakeType.equalsIgnoreCase("PRIMARY")) {
                                    Log.i(TAG, "Found active primary wakeword " + wakeword);
                                    wakeword = localeSpecificName;
                                    break;
                                }
                            }
                        }
                        Log.d(TAG, "Current wakeword: " + wakeword);
                        // capitalize upper-cases only the first character, so "alexa" becomes
                        // "Alexa", and a null wakeword stays null.
                        return StringUtils.capitalize(wakeword);
                    } else {
                        Log.e(TAG, "failed to query wakeword models!");
                    }
                    // Reached only when the model query returned a null cursor.
                    return null;
                }

            } finally {
                Trace.endSection();
            }

        } else {
            Log.d(TAG, "Current wakeword: " + currentWakeWord);
            Trace.endSection();
            // The settings value is capitalized the same way as a provider value.
            return StringUtils.capitalize(currentWakeWord);
        }
    }
}
