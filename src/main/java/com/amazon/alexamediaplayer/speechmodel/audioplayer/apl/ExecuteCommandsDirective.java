/*
 * Parses an APL ExecuteCommands directive payload into an object holding the presentation session,
 * the presentation token and a list of command objects. fromJson reads the JSON and converts the
 * session through PresentationSession.fromJsonObject. It copies each element of the commands array
 * into an ArrayList and passes everything through the nested Builder. The directive's private
 * constructor then copies the builder's fields. The raw payload string goes to the APLDirective
 * base together with the session.
 */
package com.amazon.alexamediaplayer.speechmodel.audioplayer.apl;

import amazon.speech.model.utils.JSONUtils;

import com.amazon.alexamediaplayer.speechmodel.audioplayer.PresentationSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the ExecuteCommands-directive for {@link APLDirective}
 */
public class ExecuteCommandsDirective extends APLDirective {
    public static final String NAME = "ExecuteCommands";
    private static final String PRESENTATION_TOKEN = "presentationToken";
    private static final String COMMANDS = "commands";

    private final String presentationToken;
    private final ArrayList<JSONObject> commands;

    public String getPresentationToken() {
        return presentationToken;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are visible through the
     * directive.
     */
    public ArrayList<JSONObject> getCommands() {
        return commands;
    }

    /**
     * Creates a new ExecuteCommands-Directive with the given payload.
     *
     * @param builder instances to build the directive
     */
    private ExecuteCommandsDirective(Builder builder) {
        // Builder fields are read as they are with no checks, so any field left unset on the
        // builder becomes null here.
        super(NAME, builder.payload, builder.presentationSession);
        this.presentationToken = builder.presentationToken;
        this.commands = builder.commands;
    }

    /**
     * Create a {@link ExecuteCommandsDirective} from a JSON payload
     *
     * @param payload the json formatted payload
     * @return an {@link ExecuteCommandsDirective} representation of the payload
     */
    public static ExecuteCommandsDirective fromJson(String payload) throws JSONException {
        ExecuteCommandsDirective.Builder builder = Builder.anExecuteCommandsDirective();
        // Payload text that is not a JSON object makes this throw JSONException before any field
        // is read.
        JSONObject jsonObject = new JSONObject(payload);

        // PresentationSession - Required
        JSONObject presentationSessionJson = JSONUtils.getJSONObject(jsonObject, "presentationSession");
        PresentationSession presentationSession = PresentationSession.fromJsonObject(presentationSessionJson);

        // presentationToken
        String presentationToken = JSONUtils.getString(jsonObject, PRESENTATION_TOKEN);

        // JSONArray containing commands
        JSONArray commandArray = JSONUtils.getJSONArray(jsonObject, COMMANDS);
        ArrayList<JSONObject> commands = new ArrayList<>();
        // When the lookup yields null, the directive carries an empty list rather than null. An
        // element that is not a JSON object makes getJSONObject throw JSONException and fails the
        // whole parse.
        if (commandArray != null) {
            for (int i = 0; i < commandArray.length(); i++) {
                commands.add(commandArray.getJSONObject(i));
            }
        }

        // The original payload string is stored unchanged alongside the parsed fields.
        return builder
                .withPayload(payload)
                .withPresentationSession(presentationSession)
                .withPresentationToken(presentationToken)
                .withCommands(commands)
                .build();
    }

    public static final class Builder {
        private String payload;
        private PresentationSession presentationSession;
        private String presentationToken;
        private ArrayList<JSONObject> commands;

        private Builder() {
        }

        /**
         * This is the only way to obtain a Builder, since its constructor is private.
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

        public Builder withCommands(ArrayList<JSONObject> commands) {
            this.commands = commands;
            return this;
        }

        /**
         * Each call creates a new directive from the builder's current fields. The commands list
         * is shared with the builder by reference.
         */
        public ExecuteCommandsDirective build() {
            return new ExecuteCommandsDirective(this);
        }
    }
}
