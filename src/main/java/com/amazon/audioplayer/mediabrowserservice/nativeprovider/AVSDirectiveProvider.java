/*
 * A lazily created singleton that builds AVS message headers and directives. It passes its
 * arguments unchanged to the SDK constructors, so callers get these objects through one shared
 * instance instead of constructing them directly.
 */
package com.amazon.audioplayer.mediabrowserservice.nativeprovider;

import com.amazon.alexaclientsdk.avscommon.avs.AVSDirective;
import com.amazon.alexaclientsdk.avscommon.avs.AVSMessageHeader;
import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentManagerInterface;

public class AVSDirectiveProvider {

    private static AVSDirectiveProvider INSTANCE;

    private AVSDirectiveProvider() {
    }

    public static AVSDirectiveProvider getInstance() {
        // The instance is created on the first call and the same object is returned on every later
        // call.
        if (INSTANCE == null) {
            INSTANCE = new AVSDirectiveProvider();
        }
        return INSTANCE;
    }

    public AVSMessageHeader createAVSMessageHeader(
        String namespace,
        String name,
        String messageId,
        String dialogRequestId,
        String payloadVersion,
        String correlationToken) {
        return new AVSMessageHeader(namespace, name, messageId, dialogRequestId, payloadVersion, correlationToken);
    }

    /**
     * Arguments go to the AVSDirective constructor in the same order; a header from
     * createAVSMessageHeader fits the header parameter.
     */
    public AVSDirective createAVSDirective(
        String unparsedDirective,
        AVSMessageHeader header,
        String payload,
        AttachmentManagerInterface attachmentMgr,
        String attachmentContextId) {
        return new AVSDirective(unparsedDirective, header, payload, attachmentMgr, attachmentContextId);
    }
}
