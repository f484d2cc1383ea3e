package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.IOException;

/** Writes events into one Sushi file until it is rotated out for upload. */
public interface FileWriter {
    /** Closes the current file and returns it for upload, or null when it has no events. */
    SushiFile rotate() throws IOException;

    /**
     * The recorder relies on this to see events already written to the open file.
     */
    boolean fileIsEmpty();
}
