/*
 * Sends nothing: every request passed to `sendMessage` is ignored, without any response or
 * callback.
 */
package com.amazon.spotify.mediabrowserservice;

import com.amazon.alexaclientsdk.avscommon.avs.MessageRequest;
import com.amazon.alexaclientsdk.avscommon.sdkinterfaces.MessageSenderInterface;

public class SpotifyMessageSender extends MessageSenderInterface {
    @Override
    public void sendMessage(MessageRequest request) {
        // do nothing
    }
}
