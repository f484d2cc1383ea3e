/*
 * Decides whether the app should use the converged renderer, builds the render-document broadcast
 * that opens the NowPlaying presentation, and broadcasts timeout changes. isConvergedRuntime first
 * requires a manifest meta-data flag, then compares two last-displayed timestamps through
 * convergedRenderer, which relies on parseTimestamp. getAriaIntent normalizes the app id with
 * determineAppId, then fills the intent with JSON from generatePayload and generateDirectiveKeys
 * plus fresh random ids. All members are static, and the class holds no mutable state.
 */
package com.amazon.alexamediaplayer.runtime.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.amazon.alexamediaplayer.runtime.apl.extension.AudioPlayerExtension;
import com.amazon.alexamediaplayer.runtime.metrics.ConvergedRuntimeMetricReceiver;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to provide helpers for Convergence (app level settings)
 */
public class ConvergenceUtils {
    private static final NiceLogger LOGGER = Logger.forClass(ConvergenceUtils.class);

    /**
     * Manifest meta-data key read by isConvergedRuntime; a missing key counts as false, so the app
     * is then not treated as converged.
     */
    private static final String METADATA_IS_CONVERGED_RUNTIME = "com.amazon.alexa.multimodal.nps.runtime.converged";
    /**
     * The quotes around T and Z make them literals, so no zone is read from the text; the UTC zone
     * set on the formatter in parseTimestamp supplies it.
     */
    private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String DOMAIN_TIMEZONE = "UTC";
    public static final String IS_NOTIFICATION_LAUNCH = "isNotificationLaunch";

    // Render document broadcast intent payload keys
    private static final String INTENT_KEY_PAYLOAD = "payload";
    private static final String INTENT_KEY_DIRECTIVE_ID = "directiveId";
    private static final String INTENT_KEY_SEQUENCE_ID = "sequenceId";
    private static final String INTENT_KEY_NAMESPACE = "namespace";
    private static final String INTENT_KEY_NAME = "name";
    private static final String INTENT_KEY_DIRECTIVE_KEYS = "keyMap";
    private static final String INTENT_KEY_PRESENTATION_URI = "presentationUri";
    private static final String INTENT_ACTION_RENDER_DOCUMENT = "com.amazon.speech.Alexa.Presentation.APL_RenderDocument";
    private static final String NAMESPACE_PRESENTATION_APL = "Alexa.Presentation.APL";

    /**
     * Formatted with the resolved app id; the resulting src has the same form as the
     * presentationUri extra built from PAYLOAD_VALUE_PRESENTATION_URI_TEMPLATE, so the document
     * link and the intent name the same presentation.
     */
    private static final String PAYLOAD_APL_DOCUMENT_TEMPLATE = "{\n" +
            "      \"type\": \"Link\",\n" +
            "      \"src\": \"presentation://%s/NowPlaying\"\n" +
            "    }";

    private static final String PAYLOAD_KEY_APL_DOCUMENT = "document";
    private static final String PAYLOAD_VALUE_PRESENTATION_URI_TEMPLATE = "presentation://%s/NowPlaying";
    private static final String PAYLOAD_VALUE_PRESENTATION_TOKEN_TEMPLATE = "%s#TID#NowPlaying"; // A String token to identify and control the presentation, regardless of its execution state.
    private static final String PAYLOAD_VALUE_TIMEOUT_TYPE = "LONG";
    /**
     * Parsed with new JSONArray in generatePayload, so it must stay valid JSON; a syntax error
     * there ends payload building early.
     */
    private static final String PAYLOAD_VALUE_SUPPORTED_VIEW_PORTS = "[\n" +
            "{\n" +
            "  \"mode\": \"TV\",\n" +
            "  \"shape\": \"RECTANGLE\"\n" +
            "},\n" +
            "{\n" +
            "  \"mode\": \"MOBILE\",\n" +
            "  \"shape\": \"RECTANGLE\"\n" +
            "},\n" +
            "{\n" +
            "  \"mode\": \"HUB\",\n" +
            "  \"shape\": \"RECTANGLE\"\n" +
            "},\n" +
            "{\n" +
            "  \"mode\": \"HUB\",\n" +
            "  \"shape\": \"ROUND\"\n" +
            "}\n" +
            "]";
    private static final String PAYLOAD_KEY_SUPPORTED_VIEW_PORTS = "supportedViewports";

    private static final String PAYLOAD_KEY_PRESENTATION_TOKEN = "presentationToken";

    private static final String PAYLOAD_KEY_TIMEOUT_TYPE = "timeoutType";
    private static final String PAYLOAD_KEY_DATASOURCES = "datasources";
    private static final String DEFAULT_APP_ID = "amzn1.as-tt.v1.Domain:Application:Music";
    private static final String PRESENTATION_URI = "presentation://amzn1.as-tt.v1.Domain:Application:Music/NowPlaying";

    // Timeout related broadcast
    private static final String ACTION_NPS_TIMEOUT_CHANGED = "com.amazon.alexa.nps.NPS_TIMEOUT_CHANGED";
    /**
     * Passed to sendBroadcast as the receiver permission, so only receivers holding it get the
     * timeout intent.
     */
    private static final String PERMISSION_NPS_TIMEOUT_CHANGED = "com.amazon.alexa.nps.permission.NPS_TIMEOUT_CHANGED";
    private static final String INTENT_TIMEOUT = "timeOut";


    /**
     * Checks if the AMPR's application has been marked as a Converged
     * runtime via metadata in the app's manifest.
     *
     * @return true if AMPR is converged.
     */
    public static boolean isConvergedRuntime(Context context) {
        // Stays null when the package lookup throws; the error is logged and the method falls
        // through to return false.
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            LOGGER.e(e, "Failed to load meta-data, Exception: ");
        }

        // All three checks must pass: the info must exist, it must carry meta-data, and the flag
        // must be true.
        if (applicationInfo != null
                && applicationInfo.metaData != null
                && applicationInfo.metaData.getBoolean(METADATA_IS_CONVERGED_RUNTIME, false)) {

            // Both values go through parseTimestamp, so an empty or unparseable one is treated as
            // never displayed.
            String convergedTimestamp = ConvergedRuntimeMetricReceiver.getLastDisplayedTimestamp();
            String nonConvergedTimestamp = AudioPlayerExtension.getLastDisplayedTimestamp();
            LOGGER.i("convergedTimestamp [%s], nonConvergedTimestamp [%s]",
                    convergedTimestamp,
                    nonConvergedTimestamp);

            // Even with the manifest flag set, the converged runtime is chosen only when the
            // timestamp comparison favors it.
            if(convergedRenderer(convergedTimestamp, nonConvergedTimestamp)) {
                LOGGER.i("Using converged runtime");
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses by which renderer displayed last. Cases: non-converged null gives true whatever the
     * converged value; both parse and converged is later gives true; equal instants give false
     * because Date.after is strict; converged null while non-converged parses gives false.
     */
    static boolean convergedRenderer(String convergedTimestamp, String nonConvergedTimestamp) {
        Date sisDate = parseTimestamp(convergedTimestamp);
        Date oldUxDate = parseTimestamp(nonConvergedTimestamp);
        // Returns true for the first time no matter what, nonConverged will be null
        // For the next time will return true if converged window is newer than non-converged
        return (oldUxDate == null) || ((sisDate != null) && sisDate.after(oldUxDate));
    }


    /**
     * Utility method to parse a timestamp.
     * @param timestamp Timestamp in format yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and Timezone UTC
     * @return a Date with the input timestamp in Timezone UTC, or null if it is empty or the parsing fails.
     */
    static Date parseTimestamp(String timestamp){
        // An empty string returns null without logging, which convergedRenderer reads as not
        // displayed.
        if(timestamp.isEmpty()) {
            return  null;
        }
        Date date = null;
        try {
            // A new formatter per call because SimpleDateFormat is not thread-safe; Locale.ROOT
            // keeps digit parsing independent of the device locale.
            SimpleDateFormat formatter = new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.ROOT);
            formatter.setTimeZone(TimeZone.getTimeZone(DOMAIN_TIMEZONE));
            date = formatter.parse(timestamp);
        } catch (ParseException e){
            // A parse failure is logged and yields null, the same result as empty input.
            LOGGER.e(e,  "exception while parsing timestamp: " + e.toString());
        }
        return date;
    }

    /**
     * Creates the aria intent using the appID passed as args
     *
     * @param appID the app id, a default one is used when it is empty
     * @return the render document intent
     */
    public static Intent getAriaIntent(String appID) {
        // Normalized first so the payload, presentationUri and token all use the same id.
        appID = determineAppId(appID);
        Intent intent = new Intent();
        // ComponentName should be the same for all the packages
        intent.setComponent(new ComponentName("com.amazon.aria", "com.amazon.aria.receiver.AriaBroadcastReceiver"));
        // generatePayload creates its object before the puts, so on a JSON error it returns the
        // keys added so far rather than null.
        JSONObject payloadJson = generatePayload(appID);
        LOGGER.i("getAriaIntent: broadcast json:[%s]", payloadJson != null ? payloadJson.toString() : "");
        intent.putExtra(INTENT_KEY_PAYLOAD, payloadJson != null ? payloadJson.toString() : "");
        intent.setAction(INTENT_ACTION_RENDER_DOCUMENT);
        // Each call gets new random directive and sequence ids, so repeated intents for the same
        // app id differ in these fields.
        intent.putExtra(INTENT_KEY_DIRECTIVE_ID, UUID.randomUUID().toString());
        intent.putExtra(INTENT_KEY_SEQUENCE_ID, UUID.randomUUID().toString());
        intent.putExtra(INTENT_KEY_NAMESPACE, NAMESPACE_PRESENTATION_APL);
        // The name extra reuses the intent action string.
        intent.putExtra(INTENT_KEY_NAME, INTENT_ACTION_RENDER_DOCUMENT);
        intent.putExtra(INTENT_KEY_PRESENTATION_URI, String.format(PAYLOAD_VALUE_PRESENTATION_URI_TEMPLATE, appID));
        intent.putExtra(INTENT_KEY_DIRECTIVE_KEYS, generateDirectiveKeys());
        return intent;
    }

    /**
     * Builds a Link document pointing at the app's NowPlaying presentation, the supported
     * viewports, a token of the form appId#TID#NowPlaying, a LONG timeout type, and datasources as
     * the string "{}".
     */
    private static JSONObject generatePayload(String appID) {
        JSONObject jsonPayload = null;
        try {
            String docString = String.format(PAYLOAD_APL_DOCUMENT_TEMPLATE, appID);
            jsonPayload = new JSONObject();
            jsonPayload.put(PAYLOAD_KEY_APL_DOCUMENT, new JSONObject(docString));
            jsonPayload.put(PAYLOAD_KEY_SUPPORTED_VIEW_PORTS, new JSONArray(PAYLOAD_VALUE_SUPPORTED_VIEW_PORTS));
            jsonPayload.put(PAYLOAD_KEY_PRESENTATION_TOKEN, String.format(PAYLOAD_VALUE_PRESENTATION_TOKEN_TEMPLATE, appID));
            jsonPayload.put(PAYLOAD_KEY_TIMEOUT_TYPE, PAYLOAD_VALUE_TIMEOUT_TYPE);
            jsonPayload.put(PAYLOAD_KEY_DATASOURCES, "{}");
        } catch (JSONException e) {
            LOGGER.e(e,  "exception while constructing payload: " + e.toString());
        }
        return jsonPayload;
    }

    /**
     * Null, empty or whitespace-only ids fall back to DEFAULT_APP_ID; any other id is kept exactly
     * as given, untrimmed.
     */
    private static String determineAppId(String appID) {
        String determinedAppID;
        // Default to "amzn1.as-tt.v1.Domain:Application:Music" if nothing is passed.
        if (appID == null || appID.trim().isEmpty()) {
            determinedAppID = DEFAULT_APP_ID;
        } else {
            determinedAppID = appID;
        }

        // Ids not starting with amzn get the prefix, e.g. "Domain:Application:Xyz" becomes
        // "amzn1.as-tt.v1.Domain:Application:Xyz"; the default and already prefixed ids pass
        // unchanged.
        if (!determinedAppID.startsWith("amzn")) {
            determinedAppID = "amzn1.as-tt.v1." + determinedAppID;
        }

        return determinedAppID;
    }

    /**
     * Returns the keyMap extra as a JSON string with channel visual and navigationType NONE, or an
     * empty string if building it fails.
     */
    private static String generateDirectiveKeys() {
        try {
            JSONObject keyMap = new JSONObject();
            keyMap.put("channel", "visual");
            keyMap.put("navigationType", "NONE");
            return keyMap.toString();
        } catch (JSONException e) {
            LOGGER.e(e, "exception while generating directive keys: " + e.toString());
            return "";
        }
    }

    /**
     * Send timeout update broadcast intent
     *
     * @param timeOut new timeout
     * @param context the current Context
     */
    public static void sendTimeoutUpdateBroadcast(int timeOut, Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_NPS_TIMEOUT_CHANGED);
        // Flags 0 queries every receiver registered for the action; the broadcast is skipped when
        // the list is null or empty.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        try {
            if(receivers != null && !receivers.isEmpty()) {
                // At least one receiver exists
                LOGGER.d("Found broadcast receiver for timeout (%d)", timeOut);
                intent.putExtra(INTENT_TIMEOUT, timeOut);
                context.sendBroadcast(intent, PERMISSION_NPS_TIMEOUT_CHANGED);
            } else {
                LOGGER.e("No broadcast receiver for timeout(%d). Not sending the broadcast", timeOut);
            }
        } catch (SecurityException e) {
            LOGGER.e(e, "Security exception while sending broadcast for timeout");
        }
    }
}
