/*
 * Declares one live data entry with a name, a type and the events tied to it, serialized by
 * Jackson under name, type and events. The events value nests further: it holds an object whose
 * update key holds the handler name and its properties list, built from LiveDataUpdateEvent and
 * EventMetadata.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LiveData {
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private String type;
    /**
     * Despite the plural name this is one LiveDataUpdateEvent, not a list, so the events key holds
     * a single JSON object.
     */
    @JsonProperty("events")
    private LiveDataUpdateEvent events;

    LiveData(String name, String type, LiveDataUpdateEvent events) {
        this.name = name;
        this.type = type;
        this.events = events;
    }

    public static LiveDataBuilder builder() {
        return new LiveDataBuilder();
    }

    public static class LiveDataBuilder {
        private String name;
        private String type;
        private LiveDataUpdateEvent events;

        LiveDataBuilder() {
        }

        public LiveData build() {
            return new LiveData(this.name, this.type, this.events);
        }

        @JsonProperty("events")
        public LiveDataBuilder events(LiveDataUpdateEvent events) {
            this.events = events;
            return this;
        }

        @JsonProperty("name")
        public LiveDataBuilder name(String name) {
            this.name = name;
            return this;
        }

        public String toString() {
            return "LiveData.LiveDataBuilder(name=" + this.name + ", type=" + this.type + ", events=" + this.events + ")";
        }

        @JsonProperty("type")
        public LiveDataBuilder type(String type) {
            this.type = type;
            return this;
        }
    }
}
