/*
 * Wraps a single EventMetadata under the JSON key update, giving the events object of LiveData its
 * one entry. The builder's setter is named event but is annotated with update so it lines up with
 * the field's key.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LiveDataUpdateEvent {
    @JsonProperty("update")
    private EventMetadata mEvent;

    /**
     * A null metadata is stored as is and written as update null.
     */
    LiveDataUpdateEvent(EventMetadata mEvent) {
        this.mEvent = mEvent;
    }

    public static LiveDataUpdateEventBuilder builder() {
        return new LiveDataUpdateEventBuilder();
    }

    public static class LiveDataUpdateEventBuilder {
        private EventMetadata event;

        LiveDataUpdateEventBuilder() {
        }

        public LiveDataUpdateEvent build() {
            return new LiveDataUpdateEvent(this.event);
        }

        @JsonProperty("update")
        public LiveDataUpdateEventBuilder event(EventMetadata event) {
            this.event = event;
            return this;
        }

        public String toString() {
            return "LiveDataUpdateEvent.LiveDataUpdateEventBuilder(event=" + this.event + ")";
        }
    }
}
