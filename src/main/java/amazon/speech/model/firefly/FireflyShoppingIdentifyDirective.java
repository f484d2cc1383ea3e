package amazon.speech.model.firefly;

import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FireflyShopping.Identify directive. This program reads no field of its payload, so the payload is
 * only checked to be a JSON object and kept as it came.
 */
public class FireflyShoppingIdentifyDirective extends Directive {
    public FireflyShoppingIdentifyDirective(String payload) {
        super("FireflyShopping", "Identify", payload);
    }

    public static FireflyShoppingIdentifyDirective fromJson(String payload) throws JSONException {
        // Parsed only so that text which is not a JSON object throws JSONException here; the
        // parsed object is dropped.
        new JSONObject(payload);
        return new FireflyShoppingIdentifyDirective(payload);
    }
}
