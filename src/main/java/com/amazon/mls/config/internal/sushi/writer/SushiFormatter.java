/*
 * Defines the Sushi file layout: events are written as UTF-8 between the prefix {"events":[ and
 * the suffix ]}, and parseSushiEntries reads that events array back from a whole file.
 */
package com.amazon.mls.config.internal.sushi.writer;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SushiFormatter {

    public static final Charset CHARSET = Charset.forName("UTF-8");

    public String getFilePrefix() {
        return String.format("{\"%s\":[", "events");
    }

    public JSONArray parseSushiEntries(String sushiFile) throws JSONException {
        return new JSONObject(sushiFile).getJSONArray("events");
    }

    public String getFileSuffix() { return "]}"; }

    /**
     * 1048576 bytes is 1024 × 1024, one MiB.
     */
    public long getMaxFileSizeBytes() {
        return 1048576L;
    }
}
