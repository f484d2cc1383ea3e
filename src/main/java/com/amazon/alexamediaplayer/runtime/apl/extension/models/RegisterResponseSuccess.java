/*
 * Models the success reply to a registration, carrying method, version, token, an Environment and
 * a Schema, written by Jackson under those keys. The builder collects the parts, including the
 * nested Environment and Schema made by their own builders, and build passes them to the
 * package-private constructor. The class-level NON_NULL rule drops any field left null, so a reply
 * built without a schema has no schema key at all.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class RegisterResponseSuccess {
    @JsonProperty("method")
    private String method;
    @JsonProperty("version")
    private String version;
    @JsonProperty("token")
    private String token;
    /**
     * Only this outer level drops nulls; Environment has no NON_NULL rule, so an Environment with
     * an unset version still writes version null inside it.
     */
    @JsonProperty("environment")
    private Environment environment;
    @JsonProperty("schema")
    private Schema schema;

    RegisterResponseSuccess(String method, String version, String token, Environment environment, Schema schema) {
        this.method = method;
        this.version = version;
        this.token = token;
        this.environment = environment;
        this.schema = schema;
    }

    public static RegisterResponseSuccessBuilder builder() {
        return new RegisterResponseSuccessBuilder();
    }

    public static class RegisterResponseSuccessBuilder {
        private String method;
        private String version;
        private String token;
        private Environment environment;
        private Schema schema;

        RegisterResponseSuccessBuilder() {
        }

        public RegisterResponseSuccess build() {
            return new RegisterResponseSuccess(this.method, this.version, this.token, this.environment, this.schema);
        }

        @JsonProperty("environment")
        public RegisterResponseSuccessBuilder environment(Environment environment) {
            this.environment = environment;
            return this;
        }

        @JsonProperty("method")
        public RegisterResponseSuccessBuilder method(String method) {
            this.method = method;
            return this;
        }

        @JsonProperty("schema")
        public RegisterResponseSuccessBuilder schema(Schema schema) {
            this.schema = schema;
            return this;
        }

        public String toString() {
            // Reads the builder's own fields; Environment and Schema don't override toString, so
            // those two appear as class name and hash code rather than their contents.
            return "RegisterResponseSuccess.RegisterResponseSuccessBuilder(method=" + this.method + ", version=" + this.version + ", token=" + this.token + ", environment=" + this.environment + ", schema=" + this.schema + ")";
        }

        @JsonProperty("token")
        public RegisterResponseSuccessBuilder token(String token) {
            this.token = token;
            return this;
        }

        @JsonProperty("version")
        public RegisterResponseSuccessBuilder version(String version) {
            this.version = version;
            return this;
        }
    }
}
