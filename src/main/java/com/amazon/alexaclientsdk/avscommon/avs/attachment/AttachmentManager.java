package com.amazon.alexaclientsdk.avscommon.avs.attachment;

/**
 * The default attachment manager; each instance owns a new native manager.
 */
public class AttachmentManager extends AttachmentManagerInterface {
    public AttachmentManager() {
        // A fresh native manager per instance; AttachmentManagerInterface frees it.
        setNativeObject(nCreate());
    }

    private static native long nCreate();
}
