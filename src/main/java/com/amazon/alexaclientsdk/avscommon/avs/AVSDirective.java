package com.amazon.alexaclientsdk.avscommon.avs;

import com.amazon.alexaclientsdk.avscommon.avs.attachment.AttachmentManagerInterface;
import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * Java handle to a native directive, built from its unparsed JSON, header, payload and the
 * attachment manager that serves its attachments.
 */
public class AVSDirective extends PlatformInterface {
    static {
        NativeLibrary.load("AVSCommon_jni");
    }

    /**
     * The header and attachment manager must be open here; their native objects are copied, so
     * they may be closed afterwards.
     */
    public AVSDirective(
            String unparsedDirective,
            AVSMessageHeader avsMessageHeader,
            String payload,
            AttachmentManagerInterface attachmentManager,
            String attachmentContextId) {
        setNativeObject(nCreate(
                unparsedDirective,
                avsMessageHeader.getNativeObject(),
                payload,
                attachmentManager.getNativeObject(),
                attachmentContextId));
    }

    /**
     * @return the message id from the directive's header, which capability agents key it by
     */
    public String getMessageId() {
        return nGetMessageId(getNativeObject());
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        nDestroy(nativeObject);
    }

    private static native long nCreate(
            String unparsedDirective,
            long avsMessageHeader,
            String payload,
            long attachmentManager,
            String attachmentContextId);
    private static native String nGetMessageId(long nativeObject);
    private static native void nDestroy(long nativeObject);
}
