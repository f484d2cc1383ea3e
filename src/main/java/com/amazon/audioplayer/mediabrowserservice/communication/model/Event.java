package com.amazon.audioplayer.mediabrowserservice.communication.model;

import amazon.speech.simclient.Header;

import com.google.gson.JsonObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * AVS event that will be handed off to this client.
 */
@EqualsAndHashCode
@ToString
public final class Event {
    @Getter private EventHeader header;
    @Getter private JsonObject payload;

    /**
     * Extract the token associated with the track from the event.
     *
     * @return The token associated with the current track if a token was found, or null.
     */
    public String getTrackToken() {
        // Throws a NullPointerException if the event arrived without a payload; a missing "token"
        // key yields null instead.
        if (payload.has("token")) {
            // getAsString fails if "token" holds an object or array rather than a primitive.
            return payload.get("token").getAsString();
        } else {
            return null;
        }
    }

    @EqualsAndHashCode
    @ToString
    public static final class EventHeader {
        @Getter private String namespace;
        @Getter private String name;
        @Getter private String messageId;

        /**
         * Only namespace and name are carried over; messageId is dropped from the SIM header.
         */
        public Header toSimHeader() {
            return new Header(namespace, name);
        }
    }
}
