/*
 * Bridges the SDK's message-sender callback to a plain Java handler. Each sendMessage call is
 * passed unchanged to the JavaMessageSender given at construction. The proxy keeps no other state
 * and never closes the request, so closing it is the handler's job.
 */
package com.amazon.timesequencebuilder.server.avssdk;

import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MessageSenderInterface;

public class MessageSenderProxy extends MessageSenderInterface {
    private final JavaMessageSender javaMessageSender;

    public MessageSenderProxy(JavaMessageSender javaMessageSender) {
        this.javaMessageSender = javaMessageSender;
    }

    @Override
    public void sendMessage(MessageRequest messageRequest) {
        this.javaMessageSender.handleIncomingMessageRequest(messageRequest);
    }

    public interface JavaMessageSender {
        void handleIncomingMessageRequest(MessageRequest messageRequest);
    }
}
