/*
 * Parses a Sushi file name of the form version_fileId_region into its three parts and returns null
 * when the name does not fit; the getters then read the stored parts.
 */
package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.util.Locale;

public class FileWriterNameFormatter {
    private String version;
    private long fileId;
    private Region region;

    private FileWriterNameFormatter(){}

    public static FileWriterNameFormatter fromFileName(final String fileName) {
        FileWriterNameFormatter fileWriterNameFormatter = new FileWriterNameFormatter();

        try {
            // The limit of 3 keeps any further underscores in the region part: "a_12_b_c" splits
            // into "a", "12" and "b_c". A name with fewer than two underscores gives fewer parts
            // and so null.
            String[] split = fileName.split("_", 3);
            if (split.length != 3) {
                return null;
            }
            fileWriterNameFormatter.version = split[0];
            fileWriterNameFormatter.fileId = Long.parseLong(split[1]);
            fileWriterNameFormatter.region = Region.getRegionFromString(split[2]);

        } catch (IllegalArgumentException e) {
            LogcatProxy.log(LogLevel.ERROR,
                    String.format(Locale.US, "Failed to parse the file name for sushi file writer "
                            + "with fileName=%s", fileName), e);
            return null;
        }

        return fileWriterNameFormatter;
    }

    public long getFileId() {
        return fileId;
    }

    public Region getRegion() {
        return region;
    }

    public String getFileVersion() {
        return version;
    }
}
