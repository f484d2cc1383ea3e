/*
 * Carries the fields of an AudioAvailable directive: a URI, several identifiers, optional cluster
 * info, a start offset and three optional behavior enums. buildPayloadJson turns loose values into
 * a JSON payload, and fromJson parses a JSON string into an immutable instance whose getters
 * expose each field. Both use the same key constants, so a payload built by one can be read by the
 * other. When reading, a missing or unknown enum string becomes null instead of an error. The
 * three isValid methods guard those enum conversions in fromJson.
 */
package com.amazon.alexamediaplayer.speechmodel.whaplayer;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioAvailableDirective extends WHAPlayerDirective {
    public static final String NAME = "AudioAvailable";

    /**
     * Payload version passed to the superclass, together with NAME, by every instance.
     */
    private static final String VALUE_PAYLOAD_VERSION = "1";
    /**
     * Payload keys shared by buildPayloadJson and fromJson; renaming one changes both the JSON
     * written and the JSON expected.
     */
    private static final String KEY_URI = "uri";
    private static final String KEY_ACTION_ID = "actionId";
    private static final String KEY_CONTENT_TOKEN = "contentToken";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_CLUSTER_INFO = "clusterInfo";
    private static final String KEY_PLAY_BEHAVIOR = "playBehavior";
    private static final String KEY_INTERRUPTED_BEHAVIOR = "interruptedBehavior";
    private static final String KEY_OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";
    private static final String KEY_ALEXA_INTERFACE = "alexaInterface";
    private static final String KEY_CONTENT_FOCUS_BEHAVIOR = "contentFocusBehavior";

    private final String mUri;
    private final String mActionId;
    private final String mContentToken;
    private final String mClientId;
    private final String mSessionId;
    private final ClusterInfo mClusterInfo;
    private final PlayBehavior mPlayBehavior;
    private final InterruptedBehavior mInterruptedBehavior;
    private final long mOffsetInMilliseconds;
    private final String mAlexaInterface;
    private final ContentFocusBehavior mContentFocusBehavior;

    /**
     * Constant names are the literal strings stored under playBehavior. fromJson matches them
     * case-sensitively, so "enqueue" parses to null.
     */
    public enum PlayBehavior {
        REPLACE_ALL,
        ENQUEUE,
        REPLACE_ENQUEUED
    }
    public enum InterruptedBehavior {
        PAUSE,
        ATTENUATE
    }
    public enum ContentFocusBehavior {
        ACQUIRE,
        CLEAR
    }

    /**
     * Stores the arguments as given, with no null checks; the object and enum fields may be null,
     * as fromJson produces for missing enum values.
     */
    public AudioAvailableDirective(String messageId, String uri, String actionId, String contentToken, String clientId,
                                   String sessionId, ClusterInfo clusterInfo, PlayBehavior playBehavior,
                                   InterruptedBehavior interruptedBehavior, long offsetInMilliseconds, String alexaInterface,
                                   ContentFocusBehavior contentFocusBehavior) {
        super(NAME, messageId, VALUE_PAYLOAD_VERSION);
        mUri = uri;
        mActionId = actionId;
        mContentToken = contentToken;
        mClientId = clientId;
        mSessionId = sessionId;
        mClusterInfo = clusterInfo;
        mPlayBehavior = playBehavior;
        mInterruptedBehavior = interruptedBehavior;
        mOffsetInMilliseconds = offsetInMilliseconds;
        mAlexaInterface = alexaInterface;
        mContentFocusBehavior = contentFocusBehavior;
    }

    /**
     * The seven scalar keys are always put. With org.json a null value removes the key, so a null
     * uri or id is simply absent. The four optional values are added only when non-null: enums as
     * their constant name (ENQUEUE becomes "ENQUEUE"), and cluster info through its own toJson.
     */
    public static JSONObject buildPayloadJson(String uri, String actionId, String contentToken, String clientId, String sessionId, ClusterInfo clusterInfo, PlayBehavior playBehavior, InterruptedBehavior interruptedBehavior, long offsetInMilliseconds, String alexaInterface, ContentFocusBehavior contentFocusBehavior) throws JSONException {
        JSONObject json = new JSONObject().put(KEY_URI, uri)
                .put(KEY_ACTION_ID, actionId)
                .put(KEY_CONTENT_TOKEN, contentToken)
                .put(KEY_CLIENT_ID, clientId)
                .put(KEY_SESSION_ID, sessionId)
                .put(KEY_OFFSET_IN_MILLISECONDS, offsetInMilliseconds)
                .put(KEY_ALEXA_INTERFACE, alexaInterface);

        if (clusterInfo != null) {
            json.put(KEY_CLUSTER_INFO, clusterInfo.toJson());
        }
        if (playBehavior != null) {
            json.put(KEY_PLAY_BEHAVIOR, playBehavior.name());
        }
        if (interruptedBehavior!= null) {
            json.put(KEY_INTERRUPTED_BEHAVIOR, interruptedBehavior.name());
        }
        if (contentFocusBehavior != null) {
            json.put(KEY_CONTENT_FOCUS_BEHAVIOR, contentFocusBehavior.name());
        }

        return json;
    }

    public String getUri() { return mUri; }

    public String getActionId() { return mActionId; }

    public String getContentToken() { return mContentToken; }

    public String getClientId() {
        return mClientId;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    public PlayBehavior getPlayBehavior() {
        return mPlayBehavior;
    }

    public InterruptedBehavior getInterruptedBehavior() {
        return mInterruptedBehavior;
    }

    public long getOffsetInMilliseconds() { return mOffsetInMilliseconds; }

    public String getAlexaInterface() {
        return mAlexaInterface;
    }

    public ContentFocusBehavior getContentFocusBehavior() {
        return mContentFocusBehavior;
    }

    /**
     * Throws JSONException when the string is not a JSON object. Enum fields that are absent, or
     * not an exact constant name, become null rather than making the parse fail.
     */
    public static AudioAvailableDirective fromJson(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);

        String uri = JSONUtils.getString(jsonObject, KEY_URI);
        String actionId = JSONUtils.getString(jsonObject, KEY_ACTION_ID);
        String contentToken = JSONUtils.getString(jsonObject, KEY_CONTENT_TOKEN);
        String clientId = JSONUtils.getString(jsonObject, KEY_CLIENT_ID);
        String sessionId = JSONUtils.getString(jsonObject, KEY_SESSION_ID);
        // The offset is read as a long, with 0L given as the fallback value.
        long offsetInMilliseconds = JSONUtils.getLong(jsonObject, KEY_OFFSET_IN_MILLISECONDS, 0L);
        String alexaInterface = JSONUtils.getString(jsonObject, KEY_ALEXA_INTERFACE);
        ClusterInfo clusterInfo = null;

        // Cluster info is parsed only when a nested object comes back for the key.
        JSONObject clusterInfoJson = JSONUtils.getJSONObject(jsonObject, KEY_CLUSTER_INFO);
        if (clusterInfoJson != null) {
            clusterInfo = ClusterInfo.parse(clusterInfoJson);
        }

        String playBehaviorString = JSONUtils.getString(jsonObject, KEY_PLAY_BEHAVIOR);
        // The name is checked first because Enum.valueOf throws IllegalArgumentException for an
        // unknown name and NullPointerException for null. The check turns both cases into a null
        // field.
        PlayBehavior playBehavior =
                isValidPlayBehavior(playBehaviorString) ? PlayBehavior.valueOf(playBehaviorString) : null;
        String interruptedBehaviorString = JSONUtils.getString(jsonObject, KEY_INTERRUPTED_BEHAVIOR);
        InterruptedBehavior interruptedBehavior =
                isValidInterruptedBehavior(interruptedBehaviorString) ?
                        InterruptedBehavior.valueOf(interruptedBehaviorString) : null;

        String contentFocusBehaviorString = JSONUtils.getString(jsonObject, KEY_CONTENT_FOCUS_BEHAVIOR);
        ContentFocusBehavior contentFocusBehavior =
                isValidContentFocusBehavior(contentFocusBehaviorString) ?
                        ContentFocusBehavior.valueOf(contentFocusBehaviorString) : null;

        return new AudioAvailableDirective(json, uri, actionId, contentToken, clientId, sessionId, clusterInfo, playBehavior, interruptedBehavior, offsetInMilliseconds, alexaInterface, contentFocusBehavior);
    }

    /**
     * Linear scan comparing exact constant names. Null input returns false because equals(null) is
     * false, so fromJson can pass a missing value straight in.
     */
    public static boolean isValidPlayBehavior(String playBehavior) {
        for (PlayBehavior playBehaviorType : PlayBehavior.values()) {
            if (playBehaviorType.name().equals(playBehavior)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-name test for InterruptedBehavior: "PAUSE" passes, "Pause" does not.
     */
    public static boolean isValidInterruptedBehavior(String interruptedBehavior) {
        for (InterruptedBehavior interruptedBehaviorType : InterruptedBehavior.values()) {
            if (interruptedBehaviorType.name().equals(interruptedBehavior)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same exact-name test for ContentFocusBehavior; null or differently cased input returns
     * false.
     */
    public static boolean isValidContentFocusBehavior(final String contentFocusBehavior) {
        for (ContentFocusBehavior behaviorType : ContentFocusBehavior.values()) {
            if (behaviorType.name().equals(contentFocusBehavior)) {
                return true;
            }
        }
        return false;
    }
}
