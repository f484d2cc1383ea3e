package amazon.speech.model;

import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;
import java.io.StringWriter;

/**
 * The JSON body of an event or device context. Subclasses write their own object in
 * writeContents; the base payload is an empty object.
 */
public class Payload {
    private static final String TAG = "Payload";

    protected void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.endObject();
    }

    /**
     * Writes this payload as the next value of the given writer, so it can be nested in another
     * payload.
     */
    public void writeJsonContents(JsonWriter writer) throws IOException {
        writeContents(writer);
    }

    /**
     * The payload serialized to a JSON string, or null when it could not be written.
     */
    public String getPayload() {
        StringWriter out = new StringWriter();
        try (JsonWriter writer = new JsonWriter(out)) {
            writeJsonContents(writer);
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "Could not serialize payload", e);
            return null;
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getPayload();
    }
}
