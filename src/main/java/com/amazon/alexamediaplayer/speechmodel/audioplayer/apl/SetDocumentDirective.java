/*
 * Parses an APL SetDocument directive into an object holding the presentation session, the
 * presentation token, the APL document, the data sources and the list of supported viewport
 * objects. fromJson reads the payload JSON and converts the session through
 * PresentationSession.fromJsonObject. It copies each supportedViewports element into a list and
 * passes the results with the raw payload through the nested Builder. The private constructor then
 * copies the builder's fields.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import amazon.speech.model.utils.JSONUtils;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the SetDocument-directive for {@link APLDirective}
 */
public class SetDocumentDirective extends APLDirective {
    public static final String NAME = "SetDocument";
    public static final String PRESENTATION_TOKEN = "presentationToken";
    private static final String DOCUMENT = "document";
    private static final String DATA_SOURCES = "datasources";
    private static final String SUPPORTED_VIEWPORTS = "supportedViewports";

    private final String presentationToken;
    /**
     * document and dataSources are kept as raw JSON objects; this class does not interpret their
     * contents.
     */
    private final JSONObject document;
    private final JSONObject dataSources;
    private final ArrayList<JSONObject> supportedViewports;

    public String getPresentationToken() {
        return presentationToken;
    }

    /**
     * Returns the stored object itself, so a caller's edits change this directive's document.
     */
    public JSONObject getDocument() {
        return document;
    }

    public JSONObject getDataSources() {
        return dataSources;
    }

    /**
     * Returns the stored list, never null after fromJson, which always supplies at least an empty
     * list.
     */
    public ArrayList<JSONObject> getSupportedViewports() {
        return supportedViewports;
    }

    /**
     * Creates a new SetDocumentDirective with the given payload.
     *
     * @param builder instances to build the directive
     */
    private SetDocumentDirective(Builder builder) {
        // Builder fields are copied with no checks, so a field left unset on the builder becomes
        // null in the directive.
        super(NAME, builder.payload, builder.presentationSession);
        this.presentationToken = builder.presentationToken;
        this.document = builder.document;
        this.dataSources = builder.dataSources;
        this.supportedViewports = builder.supportedViewports;
    }

    /**
     * Create a {@link SetDocumentDirective} from a JSON string
     *
     * @param payload the json formatted payload
     * @return a {@link SetDocumentDirective} representation of the payload
     */
    public static SetDocumentDirective fromJson(String payload) throws JSONException {
        SetDocumentDirective.Builder builder = Builder.aSetDocumentDirective();
        // Payload text that is not a JSON object throws JSONException here.
        JSONObject jsonObject = new JSONObject(payload);

        // The list is created before any lookups, so the directive always gets a list, which stays
        // empty when no viewport array is found.
        ArrayList<JSONObject> supportedViewports = new ArrayList<>();
        String presentationToken = JSONUtils.getString(jsonObject, PRESENTATION_TOKEN);

        // PresentationSession - Required
        JSONObject presentationSessionJson = JSONUtils.getJSONObject(jsonObject, "presentationSession");
        PresentationSession presentationSession = PresentationSession.fromJsonObject(presentationSessionJson);

        // Document - Required
        JSONObject documentJsonObject = JSONUtils.getJSONObject(jsonObject, DOCUMENT);

        // Data-sources - Optional
        JSONObject dataSources = JSONUtils.getJSONObject(jsonObject, DATA_SOURCES);

        // Supported-viewports - Required must be provided
        JSONArray supportedViewportsArray = JSONUtils.getJSONArray(jsonObject, SUPPORTED_VIEWPORTS);
        // When the lookup yields null, the list stays empty. An element that is not a JSON object
        // throws JSONException from getJSONObject and fails the parse.
        if (supportedViewportsArray != null) {
            for (int i = 0; i < supportedViewportsArray.length(); i++) {
                supportedViewports.add(supportedViewportsArray.getJSONObject(i));
            }
        }

        // Whatever the lookups returned, null included, is passed on to the builder unchanged,
        // together with the original payload string.
        return builder
                .withPayload(payload)
                .withPresentationSession(presentationSession)
                .withPresentationToken(presentationToken)
                .withDocument(documentJsonObject)
                .withDataSources(dataSources)
                .withSupportedViewports(supportedViewports)
                .build();
    }

    public static final class Builder {
        private String payload;
        private PresentationSession presentationSession;
        private String presentationToken;
        private JSONObject document;
        private JSONObject dataSources;
        private ArrayList<JSONObject> supportedViewports;

        private Builder() {
        }

        /**
         * This is the only entry point to the Builder, as its constructor is private.
         */
        public static Builder aSetDocumentDirective() {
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

        public Builder withDocument(JSONObject document) {
            this.document = document;
            return this;
        }

        public Builder withDataSources(JSONObject dataSources) {
            this.dataSources = dataSources;
            return this;
        }

        public Builder withSupportedViewports(ArrayList<JSONObject> supportedViewports) {
            this.supportedViewports = supportedViewports;
            return this;
        }

        /**
         * Each call creates a new directive from the builder's current fields. The viewport list
         * and the JSON objects are shared by reference, not copied.
         */
        public SetDocumentDirective build() {
            return new SetDocumentDirective(this);
        }
    }
}
