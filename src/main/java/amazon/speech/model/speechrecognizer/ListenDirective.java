package amazon.speech.model.speechrecognizer;

import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SpeechRecognizer.Listen directive. This program reads no field of its payload, so the payload is
 * only checked to be a JSON object and kept as it came.
 */
public class ListenDirective extends Directive {
    public ListenDirective(String payload) {
        super("SpeechRecognizer", "Listen", payload);
    }

    public static ListenDirective fromJson(String payload) throws JSONException {
        // Parsed only so that malformed input throws JSONException here. The parsed object is
        // dropped.
        new JSONObject(payload);
        return new ListenDirective(payload);
    }
}
