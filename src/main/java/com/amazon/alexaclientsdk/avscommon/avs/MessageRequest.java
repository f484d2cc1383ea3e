package com.amazon.alexaclientsdk.avscommon.avs;

import com.amazon.alexaclientsdk.internal.NativeLibrary;
import com.amazon.alexaclientsdk.internal.PlatformInterface;

/**
 * An outgoing message with its JSON content. Requests handed over by native code carry their
 * native object, which close() frees; requests built in Java hold only the JSON.
 */
public class MessageRequest extends PlatformInterface {
    static {
        // Loaded before any instance exists, since freeing a handed-over request calls nDestroy.
        NativeLibrary.load("AVSCommon_jni");
    }

    private final String jsonContent;

    public MessageRequest(String jsonContent) {
        this.jsonContent = jsonContent;
    }

    public String getJsonContent() {
        return jsonContent;
    }

    @Override
    public void destroyNativeObject(long nativeObject) {
        // Frees only the native object; jsonContent is a Java field and stays readable.
        nDestroy(nativeObject);
    }

    private static native void nDestroy(long nativeObject);
}
