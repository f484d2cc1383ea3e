/*
 * Wraps a FileOutputStream on a SushiFile's backing file that is opened only at the first write,
 * so a writer that never writes opens no stream.
 */
package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class LazyFileOutputStream {
    private final SushiFile supportFile;
    private final boolean append;
    private FileOutputStream fileOutputStream;

    LazyFileOutputStream(SushiFile supportFile, boolean append) {
        this.supportFile = supportFile;
        this.append = append;
        fileOutputStream = null;
    }

    public void write(byte[] dataBytes) throws IOException {
        // Opens in append or overwrite mode per the constructor flag; with a null SushiFile every
        // write throws FileNotFoundException instead.
        if (fileOutputStream == null && supportFile != null) {
            fileOutputStream = new FileOutputStream(supportFile.getSupportFile(), append);
        } else if (fileOutputStream == null) {
            throw new FileNotFoundException("LazyFileOutputStream can't open a stream for a null" +
                    " support file.");
        }
        fileOutputStream.write(dataBytes);
    }

    public void close() throws IOException {
        // A stream that was never opened needs no closing; the field is not cleared, so a later
        // write reuses the closed stream and fails with IOException.
        if (fileOutputStream != null) {
            fileOutputStream.close();
        }
    }
}
