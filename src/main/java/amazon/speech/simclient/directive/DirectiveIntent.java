package amazon.speech.simclient.directive;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a directive broadcast into a Directive and back. The broadcast's action is
 * "com.amazon.speech.[prepare_]&lt;Namespace&gt;_&lt;Name&gt;" (the namespace may hold dots, the
 * name may hold underscores); its extras carry namespace, name, payload, directiveId, sequenceId,
 * keyMap and correlationToken. Namespace and name extras win over the action; a name extra that
 * is itself a directive action is read like one.
 */
public final class DirectiveIntent {
    private static final String TAG = "SPCH-" + DirectiveIntent.class.getSimpleName();

    static final String ACTION_PREFIX = "com.amazon.speech.";
    static final String PREPARE_PREFIX = "prepare_";
    static final String EXTRA_NAMESPACE = "namespace";
    static final String EXTRA_NAME = "name";
    static final String EXTRA_PAYLOAD = "payload";
    static final String EXTRA_DIRECTIVE_ID = "directiveId";
    static final String EXTRA_SEQUENCE_ID = "sequenceId";
    static final String EXTRA_KEY_MAP = "keyMap";
    static final String EXTRA_CORRELATION_TOKEN = "correlationToken";

    private DirectiveIntent() {
    }

    /**
     * The directive of a broadcast, or null (with the reason logged) when the intent names no
     * directive or its payload is missing or not a JSON object.
     */
    public static Directive fromIntent(Intent intent) {
        // A missing intent or one without extras yields null before any parsing, since
        // fromIntentExtras needs a Bundle.
        if (intent == null || intent.getExtras() == null) {
            Log.w(TAG, "No directive extras in intent " + (intent == null ? null : intent.getAction()));
            return null;
        }
        Directive directive = fromIntentExtras(intent.getExtras(), intent.getAction());
        if (TextUtils.isEmpty(directive.getNamespace()) || TextUtils.isEmpty(directive.getName())) {
            Log.w(TAG, "Intent " + intent.getAction() + " names no directive");
            return null;
        }
        try {
            // The payload is parsed only to check that it is a JSON object; the parsed object is
            // dropped.
            new JSONObject(directive.getPayload());
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "Bad payload for directive " + directive.getNamespace() + "." + directive.getName()
                    + " (" + directive.getDirectiveId() + "): " + directive.getPayload());
            return null;
        }
        return directive;
    }

    /**
     * The directive the extras describe, as they are; no field is checked.
     */
    public static Directive fromIntentExtras(Bundle extras) {
        return fromIntentExtras(extras, null);
    }

    /**
     * The broadcast that delivers the directive; prepare selects the prepare phase action.
     */
    public static Intent toIntent(Directive directive, boolean prepare) {
        // Example: namespace "Alerts", name "SetAlert" and prepare true give
        // "com.amazon.speech.prepare_Alerts_SetAlert".
        Intent intent = new Intent(ACTION_PREFIX + (prepare ? PREPARE_PREFIX : "")
                + directive.getNamespace() + "_" + directive.getName());
        intent.putExtra(EXTRA_NAMESPACE, directive.getNamespace());
        intent.putExtra(EXTRA_NAME, directive.getName());
        intent.putExtra(EXTRA_PAYLOAD, directive.getPayload());
        intent.putExtra(EXTRA_DIRECTIVE_ID, directive.getDirectiveId());
        intent.putExtra(EXTRA_SEQUENCE_ID, directive.getSequenceId());
        // Key map and correlation token are left out when null. fromIntentExtras then reads the
        // keys as "{}" and the token as null.
        if (directive.getKeys() != null) {
            intent.putExtra(EXTRA_KEY_MAP, directive.getKeys().toString());
        }
        if (directive.getCorrelationToken() != null) {
            intent.putExtra(EXTRA_CORRELATION_TOKEN, directive.getCorrelationToken());
        }
        return intent;
    }

    private static Directive fromIntentExtras(Bundle extras, String action) {
        // The action is split first but used last. It only fills a namespace or name that is still
        // empty after the extras.
        String[] fromAction = splitAction(action);
        String namespace = extras.getString(EXTRA_NAMESPACE);
        String name = extras.getString(EXTRA_NAME);
        String[] fromName = splitAction(name);
        // A name extra that is a full action replaces the name outright. A non-empty namespace
        // extra still wins over the namespace inside it.
        if (fromName != null) {
            namespace = TextUtils.isEmpty(namespace) ? fromName[0] : namespace;
            name = fromName[1];
        }
        if (fromAction != null) {
            namespace = TextUtils.isEmpty(namespace) ? fromAction[0] : namespace;
            name = TextUtils.isEmpty(name) ? fromAction[1] : name;
        }
        // A missing key map becomes an empty JSON object, which isBlocking reads as non-blocking.
        String keyMap = extras.getString(EXTRA_KEY_MAP);
        return new Directive(extras.getString(EXTRA_SEQUENCE_ID),
                extras.getString(EXTRA_DIRECTIVE_ID),
                namespace,
                name,
                new DirectiveKeys(keyMap == null ? "{}" : keyMap),
                extras.getString(EXTRA_PAYLOAD),
                extras.getString(EXTRA_CORRELATION_TOKEN));
    }

    /**
     * Namespace and name of a directive action, or null when the text is not one.
     */
    private static String[] splitAction(String action) {
        if (action == null || !action.startsWith(ACTION_PREFIX)) {
            return null;
        }
        String rest = action.substring(ACTION_PREFIX.length());
        // Only one "prepare_" is stripped, and the phase is not returned.
        if (rest.startsWith(PREPARE_PREFIX)) {
            rest = rest.substring(PREPARE_PREFIX.length());
        }
        // The first underscore splits the text. "SpeakerManager_Set_Volume" gives "SpeakerManager"
        // and "Set_Volume", so a namespace cannot hold an underscore.
        int separator = rest.indexOf('_');
        // An underscore at the start or end would leave an empty namespace or name.
        if (separator <= 0 || separator == rest.length() - 1) {
            return null;
        }
        return new String[] {rest.substring(0, separator), rest.substring(separator + 1)};
    }
}
