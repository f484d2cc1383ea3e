package com.amazon.alexamediaplayer.ralph.adapters.audioplayerapi;

import lombok.Value;

@Value
public class MessageRequestEvent {

    Header header;
    String payload;
    /**
     * The payload's token, or an empty string if the payload has none
     */
    String audioItemToken;

    @Value
    public static class Header {
        String namespace;
        String name;
        String messageId;
        // Left null when an event is renamed for AudioPlayer 0.x
        String payloadVersion;
        /**
         * Left null when an event is renamed for AudioPlayer 0.x.
         */
        String correlationToken;
    }
}
