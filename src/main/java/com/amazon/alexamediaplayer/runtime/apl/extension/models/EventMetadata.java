/*
 * Names an event handler and lists the properties it receives, written by Jackson as eventHandler
 * and properties; LiveDataUpdateEvent places one of these under its update key. The builder passes
 * both values to the package-private constructor.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class EventMetadata {
    @JsonProperty("eventHandler")
    private String mEventHandler;
    @JsonProperty("properties")
    private List<EventHandlerProperties> mProperties;

    EventMetadata(String mEventHandler, List<EventHandlerProperties> mProperties) {
        this.mEventHandler = mEventHandler;
        // The list reference is stored as given, with no copy, so changes the caller makes to the
        // list after build still show when the object is serialized; a null list is written as
        // null.
        this.mProperties = mProperties;
    }

    public static EventMetadataBuilder builder() {
        return new EventMetadataBuilder();
    }

    public static class EventMetadataBuilder {
        private String eventHandler;
        private List<EventHandlerProperties> properties;

        EventMetadataBuilder() {
        }

        public EventMetadata build() {
            return new EventMetadata(this.eventHandler, this.properties);
        }

        @JsonProperty("eventHandler")
        public EventMetadataBuilder eventHandler(String eventHandler) {
            this.eventHandler = eventHandler;
            return this;
        }

        @JsonProperty("properties")
        public EventMetadataBuilder properties(List<EventHandlerProperties> properties) {
            this.properties = properties;
            return this;
        }

        public String toString() {
            return "EventMetadata.EventMetadataBuilder(eventHandler=" + this.eventHandler + ", properties=" + this.properties + ")";
        }
    }
}
