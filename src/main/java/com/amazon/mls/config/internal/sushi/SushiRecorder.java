/*
 * Collects serialized events for one source-group folder and turns them into uploadable Sushi
 * files. record only adds to the buffer; flush writes the buffer through FileWriterImpl, opening a
 * new numbered file when none is open or the current one has reached the formatter's size, and
 * then trims storage. upload flushes, closes the open file and posts the closed files in file-id
 * order through SushiFileUploader. Every public method locks the instance, so these calls never
 * interleave.
 */
package com.amazon.mls.config.internal.sushi;

import android.content.Context;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.sushi.uploader.SushiFileUploader;
import com.amazon.mls.config.internal.sushi.writer.FileWriterImpl;
import com.amazon.mls.config.internal.sushi.writer.FileWriterNameFormatter;
import com.amazon.mls.config.internal.sushi.writer.SushiFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Buffers the serialized events of one source group and writes them into Sushi files in the
 * folder parentDir/sourceGroup, one open file at a time; a file is closed when it reaches the
 * formatter's size or when an upload begins. Closed files are uploaded oldest first and deleted
 * once sent; past maxStorageBytes the oldest closed files are dropped. One instance per folder.
 */
public class SushiRecorder {
    static final String FILE_VERSION = "1";
    /**
     * Recorders keyed by absolute folder path; read and written only inside the static
     * synchronized factory.
     */
    private static final Map<String, SushiRecorder> INSTANCES = new HashMap<>();

    private final File dir;
    private final long maxStorageBytes;
    private final Region region;
    private final SushiFormatter formatter = new SushiFormatter();
    private final SushiFileUploader uploader = new SushiFileUploader();
    private final List<String> buffer = new ArrayList<>();
    private FileWriterImpl writer;
    private SushiFile currentFile;
    /**
     * Id for the next new file name; it starts past the highest id found on disk, so new names
     * don't collide with files left by earlier runs.
     */
    private long nextFileId;

    public static synchronized SushiRecorder getSushiRecorderInstance(File parentDir, String sourceGroup,
                                                                      long maxStorageBytes, Context context) {
        final File dir = new File(parentDir, sourceGroup);
        // A later call for the same folder gets the existing recorder, which keeps the
        // maxStorageBytes given first.
        SushiRecorder recorder = INSTANCES.get(dir.getAbsolutePath());
        if (recorder == null) {
            recorder = new SushiRecorder(dir, sourceGroup, maxStorageBytes);
            INSTANCES.put(dir.getAbsolutePath(), recorder);
        }
        return recorder;
    }

    private SushiRecorder(File dir, String sourceGroup, long maxStorageBytes) {
        this.dir = dir;
        this.maxStorageBytes = maxStorageBytes;
        // sourceGroup may be a region id or constant name, such as "us-east-1" or "US_EAST_1"; any
        // other group, for example "default", is recorded as US_EAST_1.
        Region groupRegion;
        try {
            groupRegion = Region.getRegionFromString(sourceGroup);
        } catch (IllegalArgumentException e) {
            groupRegion = Region.US_EAST_1;
        }
        region = groupRegion;
        // A folder that can't be created is only logged; listing it later then yields no files.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LogcatProxy.log(LogLevel.ERROR, "Cannot create Sushi folder " + dir);
        }
        // Files left open by an earlier process get their suffix so they can be uploaded.
        for (File file : closedFiles()) {
            // Example: leftover files 1_4_us-east-1 and 1_7_us-east-1 leave nextFileId at 8.
            nextFileId = Math.max(nextFileId, FileWriterNameFormatter.fromFileName(file.getName()).getFileId() + 1);
            completeFile(file);
        }
    }

    public synchronized void record(String event) {
        buffer.add(event);
    }

    /** Writes the buffered events into the current file. */
    public synchronized void flush() {
        for (String event : buffer) {
            // The size test runs before each write, so a file is replaced only once it has reached
            // the limit; new names follow FILE_VERSION_id_region, for example 1_8_us-east-1.
            if (writer == null || currentFile.getFileSize() >= formatter.getMaxFileSizeBytes()) {
                closeCurrentFile();
                currentFile = new SushiFile(new File(dir, FILE_VERSION + "_" + nextFileId++ + "_" + region.getId()));
                writer = new FileWriterImpl(dir, currentFile);
            }
            if (!writer.write(event)) {
                // A failed write loses only that event; the buffer is still cleared below.
                InternalMetrics.logCounter("sushi_event_dropped_w");
            }
        }
        buffer.clear();
        dropOldFilesOverLimit();
    }

    public synchronized boolean hasEventsReadyForUpload() {
        return !buffer.isEmpty() || (writer != null && !writer.fileIsEmpty()) || !closedFiles().isEmpty();
    }

    /** Closes the current file and sends every closed file, stopping at the first that fails. */
    public synchronized void upload() {
        // Flushing and then closing puts the open file among closedFiles, which otherwise skips
        // the current file.
        flush();
        closeCurrentFile();
        for (File file : closedFiles()) {
            // The region comes from each file's name, not from this recorder. Returning on the
            // first failure leaves that file and all later ones for the next upload, in the same
            // order.
            if (!uploader.upload(file, FileWriterNameFormatter.fromFileName(file.getName()).getRegion())) {
                InternalMetrics.logCounter("sushi_upload_failed_w");
                return;
            }
            LogcatProxy.log("Uploaded Sushi file " + file.getName());
            // A file that can't be deleted stays and is posted again by the next upload.
            if (!file.delete()) {
                LogcatProxy.log(LogLevel.WARN, "Cannot delete uploaded file " + file);
            }
        }
    }

    private void closeCurrentFile() {
        if (writer == null) {
            return;
        }
        try {
            writer.rotate();
        } catch (IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Closing Sushi file failed", e);
            InternalMetrics.logCounter("sushi_close_file_failed_w");
        }
        // Cleared even when rotate fails, so the next flush opens a fresh file.
        writer = null;
        currentFile = null;
    }

    /** The Sushi files of the folder other than the open one, oldest first. */
    private List<File> closedFiles() {
        final List<File> files = new ArrayList<>();
        final File[] all = dir.listFiles();
        // listFiles gives null when the folder is missing or unreadable; that counts as no files.
        if (all == null) {
            return files;
        }
        for (File file : all) {
            if (file.isFile() && FileWriterNameFormatter.fromFileName(file.getName()) != null
                    && (currentFile == null || !file.equals(currentFile.getSupportFile()))) {
                files.add(file);
            }
        }
        // Sorted by numeric id, so 1_10_us-east-1 comes after 1_9_us-east-1, unlike name order.
        files.sort(Comparator.comparingLong(f -> FileWriterNameFormatter.fromFileName(f.getName()).getFileId()));
        return files;
    }

    private void dropOldFilesOverLimit() {
        // Example: a limit of 100, an open file of 30 and closed files of 40 and 50 bytes give
        // 120; dropping the oldest (40) leaves 80 and stops. The open file is never dropped.
        long total = currentFile == null ? 0 : currentFile.getFileSize();
        final List<File> files = closedFiles();
        for (File file : files) {
            total += file.length();
        }
        for (File file : files) {
            if (total <= maxStorageBytes) {
                return;
            }
            total -= file.length();
            if (file.delete()) {
                InternalMetrics.logCounter("sushi_storage_full_file_dropped_w");
            }
        }
    }

    private void completeFile(File file) {
        final byte[] suffix = formatter.getFileSuffix().getBytes(SushiFormatter.CHARSET);
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // A file shorter than the suffix can't already end with it, so it gets the suffix
            // appended.
            if (raf.length() >= suffix.length) {
                final byte[] end = new byte[suffix.length];
                raf.seek(raf.length() - suffix.length);
                raf.readFully(end);
                if (java.util.Arrays.equals(end, suffix)) {
                    return;
                }
            }
        } catch (IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Reading Sushi file failed", e);
            return;
        }
        // Append mode keeps the events already in the file ahead of the suffix.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(suffix);
        } catch (IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Completing Sushi file failed", e);
        }
    }
}
