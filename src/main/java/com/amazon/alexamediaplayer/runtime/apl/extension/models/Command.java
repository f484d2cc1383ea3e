/*
 * Describes one command entry that Jackson writes as a JSON object with the keys name,
 * requireResponse, payload and allowFastMode. Instances come from the nested builder, whose
 * setters fill its own fields and whose build call passes them to the package-private constructor.
 * The class-level NON_NULL rule drops null fields from the output, so a command with no payload
 * simply lacks that key.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class Command {
    @JsonProperty("name")
    private String name;
    @JsonProperty("requireResponse")
    private Boolean requireResponse;
    @JsonProperty("payload")
    private String payload;
    /**
     * Primitive, so NON_NULL never drops it: a builder that never calls allowFastMode() yields
     * false in the output, unlike the boxed requireResponse, which stays null and is omitted.
     */
    @JsonProperty("allowFastMode")
    private boolean allowFastMode;

    Command(String name, Boolean requireResponse, String payload, boolean allowFastMode) {
        this.name = name;
        this.requireResponse = requireResponse;
        this.payload = payload;
        this.allowFastMode = allowFastMode;
    }

    public static CommandBuilder builder() {
        return new CommandBuilder();
    }

    public static class CommandBuilder {
        private String name;
        private Boolean requireResponse;
        private String payload;
        private boolean allowFastMode;

        CommandBuilder() {
        }

        @JsonProperty("allowFastMode")
        public CommandBuilder allowFastMode(boolean allowFastMode) {
            this.allowFastMode = allowFastMode;
            return this;
        }

        /**
         * Each call makes a new Command from the builder's current values, so one builder can
         * produce several commands that differ only in what was set between calls.
         */
        public Command build() {
            return new Command(this.name, this.requireResponse, this.payload, this.allowFastMode);
        }

        @JsonProperty("name")
        public CommandBuilder name(String name) {
            this.name = name;
            return this;
        }

        @JsonProperty("payload")
        public CommandBuilder payload(String payload) {
            this.payload = payload;
            return this;
        }

        @JsonProperty("requireResponse")
        public CommandBuilder requireResponse(Boolean requireResponse) {
            this.requireResponse = requireResponse;
            return this;
        }

        public String toString() {
            return "Command.CommandBuilder(name=" + this.name + ", requireResponse=" + this.requireResponse + ", payload=" + this.payload + ", allowFastMode=" + this.allowFastMode + ")";
        }
    }
}
