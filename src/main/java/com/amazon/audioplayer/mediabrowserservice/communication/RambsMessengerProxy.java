package com.amazon.audioplayer.mediabrowserservice.communication;

import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MessageSenderInterface;

/**
 * A proxy for the interaction with the SDK-exposed {@link MessageSenderInterface}.
 *
 * In our case we are interested in {@link MessageSenderInterface#sendMessage(MessageRequest)} only.
 * This is used to pass messages from the AudioPlayer to the {@link RambsSimAdapter}.
 */
public class RambsMessengerProxy extends MessageSenderInterface {

    RambsSimAdapter rambsSimAdapter;

    public void setRambsSimAdapter(RambsSimAdapter rambsSimAdapter) throws IllegalStateException {
        // The adapter can be set only once; a second call throws.
        if (this.rambsSimAdapter != null) {
            throw new IllegalStateException("Called setRambsSimAdapter when non-null RambsSimAdapter has already been set.");
        }
        this.rambsSimAdapter = rambsSimAdapter;
    }

    @Override
    public void sendMessage(MessageRequest request) {
        // Messages sent before an adapter is set are dropped silently, and the request is not
        // closed here.
        if (rambsSimAdapter != null) {
            this.rambsSimAdapter.handleIncomingMessageRequest(request);
        }
    }
}
