/*
 * Parses a hint service JSON stream into a HintResponse. It accepts either a top-level array of
 * hints or a root object whose "_embedded" object holds a "hints" array. A hint without an id or
 * localizedContent is dropped, and a locale entry without captionText or descriptionText is stored
 * as a null value. The instance keeps no state, and the reader is closed after each parse.
 */
package com.amazon.alexa.hint.client;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class for deserializing {@link InputStream} into {@link HintResponse}
 */
class Deserializer {
	private static Deserializer sDeserializer;

	private Deserializer() {

	}

	/**
	 * Creates the single instance on the first call and returns it on every later call.
	 */
	public static Deserializer getInstance() {
		if (null == sDeserializer) {
			sDeserializer = new Deserializer();
		}

		return sDeserializer;
	}

	/**
	 * The uuid is passed through unchanged. The hint array is null for a null stream, an empty
	 * document, or a root object without _embedded.
	 */
	public HintResponse deserializeHintResponse(String uuid,
	                                            InputStream inputStream)
			throws IOException {
		return new HintResponse(uuid, readJsonStream(inputStream));
	}

	private Hint[] readJsonStream(InputStream in) throws IOException {
		if (null == in) {
			return null;
		}

		// Decodes as UTF-8. Closing the reader in the finally block also closes the underlying
		// stream.
		JsonReader reader = new JsonReader(new InputStreamReader(in, "UTF-8"));

		try {
			return readHintArrayV2(reader);
		} finally {
			reader.close();
		}
	}

	private Hint readHint(JsonReader reader) throws IOException {
		String id = null;
		Map<String, HintContent> localizedContent = null;
		String capabilityId = null;
		reader.beginObject();
		// Unknown fields, and a capabilityId that is not a string, go to skipValue so the reader
		// stays aligned with the next field.
		while (reader.hasNext()) {
			String name = reader.nextName();

			if ("id".equals(name)) {
				id = reader.nextString();
			} else if ("localizedContent".equals(name)) {
				localizedContent = readContentMap(reader);
			} else if ("capabilityId".equals(name) && reader.peek().equals(JsonToken.STRING)) {
				// Each capability ID is optional
				capabilityId = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();

		// A null return tells readHintsArray to leave this element out.
		if (null == id || null == localizedContent) {
			return null;
		}

		return new Hint(id, localizedContent, capabilityId);
	}

	private Hint[] readHintsArray(JsonReader reader) throws IOException {
		List<Hint> hints = new ArrayList<Hint>();

		reader.beginArray();
		while (reader.hasNext()) {
			Hint hint = readHint(reader);
			if (null != hint) {
				hints.add(hint);
			}
		}
		reader.endArray();

		return hints.toArray(new Hint[hints.size()]);
	}

	private Hint[] readHintArrayV2(JsonReader reader) throws IOException {
		// An empty document yields null rather than an empty array.
		if (!reader.hasNext()) {
			return null;
		}

		// V1 just returns an array of objects
		if (reader.peek() == JsonToken.BEGIN_ARRAY) {
			Hint hints[] = readHintsArray(reader);
			return hints;
		}

		// V2 adds a list of embedded hints, search for it.
		reader.beginObject();
		// The break leaves the reader positioned just before the _embedded value.
		while (reader.hasNext()) {
			String name = reader.nextName();
			if ("_embedded".equals(name)) {
				break;
			} else {
				reader.skipValue();
			}
		}

		// Reaching the end of the root object means no _embedded field was found.
		if (!reader.hasNext()) {
			return null;
		}

		Hint[] hints = null;
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if ("hints".equals(name)) {
				hints = readHintsArray(reader);
				// Any fields after "hints" inside _embedded are skipped below, before endObject.
				break;
			} else {
				reader.skipValue();
			}
		}
		// Skips any fields after "hints" so endObject finds the _embedded object's end.
		while (reader.hasNext()) {
			reader.nextName();
			reader.skipValue();
		}
		// close the _embedded object
		reader.endObject();

		// Skips the root fields that follow _embedded, so the root object can be closed.
		while (reader.hasNext()) {
			reader.nextName();
			reader.skipValue();
		}

		// close the root object
		reader.endObject();

		return hints;
	}

	private Map<String, HintContent> readContentMap(JsonReader reader) throws IOException {
		Map<String, HintContent> content = new HashMap<String, HintContent>();

		reader.beginObject();
		while (reader.hasNext()) {
			String localeName = reader.nextName();

			// A repeated locale key replaces the earlier entry, and the value may be null.
			content.put(localeName, readContent(reader));
		}
		reader.endObject();

		return content;
	}

	private HintContent readContent(JsonReader reader) throws IOException {
		String captionText = null;
		String descriptionText = null;
		String avtTitle = null;
		String hintText = null;

		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if ("captionText".equals(name)) {
				captionText = reader.nextString();
			} else if ("descriptionText".equals(name)) {
				descriptionText = reader.nextString();
			} else if ("avtTitle".equals(name) && reader.peek().equals(JsonToken.STRING)) {
				// Supply equivalent to captionText when AVT is enabled
				avtTitle = reader.nextString();
			} else if ("hintText".equals(name)) {
				hintText = reader.nextString();
			} else {
				reader.skipValue();
			}
		}
		reader.endObject();

		// Caption and description are required. The AVT title and hint text may be null.
		if (null == captionText || null == descriptionText) {
			return null;
		}

		return new HintContent(captionText, descriptionText, avtTitle, hintText);
	}
}
