/*
 * Models an outgoing event message envelope with version, method, target, name and a free-form
 * payload, serialized by Jackson under those keys. The builder collects each part and build passes
 * them in one call to the package-private constructor. Nothing here omits nulls, so every unset
 * key appears in the JSON as null.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EventMessage {
    @JsonProperty("version")
    private String version;
    @JsonProperty("method")
    private String methodName;
    @JsonProperty("target")
    private String target;
    @JsonProperty("name")
    private String name;
    @JsonProperty("payload")
    private Object payload;

    EventMessage(String version, String methodName, String target, String name, Object payload) {
        this.version = version;
        this.methodName = methodName;
        this.target = target;
        this.name = name;
        this.payload = payload;
    }

    public static EventMessageBuilder builder() {
        return new EventMessageBuilder();
    }

    public static class EventMessageBuilder {
        private String version;
        private String methodName;
        private String target;
        private String name;
        private Object payload;

        EventMessageBuilder() {
        }

        public EventMessage build() {
            return new EventMessage(this.version, this.methodName, this.target, this.name, this.payload);
        }

        @JsonProperty("method")
        public EventMessageBuilder methodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        @JsonProperty("name")
        public EventMessageBuilder name(String name) {
            this.name = name;
            return this;
        }

        @JsonProperty("payload")
        public EventMessageBuilder payload(Object payload) {
            this.payload = payload;
            return this;
        }

        @JsonProperty("target")
        public EventMessageBuilder target(String target) {
            this.target = target;
            return this;
        }

        public String toString() {
            return "EventMessage.EventMessageBuilder(version=" + this.version + ", methodName=" + this.methodName + ", target=" + this.target + ", name=" + this.name + ", payload=" + this.payload + ")";
        }

        @JsonProperty("version")
        public EventMessageBuilder version(String version) {
            this.version = version;
            return this;
        }
    }
}
