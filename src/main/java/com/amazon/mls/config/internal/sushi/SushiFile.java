package com.amazon.mls.config.internal.sushi;

import java.io.File;

/**
 * A file of Sushi events named "version_fileId_region", with its event count, size and whether
 * it is still open for writing.
 */
public class SushiFile {
    private final File supportFile;
    private int eventCount;
    private long fileSize;
    private boolean open = true;

    public SushiFile(File supportFile) {
        this.supportFile = supportFile;
        // The size starts from the bytes already on disk, while the event count starts at zero.
        fileSize = supportFile.length();
    }

    public File getSupportFile() {
        return supportFile;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void incrementEventCount() {
        eventCount++;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void addToFileSize(long bytes) {
        fileSize += bytes;
    }

    public boolean isOpen() {
        return open;
    }

    public void close() {
        open = false;
    }

    /**
     * Marks the file closed even when the delete fails, and returns File.delete's result.
     */
    public boolean delete() {
        open = false;
        return supportFile.delete();
    }
}
