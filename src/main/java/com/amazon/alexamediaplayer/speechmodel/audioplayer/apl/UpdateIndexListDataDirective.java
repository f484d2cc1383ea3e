/*
 * Parses an UpdateIndexListData directive from its JSON text into an object with final fields for
 * the presentation session, presentation and correlation tokens, list id, list version and the
 * list of operation objects. fromJson reads each field and collects the operations array element
 * by element. It then fills the nested Builder and calls build, which hands the builder to the
 * private constructor. The constructor copies the builder's fields and forwards the name, raw
 * payload and session to APLDirective. Builder.build is the only way to get an instance, and
 * fromJson is the only code shown that fills the builder.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import amazon.speech.model.utils.JSONUtils;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class representing the UpdateIndexListData directive.
 */
public class UpdateIndexListDataDirective extends APLDirective {
    private static final String PRESENTATION_TOKEN = "presentationToken";
    private static final String CORRELATION_TOKEN = "correlationToken";
    private static final String LIST_ID = "listId";
    private static final String LIST_VERSION = "listVersion";
    private static final String OPERATIONS = "operations";

    public static final String NAME = "UpdateIndexListData";

    private final String presentationToken;
    private final String correlationToken;
    private final String listId;
    private final String listVersion;
    /**
     * The list given to the builder is stored by reference and getOperations returns that same
     * list, so changes made through either are seen by the directive.
     */
    private final ArrayList<JSONObject> operations;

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

    public ArrayList<JSONObject> getOperations() {
        return operations;
    }

    /**
     * Private so instances come only from Builder.build; any field whose with-method was never
     * called is null here.
     */
    private UpdateIndexListDataDirective(Builder builder) {
        super(NAME, builder.payload, builder.presentationSession);
        this.presentationToken = builder.presentationToken;
        this.correlationToken = builder.correlationToken;
        this.listId = builder.listId;
        this.listVersion = builder.listVersion;
        this.operations = builder.operations;
    }

    /**
     * Builds UpdateIndexListDataDirective from the input.
     *
     * @param data The json input.
     * @return The UpdateIndexListDataDirective object.
     * @throws JSONException If the input json is invalid.
     */
    public static UpdateIndexListDataDirective fromJson(String data) throws JSONException {
        final Builder directiveBuilder = Builder.anExecuteCommandsDirective();

        final JSONObject json = new JSONObject(data);
        // The session is read under the literal key presentationSession rather than a named
        // constant, and the resulting object is passed to the base class as well as kept by the
        // builder.
        final PresentationSession presentationSession =
                PresentationSession.fromJsonObject(JSONUtils.getJSONObject(json, "presentationSession"));
        final String presentationToken = JSONUtils.getString(json, PRESENTATION_TOKEN);
        final String correlationToken = JSONUtils.getString(json, CORRELATION_TOKEN);
        final String listId = JSONUtils.getString(json, LIST_ID);
        final String listVersion = JSONUtils.getString(json, LIST_VERSION);

        // If JSONUtils yields null for the operations key, the loop is skipped and the directive
        // carries an empty list rather than null.
        final JSONArray operationJSONArray = JSONUtils.getJSONArray(json, OPERATIONS);
        final ArrayList<JSONObject> operations = new ArrayList<>();
        if (operationJSONArray != null) {
            for (int p = 0; p < operationJSONArray.length(); p++) {
                // JSONArray.getJSONObject throws JSONException when an element is not an object,
                // so one bad entry such as a bare number aborts the whole parse; an array of three
                // objects becomes a list of those three at indices 0 to 2 in the same order.
                operations.add(operationJSONArray.getJSONObject(p));
            }
        }

        // The whole original input string, not a rebuilt form, becomes the payload given to
        // APLDirective, so keys not read into fields above still travel with the directive.
        directiveBuilder.withPayload(data)
                .withPresentationSession(presentationSession)
                .withPresentationToken(presentationToken)
                .withCorrelationToken(correlationToken)
                .withListId(listId)
                .withListVersion(listVersion)
                .withOperations(operations);

        return directiveBuilder.build();
    }

    /**
     * Builder class for UpdateIndexListDataDirective.
     */
    public static final class Builder {
        private String payload;
        private PresentationSession presentationSession;
        private String presentationToken;
        private String correlationToken;
        private String listId;
        private String listVersion;
        private ArrayList<JSONObject> operations;

        private Builder() {
        }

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

        public Builder withOperations(ArrayList<JSONObject> operations) {
            this.operations = operations;
            return this;
        }

        public UpdateIndexListDataDirective build() {
            return new UpdateIndexListDataDirective(this);
        }
    }
}
