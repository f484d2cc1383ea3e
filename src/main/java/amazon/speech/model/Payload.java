package amazon.speech.model;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;

/**
 * The JSON body of an event or device context. Subclasses write their own object in
 * writeContents; the base payload is an empty object. A payload that only holds serialized text
 * (SerializedPayload) is copied value by value when written into another payload.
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
        // Serialized text is copied token by token rather than emitted as one string value, so it
        // nests as JSON in the outer writer.
        if (this instanceof SerializedPayload) {
            String serialized = getPayload();
            if (serialized == null) {
                // Null text is written as JSON null.
                writer.nullValue();
            } else {
                copy(new JsonReader(new StringReader(serialized)), writer);
            }
        } else {
            writeContents(writer);
        }
    }

    /**
     * The payload serialized to a JSON string, or null when it could not be written.
     */
    public String getPayload() {
        StringWriter out = new StringWriter();
        // Closing the writer on an incomplete document throws an IOException, which is caught
        // below.
        try (JsonWriter writer = new JsonWriter(out)) {
            writeJsonContents(writer);
        } catch (IOException | IllegalStateException e) {
            Log.e(TAG, "Could not serialize payload", e);
            return null;
        }
        return out.toString();
    }

    private static void copy(JsonReader reader, JsonWriter writer) throws IOException {
        // Lenient reading accepts text that strict JSON rejects, such as unquoted names.
        reader.setLenient(true);
        int depth = 0;
        // The loop runs at least once, so a top-level scalar is copied alone, and a container runs
        // until depth is back to 0.
        do {
            JsonToken token = reader.peek();
            switch (token) {
                case BEGIN_OBJECT:
                    reader.beginObject();
                    writer.beginObject();
                    depth++;
                    break;
                case END_OBJECT:
                    reader.endObject();
                    writer.endObject();
                    depth--;
                    break;
                case BEGIN_ARRAY:
                    reader.beginArray();
                    writer.beginArray();
                    depth++;
                    break;
                case END_ARRAY:
                    reader.endArray();
                    writer.endArray();
                    depth--;
                    break;
                case NAME:
                    writer.name(reader.nextName());
                    break;
                case STRING:
                    writer.value(reader.nextString());
                    break;
                case NUMBER:
                    // Numbers go through BigDecimal so that large or precise values keep their
                    // digits instead of being rounded to a double.
                    writer.value(new BigDecimal(reader.nextString()));
                    break;
                case BOOLEAN:
                    writer.value(reader.nextBoolean());
                    break;
                case NULL:
                    reader.nextNull();
                    writer.nullValue();
                    break;
                default:
                    // Any other token, such as END_DOCUMENT, stops the copy with an IOException.
                    throw new IOException("Unexpected " + token + " in payload");
            }
        } while (depth > 0);
    }

    @Override
    public String toString() {
        // May be null when serialization fails.
        return getPayload();
    }
}
