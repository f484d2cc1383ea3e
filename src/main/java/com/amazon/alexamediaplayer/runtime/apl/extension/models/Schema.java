/*
 * Describes an extension schema: its type, version and uri, the custom types it defines, the
 * events it offers, its commands and its live data entries. Jackson writes each under the
 * annotated key, omitting any left null under the class-level NON_NULL rule, and ignoreUnknown
 * makes it skip keys it doesn't recognize when reading JSON into this type. The builder gathers
 * the seven values and build passes them, uncopied, to the package-private constructor.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Schema {
    @JsonProperty("type")
    private String type;
    @JsonProperty("version")
    private String version;
    @JsonProperty("uri")
    private String uri;
    @JsonProperty("types")
    private List<Type> types;
    /**
     * The Java name is event but the JSON key is events; each entry is a flat map of string keys
     * to string values, written as one JSON object per list element.
     */
    @JsonProperty("events")
    private List<Map<String, String>> event;
    /**
     * Each Command applies its own NON_NULL rule, so a command with no payload lacks that key
     * inside this array too.
     */
    @JsonProperty("commands")
    private List<Command> commands;
    @JsonProperty("liveData")
    private List<LiveData> liveData;

    Schema(String type, String version, String uri, List<Type> types, List<Map<String, String>> event, List<Command> commands, List<LiveData> liveData) {
        this.type = type;
        this.version = version;
        this.uri = uri;
        this.types = types;
        this.event = event;
        this.commands = commands;
        this.liveData = liveData;
    }

    public static SchemaBuilder builder() {
        return new SchemaBuilder();
    }

    public static class SchemaBuilder {
        private String type;
        private String version;
        private String uri;
        private List<Type> types;
        private List<Map<String, String>> event;
        private List<Command> commands;
        private List<LiveData> liveData;

        SchemaBuilder() {
        }

        public Schema build() {
            return new Schema(this.type, this.version, this.uri, this.types, this.event, this.commands, this.liveData);
        }

        @JsonProperty("commands")
        public SchemaBuilder commands(List<Command> commands) {
            this.commands = commands;
            return this;
        }

        @JsonProperty("events")
        public SchemaBuilder event(List<Map<String, String>> event) {
            this.event = event;
            return this;
        }

        @JsonProperty("liveData")
        public SchemaBuilder liveData(List<LiveData> liveData) {
            this.liveData = liveData;
            return this;
        }

        public String toString() {
            // The list fields print with the list's own toString, but Type, Command and LiveData
            // don't override toString, so their elements appear as class name and hash code.
            return "Schema.SchemaBuilder(type=" + this.type + ", version=" + this.version + ", uri=" + this.uri + ", types=" + this.types + ", event=" + this.event + ", commands=" + this.commands + ", liveData=" + this.liveData + ")";
        }

        @JsonProperty("type")
        public SchemaBuilder type(String type) {
            this.type = type;
            return this;
        }

        @JsonProperty("types")
        public SchemaBuilder types(List<Type> types) {
            this.types = types;
            return this;
        }

        @JsonProperty("uri")
        public SchemaBuilder uri(String uri) {
            this.uri = uri;
            return this;
        }

        @JsonProperty("version")
        public SchemaBuilder version(String version) {
            this.version = version;
            return this;
        }
    }
}
