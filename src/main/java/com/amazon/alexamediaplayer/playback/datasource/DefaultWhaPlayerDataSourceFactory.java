package com.amazon.alexamediaplayer.playback.datasource;

import android.content.Context;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metadata.MetadataEncounteredCallback;
import com.amazon.alexamediaplayer.metrics.Metrics;
import com.amazon.alexamediaplayer.parser.HttpDataSourceImpl;
import com.amazon.alexamediaplayer.parser.SharedMemoryDataSourceImpl;
import com.amazon.alexamediaplayer.playback.wholehomeaudio.WholeHomeAudioClientFactory;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.alexamediaplayer.util.WHATrackInfoUtil;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.google.android.exoplayer.upstream.UriDataSource;

/**
 * Creates a data source for a stream URL. If the url is a WHA url the {@link SharedMemoryDataSourceImpl} implementation will be used.
 * If the url is a file with an Oasis path fragment a {@link FileDataSource} will be used.
 * For all other cases {@link HttpDataSourceImpl} will be used.
 *
 */
public class DefaultWhaPlayerDataSourceFactory implements WhaPlayerDataSourceFactory {

    /**
     * The tag used to log to adb console.
     **/
    private static final String TAG = AMPLogger.tagForClass(DefaultWhaPlayerDataSourceFactory.class);

    /**
     * Shared by every data source this factory creates, and also used here to count delivery type.
     */
    private final IMetricsRecorder metricsRecorder;

    public DefaultWhaPlayerDataSourceFactory(IMetricsRecorder metricsRecorder) {
        this.metricsRecorder = metricsRecorder;
    }

    /**
     * Create a data source.
     *
     * @param context the context used to make this data source.
     * @param url the url which points to the data source.
     * @param metadataCallback callback for metadata.
     * @return the data source again in the form of a {@link UriDataSource}.
     */
    @Override
    public UriDataSource createDataSource(final Context context, final String url, final MetadataEncounteredCallback metadataCallback) {
        // The WHA check comes before the Oasis check, so a url matching both gets the
        // shared-memory source.
        final boolean isWha = WHATrackInfoUtil.isWhaUrl(url);
        final boolean isOasis = isOasisFilePath(url);

        // Oasis file playback is left out of the shared-memory delivery count; every other url
        // records 1.0 when WHA and 0.0 when over HTTP, so the metric averages to the share of
        // shared-memory delivery.
        if (!isOasis) {
            metricsRecorder.recordCount(Metrics.AMPMetric.SHARED_MEMORY_DELIVERY, isWha ? 1.0 : 0.0);
        }
        Log.i(TAG, "Creating data source with url: " + url);

        if (isWha) {
            Log.i(TAG, "Creating shared memory data source with url: " + url);
            return new SharedMemoryDataSourceImpl(metricsRecorder, WholeHomeAudioClientFactory.getInstance().getWHAClient(), metadataCallback);
        } else if (isOasis) {
            Log.i(TAG, "[Oasis] Creating file data source with url: " + url);
            return new FileDataSource();
        }

        Log.i(TAG, "Creating httpdatasource source with url: " + url);
        return new HttpDataSourceImpl(metadataCallback, true, metricsRecorder);
    }

    /**
     * Determine if the url is a file with a path that indicates Oasis related processing
     *
     * @param url the url to check
     * @return {@code true} if url is for a file with Oasis path fragment; {@code false} otherwise
     */
    private boolean isOasisFilePath(final String url) {
        String checkPath = url.toLowerCase();
        // Any url beginning with "file" and containing "oasis" anywhere counts, not only in the
        // path.
        return checkPath.startsWith("file") && checkPath.contains("oasis");
    }
}
