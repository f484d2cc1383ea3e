package com.amazon.alexamediaplayer.avssdk;

import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MessageSenderInterface;

/**
 * This class implements {@link MessageSenderInterface} and delegates the sendMessage
 * calls into Java where the {@link JavaMessageSender} will be invoked.
 */
public class MessageSenderProxy extends MessageSenderInterface {
    private final JavaMessageSender javaMessageSender;

    public MessageSenderProxy(JavaMessageSender javaMessageSender) {
        this.javaMessageSender = javaMessageSender;
    }

    @Override
    public void sendMessage(MessageRequest request) {
        // Each request is passed straight through to the Java-side sender with no checks or
        // queuing.
        this.javaMessageSender.handleIncomingMessageRequest(request);
    }

    /**
     * Implemented by the caller to receive each message request that reaches sendMessage.
     */
    public interface JavaMessageSender {
        void handleIncomingMessageRequest(MessageRequest request);
    }
}
