/*
 * Serves local content URIs to APL as UTF-8 bytes, reading the stream as text through APL's
 * FileUtils.
 */
package com.amazon.alexamediaplayer.runtime.network;

import android.content.ContentResolver;
import android.net.Uri;

import com.amazon.apl.android.content.LocalContentRequestHandler;
import com.amazon.apl.android.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class NpsLocalContentRequestHandler extends LocalContentRequestHandler<byte[]> {

    /***
     * LocalContentRequestHandler to return the response of type byte[]
     *
     * @param contentResolver to access localized content
     */
    public NpsLocalContentRequestHandler(final ContentResolver contentResolver) {
        super(contentResolver);
    }

    @Override
    public byte[] getResponse(final InputStream input, final Uri uri) throws IOException {
        // The URI path is passed to readString together with the stream, and the resulting text is
        // encoded back to UTF-8 bytes.
        final String filePath = uri.getPath();
        return FileUtils.readString(filePath, input).getBytes(StandardCharsets.UTF_8);
    }
}
