/*
 * Models a live data update message: the same version, method, target and name envelope as
 * EventMessage, but with an ordered list of LiveDataOperation entries in place of a payload.
 * Jackson writes each field under its annotated key, and the builder gathers all five values
 * before build hands them to the package-private constructor. No NON_NULL rule applies, so unset
 * parts are written as null.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class LiveDataUpdateMessage {
    @JsonProperty("version")
    private String version;
    /**
     * The JSON key is method even though the Java field and the builder setter use methodName.
     */
    @JsonProperty("method")
    private String methodName;
    @JsonProperty("target")
    private String target;
    @JsonProperty("name")
    private String name;
    /**
     * Serialized as a JSON array in list order; the list is kept by reference, so an empty list
     * gives operations [] and a null one gives operations null.
     */
    @JsonProperty("operations")
    private List<LiveDataOperation> operations;

    LiveDataUpdateMessage(String version, String methodName, String target, String name, List<LiveDataOperation> operations) {
        this.version = version;
        this.methodName = methodName;
        this.target = target;
        this.name = name;
        this.operations = operations;
    }

    public static LiveDataUpdateMessageBuilder builder() {
        return new LiveDataUpdateMessageBuilder();
    }

    public static class LiveDataUpdateMessageBuilder {
        private String version;
        private String methodName;
        private String target;
        private String name;
        private List<LiveDataOperation> operations;

        LiveDataUpdateMessageBuilder() {
        }

        public LiveDataUpdateMessage build() {
            return new LiveDataUpdateMessage(this.version, this.methodName, this.target, this.name, this.operations);
        }

        @JsonProperty("method")
        public LiveDataUpdateMessageBuilder methodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        @JsonProperty("name")
        public LiveDataUpdateMessageBuilder name(String name) {
            this.name = name;
            return this;
        }

        @JsonProperty("operations")
        public LiveDataUpdateMessageBuilder operations(List<LiveDataOperation> operations) {
            this.operations = operations;
            return this;
        }

        @JsonProperty("target")
        public LiveDataUpdateMessageBuilder target(String target) {
            this.target = target;
            return this;
        }

        public String toString() {
            return "LiveDataUpdateMessage.LiveDataUpdateMessageBuilder(version=" + this.version + ", methodName=" + this.methodName + ", target=" + this.target + ", name=" + this.name + ", operations=" + this.operations + ")";
        }

        @JsonProperty("version")
        public LiveDataUpdateMessageBuilder version(String version) {
            this.version = version;
            return this;
        }
    }
}
