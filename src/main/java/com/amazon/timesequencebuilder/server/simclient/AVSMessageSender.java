/*
 * Sends SDK message requests as events through the event client. The request's JSON is parsed on
 * the caller's thread, and its event object is mapped into a header plus a payload. The send is
 * then posted to the handler, and the request is closed whatever happens.
 */
package com.amazon.timesequencebuilder.server.simclient;

import amazon.speech.simclient.common.HandlerWrapper;
import amazon.speech.simclient.event.EventClient;
import amazon.speech.simclient.event.EventMetadata;

import android.util.Log;

import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.timesequencebuilder.server.avssdk.MessageSenderProxy;
import com.amazon.timesequencebuilder.server.utils.LogTag;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class AVSMessageSender implements MessageSenderProxy.JavaMessageSender {
    private static final String TAG = LogTag.forClass(AVSMessageSender.class);
    private final EventClient eventClient;
    private final HandlerWrapper handler;
    private final Gson gson;

    public AVSMessageSender(EventClient eventClient, HandlerWrapper handler) {
        this.eventClient = eventClient;
        this.handler = handler;
        this.gson = new GsonBuilder().create();
    }

    @Override
    public void handleIncomingMessageRequest(MessageRequest messageRequest) {
        try {
            JsonObject outerJson =
                    gson.fromJson(messageRequest.getJsonContent(), JsonObject.class);
            // Only the object under the "event" key is mapped. Gson fills the private fields by
            // name, so the JSON keys must be header, payload, name and namespace.
            final Message message = gson.fromJson(outerJson.getAsJsonObject("event"), Message.class);
            Log.d(TAG, "Sending event: " + message.toString());
            // The runnable captures only the parsed message, not the request, so it still works
            // after the request is closed below.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    eventClient.sendEvent(message.header.toSimMetadata(), message.payload.toString());
                }
            });
        } finally {
            // Closing in finally releases the request even when parsing throws. Because of this,
            // the request must not be used after this method returns.
            messageRequest.close();
        }
    }

    /**
     * Data holder class for a properly formatted event. Used for deserialization.
     */
    public static class Message {
        /**
         * The header becomes the event metadata (namespace, name), and the payload is sent as its
         * JSON text.
         */
        private Header header;
        private JsonObject payload;

        public static class Header {
            private String name;
            private String namespace;

            public EventMetadata toSimMetadata() {
                return new EventMetadata(namespace, name);
            }
        }
    }
}
