/*
 * Holds one entry of an event handler's properties list: a name and an update flag, written by
 * Jackson under the keys name and update even though the fields carry an m prefix. EventMetadata
 * collects these in a list, and outside the package the nested builder is the way to create one.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class EventHandlerProperties {
    @JsonProperty("name")
    private String mName;
    @JsonProperty("update")
    private boolean mUpdate;

    EventHandlerProperties(String mName, boolean mUpdate) {
        this.mName = mName;
        this.mUpdate = mUpdate;
    }

    public static EventHandlerPropertiesBuilder builder() {
        return new EventHandlerPropertiesBuilder();
    }

    public static class EventHandlerPropertiesBuilder {
        private String name;
        /**
         * Defaults to false, so an entry built without calling update() is written with update
         * false.
         */
        private boolean update;

        EventHandlerPropertiesBuilder() {
        }

        public EventHandlerProperties build() {
            return new EventHandlerProperties(this.name, this.update);
        }

        @JsonProperty("name")
        public EventHandlerPropertiesBuilder name(String name) {
            this.name = name;
            return this;
        }

        public String toString() {
            return "EventHandlerProperties.EventHandlerPropertiesBuilder(name=" + this.name + ", update=" + this.update + ")";
        }

        @JsonProperty("update")
        public EventHandlerPropertiesBuilder update(boolean update) {
            this.update = update;
            return this;
        }
    }
}
