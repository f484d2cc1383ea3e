package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.File;
import java.io.IOException;

// This class is NOT thread-safe.
public class FileWriterImpl implements FileWriter {

    private final SushiFormatter sushiFormatter;
    private final File writerDir;
    private LazyFileOutputStream attachedFileOutputStream;
    private SushiFile currentFile;

    public FileWriterImpl(File writerDir, SushiFile currentFile) {
        this.writerDir = writerDir;
        this.currentFile = currentFile;
        sushiFormatter = new SushiFormatter();
        attachedFileOutputStream = new LazyFileOutputStream(currentFile, true);
    }

    /**
     * A file with events that is still open is closed and handed back for upload. An open file
     * with no events, or a closed one, is deleted instead. Either way the writer has no current
     * file afterwards, and null means there is nothing to upload.
     */
    @Override
    public SushiFile rotate() throws IOException {
        if (shouldCloseFile()) {
            closeCurrentFile();
            SushiFile toUpload = currentFile;
            currentFile = null;

            return toUpload;
        } else {
            if (fileExists()) {
                currentFile.delete();
                currentFile = null;
            }
        }
        return null;
    }

    /**
     * Appends one serialized event: the file prefix goes before the first one and a comma
     * between events. Returns false when there is no open file or the write failed.
     */
    public boolean write(String event) {
        if (currentFile == null || !currentFile.isOpen()) {
            return false;
        }
        final String separator = currentFile.getEventCount() == 0 ? sushiFormatter.getFilePrefix() : ",";
        if (!writeToFile(separator + event)) {
            return false;
        }
        currentFile.incrementEventCount();
        return true;
    }

    @Override
    public boolean fileIsEmpty() {
        // No file counts as empty.
        return currentFile == null || currentFile.getEventCount() == 0;
    }

    /**
     * On IOException the error is logged and counted, and false is returned; the size is only
     * added after the bytes are written.
     */
    private boolean writeToFile(String toWrite) {
        boolean success = true;
        try {
            byte[] dataBytes = toWrite.getBytes(SushiFormatter.CHARSET);
            attachedFileOutputStream.write(dataBytes);
            currentFile.addToFileSize(dataBytes.length);
        } catch (IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Writing to file failed", e);
            InternalMetrics.logCounter("sushi_write_to_file_failed_w", 1L);
            success = false;
        }
        return success;
    }

    private boolean fileExists() {
        return currentFile != null;
    }

    /**
     * Checks if the current file satisfies any of the following conditions:
     * 1. current file exists, hasEvents && isOpen
     *
     * @return true if the current file should be closed.
     */
    private boolean shouldCloseFile() {
        // All three conditions must hold. An open file with zero events is not closed; rotate
        // deletes it instead.
        return currentFile != null && currentFile.getEventCount() > 0 && currentFile.isOpen();
    }

    private void closeCurrentFile() throws IOException {
        // The suffix is written before closing so the file holds a complete JSON object. Its
        // return value is ignored, so a failed suffix write still closes the file.
        writeToFile(sushiFormatter.getFileSuffix());
        currentFile.close();
        attachedFileOutputStream.close();
    }

}
