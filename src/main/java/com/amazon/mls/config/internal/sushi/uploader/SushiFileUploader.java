package com.amazon.mls.config.internal.sushi.uploader;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Sends one closed Sushi file as a JSON POST to the upload endpoint, with its region as the
 * "region" query parameter. The endpoint is the setting {@link #ENDPOINT_PROPERTY} (a system
 * property); without it nothing is sent and the files wait.
 */
public class SushiFileUploader {
    /**
     * Read on every upload, so setting it later lets waiting files go out on the next round.
     */
    public static final String ENDPOINT_PROPERTY = "mls.sushi.endpoint";
    /**
     * Applies to connecting and again to reading, 15 seconds each.
     */
    private static final int TIMEOUT_MS = 15000;

    /** True when the endpoint answered 2xx. */
    public boolean upload(File file, Region region) {
        final String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null || endpoint.isEmpty()) {
            LogcatProxy.log(LogLevel.WARN, "No Sushi upload endpoint set; " + file.getName() + " waits");
            return false;
        }
        HttpURLConnection connection = null;
        try {
            // The region is appended as a query parameter after the endpoint as given.
            connection = (HttpURLConnection) new URL(endpoint + "?region=" + region.getId()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                // The whole file is read into memory and sent as one body.
                out.write(Files.readAllBytes(file.toPath()));
            }
            final int status = connection.getResponseCode();
            // Only 2xx counts as sent. Any other status returns false, so the recorder keeps the
            // file.
            if (status / 100 != 2) {
                LogcatProxy.log(LogLevel.WARN, "Sushi upload of " + file.getName() + " answered " + status);
                return false;
            }
            return true;
        } catch (IOException e) {
            LogcatProxy.log(LogLevel.WARN, "Sushi upload of " + file.getName() + " failed", e);
            return false;
        } finally {
            if (connection != null) {
                // Runs on every path, whether the upload succeeded or not.
                connection.disconnect();
            }
        }
    }
}
