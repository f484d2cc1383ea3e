/*
 * Parses an APL SendIndexListData directive into an object carrying the session, the presentation
 * and correlation tokens, the list id and version, three index values and the item objects.
 * fromJson reads the payload JSON and converts the session via PresentationSession.fromJsonObject.
 * It then reads the string fields, reads each index with a fallback of -1 and copies the items
 * array into a list. All of it passes through the nested Builder into the private constructor. A
 * LoadIndexListDataEvent carries this directive's correlation token and list id back when it asks
 * for more items.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import amazon.speech.model.utils.JSONUtils;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the SendIndexListData-directive for {@link APLDirective}
 */
public class SendIndexListDataDirective extends APLDirective {
    protected static final String TAG = "AMP-Directives";
    private static final NiceLogger LOGGER = NiceLogger.forClass(TAG, SendIndexListDataDirective.class);
    public static final String NAME = "SendIndexListData";
    private static final String PRESENTATION_TOKEN = "presentationToken";
    private static final String CORRELATION_TOKEN = "correlationToken";
    private static final String LIST_ID = "listId";
    private static final String LIST_VERSION = "listVersion";
    private static final String START_INDEX = "startIndex";
    private static final String MINIMUM_INCLUSIVE_INDEX = "minimumInclusiveIndex";
    private static final String MAXIMUM_EXCLUSIVE_INDEX = "maximumExclusiveIndex";
    private static final String ITEMS = "items";
    /**
     * Passed as the fallback to each index lookup, and it matches the initial values in fromJson.
     * An index that is not supplied therefore reads back as -1.
     */
    private static final int DEFAULT_INDEX = -1;

    private final String presentationToken;
    private final String correlationToken;
    private final String listId;
    private final String listVersion;
    private final int startIndex;
    /**
     * Read from minimumInclusiveIndex in the payload. Like maxExclusiveIndex, it stays -1 when
     * fromJson cannot read it.
     */
    private final int minInclusiveIndex;
    private final int maxExclusiveIndex;
    private final ArrayList<JSONObject> items;

    public String getPresentationToken() {
        return presentationToken;
    }

    public String getCorrelationToken() {
        return correlationToken;
    }

    public String getListId() {
        return listId;
    }

    public String getListVersion() {
        return listVersion;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getMinimumInclusiveIndex() {
        return minInclusiveIndex;
    }

    public int getMaximumExclusiveIndex() {
        return maxExclusiveIndex;
    }

    public ArrayList<JSONObject> getItems() {
        // Returns the stored list itself, so a caller's changes show through the directive.
        return items;
    }

    /**
     * Creates a new SendIndexListData-Directive with the given payload.
     *
     * @param builder instances to build the directive
     */
    private SendIndexListDataDirective(Builder builder) {
        // Copies builder fields with no checks. Used directly, a Builder leaves unset int fields
        // at 0, not -1. fromJson always sets all three index fields.
        super(NAME, builder.payload, builder.presentationSession);
        this.presentationToken = builder.presentationToken;
        this.correlationToken = builder.correlationToken;
        this.listId = builder.listId;
        this.listVersion = builder.listVersion;
        this.startIndex = builder.startIndex;
        this.minInclusiveIndex = builder.minInclusiveIndex;
        this.maxExclusiveIndex = builder.maxExclusiveIndex;
        this.items = builder.items;
    }

    /**
     * Create a {@link SendIndexListDataDirective} from a JSON payload
     *
     * @param payload the json formatted payload
     * @return an {@link SendIndexListDataDirective} representation of the payload
     */
    public static SendIndexListDataDirective fromJson(String payload) throws JSONException {
        SendIndexListDataDirective.Builder builder = Builder.anExecuteCommandsDirective();
        // Payload text that is not a JSON object throws JSONException here, before any field is
        // read.
        JSONObject jsonObject = new JSONObject(payload);

        // PresentationSession - Required
        JSONObject presentationSessionJson = JSONUtils.getJSONObject(jsonObject, "presentationSession");
        PresentationSession presentationSession = PresentationSession.fromJsonObject(presentationSessionJson);
        // presentationToken, correlationToken, listId, listVersion Required must be provided
        String presentationToken = JSONUtils.getString(jsonObject, PRESENTATION_TOKEN);
        String correlationToken = JSONUtils.getString(jsonObject, CORRELATION_TOKEN);
        String listId = JSONUtils.getString(jsonObject, LIST_ID);
        String listVersion = JSONUtils.getString(jsonObject, LIST_VERSION);

        // Optional value are set to default
        int startIndex = -1;
        // All three indexes start at -1, so an index whose lookup throws keeps that value.
        int minInclusiveIndex = -1;
        int maxExclusiveIndex = -1;
        // Each index is read in its own try block, so a failure on one index does not discard the
        // others. For example, if reading startIndex throws while the bounds are 0 and 20, the
        // directive holds -1, 0 and 20.
        try {
            startIndex = JSONUtils.getInt(jsonObject, START_INDEX, DEFAULT_INDEX);
        } catch (JSONException e) {
            // ignore if missing (defaults to -1)
        }
        try {
            minInclusiveIndex = JSONUtils.getInt(jsonObject, MINIMUM_INCLUSIVE_INDEX, DEFAULT_INDEX);
        } catch (JSONException e) {
            // ignore if missing (defaults to -1)
        }
        try {
            maxExclusiveIndex = JSONUtils.getInt(jsonObject, MAXIMUM_EXCLUSIVE_INDEX, DEFAULT_INDEX);
        } catch (JSONException e) {
            // ignore if missing (defaults to -1)
        }

        // items
        JSONArray itemsJsonArray = JSONUtils.getJSONArray(jsonObject, ITEMS);
        ArrayList<JSONObject> items = new ArrayList<>();
        // A null items array gives an empty list. An element that is not a JSON object makes
        // getJSONObject throw JSONException, which fails the whole parse.
        if (itemsJsonArray != null) {
            for (int i = 0; i < itemsJsonArray.length(); i++) {
                items.add(itemsJsonArray.getJSONObject(i));
            }
        }

        // The raw payload is kept unchanged next to the parsed fields and is passed to the
        // APLDirective base.
        return builder
                .withPayload(payload)
                .withPresentationSession(presentationSession)
                .withPresentationToken(presentationToken)
                .withCorrelationToken(correlationToken)
                .withListId(listId)
                .withListVersion(listVersion)
                .withStartIndex(startIndex)
                .withMinInclusiveIndex(minInclusiveIndex)
                .withMaxExclusiveIndex(maxExclusiveIndex)
                .withItems(items)
                .build();
    }

    public static final class Builder {
        private String payload;
        private PresentationSession presentationSession;
        private String presentationToken;
        private String correlationToken;
        private String listId;
        private String listVersion;
        private int startIndex;
        private int minInclusiveIndex;
        private int maxExclusiveIndex;
        private ArrayList<JSONObject> items;

        private Builder() {
        }

        /**
         * This is the only way to create this Builder, since its constructor is private.
         */
        public static Builder anExecuteCommandsDirective() {
            return new Builder();
        }

        public Builder withPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder withPresentationSession(PresentationSession presentationSession) {
            this.presentationSession = presentationSession;
            return this;
        }

        public Builder withPresentationToken(String presentationToken) {
            this.presentationToken = presentationToken;
            return this;
        }

        public Builder withCorrelationToken(String correlationToken) {
            this.correlationToken = correlationToken;
            return this;
        }

        public Builder withListId(String listId) {
            this.listId = listId;
            return this;
        }

        public Builder withListVersion(String listVersion) {
            this.listVersion = listVersion;
            return this;
        }

        public Builder withStartIndex(int startIndex) {
            this.startIndex = startIndex;
            return this;
        }

        public Builder withMinInclusiveIndex(int minInclusiveIndex) {
            this.minInclusiveIndex = minInclusiveIndex;
            return this;
        }

        public Builder withMaxExclusiveIndex(int maxExclusiveIndex) {
            this.maxExclusiveIndex = maxExclusiveIndex;
            return this;
        }

        public Builder withItems(ArrayList<JSONObject> items) {
            this.items = items;
            return this;
        }

        /**
         * Each call builds a new directive from the current fields. The items list is shared by
         * reference, not copied.
         */
        public SendIndexListDataDirective build() {
            return new SendIndexListDataDirective(this);
        }
    }
}
