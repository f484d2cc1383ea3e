// Stand-in for the APL view host's file helpers.
package com.amazon.apl.android.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Reads the whole stream as UTF-8 text; the path only names the source in errors.
     */
    public static String readString(String filePath, InputStream input) throws IOException {
        if (input == null) {
            throw new IOException("No stream for " + filePath);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
