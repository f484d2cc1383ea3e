// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): the ChunkSource of a static DASH
// manifest. The track selector picks the tracks of the first period; for an adaptive track the
// format evaluator chooses the representation of each next segment.
package com.google.android.exoplayer.dash;

import android.net.Uri;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.chunk.ChunkOperationHolder;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.MediaChunk;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.Period;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.util.MimeTypes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class DashChunkSource implements ChunkSource, DashTrackSelector.Output {

    private static final class ExposedTrack {
        final MediaFormat trackFormat;
        final Representation[] representations;
        final Format[] formats;

        ExposedTrack(MediaFormat trackFormat, Representation[] representations, Format[] formats) {
            this.trackFormat = trackFormat;
            this.representations = representations;
            this.formats = formats;
        }

        boolean isAdaptive() {
            return formats.length > 1;
        }

        Representation representationFor(Format format) {
            for (Representation representation : representations) {
                if (representation.format == format) {
                    return representation;
                }
            }
            return representations[0];
        }
    }

    private final MediaPresentationDescription manifest;
    private final DashTrackSelector trackSelector;
    private final DataSource dataSource;
    private final FormatEvaluator adaptiveFormatEvaluator;
    private final Comparator<Format> formatComparator;
    private final List<ExposedTrack> tracks = new ArrayList<>();
    private final FormatEvaluator.Evaluation evaluation = new FormatEvaluator.Evaluation();
    private ExposedTrack enabledTrack;

    /** @param formatComparator orders the formats of an adaptive track for the evaluator. */
    public DashChunkSource(MediaPresentationDescription manifest, DashTrackSelector trackSelector,
            DataSource dataSource, FormatEvaluator adaptiveFormatEvaluator,
            Comparator<Format> formatComparator) {
        this.manifest = manifest;
        this.trackSelector = trackSelector;
        this.dataSource = dataSource;
        this.adaptiveFormatEvaluator = adaptiveFormatEvaluator;
        this.formatComparator = formatComparator;
    }

    @Override
    public void prepare() throws IOException {
        // A dynamic (live) manifest makes this stub throw, whereas ExoPlayer's DashChunkSource
        // plays live DASH; tracks also come only from the first period, selected once.
        if (manifest.dynamic) {
            throw new IOException("Live DASH is not supported by the stand-in");
        }
        if (manifest.getPeriodCount() > 0 && tracks.isEmpty()) {
            trackSelector.selectTracks(manifest, 0, this);
        }
    }

    @Override
    public void adaptiveTrack(MediaPresentationDescription manifest, int periodIndex,
            int adaptationSetIndex, int[] representationIndices) {
        addTrack(manifest.getPeriod(periodIndex), adaptationSetIndex, representationIndices);
    }

    @Override
    public void fixedTrack(MediaPresentationDescription manifest, int periodIndex,
            int adaptationSetIndex, int representationIndex) {
        addTrack(manifest.getPeriod(periodIndex), adaptationSetIndex,
                new int[] {representationIndex});
    }

    private void addTrack(Period period, int adaptationSetIndex, int[] representationIndices) {
        AdaptationSet adaptationSet = period.adaptationSets.get(adaptationSetIndex);
        Representation[] representations = new Representation[representationIndices.length];
        Format[] formats = new Format[representationIndices.length];
        int maxChannels = MediaFormat.NO_VALUE;
        int maxSampleRate = MediaFormat.NO_VALUE;
        for (int i = 0; i < representationIndices.length; i++) {
            representations[i] = adaptationSet.representations.get(representationIndices[i]);
            formats[i] = representations[i].format;
            maxChannels = Math.max(maxChannels, formats[i].audioChannels);
            maxSampleRate = Math.max(maxSampleRate, formats[i].audioSamplingRate);
        }
        if (formatComparator != null) {
            Arrays.sort(formats, formatComparator);
        }
        Format first = formats[0];
        String sampleMimeType = first.codecs != null
                ? MimeTypes.getMediaMimeType(first.codecs.split(",")[0]) : null;
        if (sampleMimeType == null) {
            sampleMimeType = first.mimeType;
        }
        long durationUs = period.durationMs == -1 ? C.UNKNOWN_TIME_US : period.durationMs * 1000;
        // Every track gets an audio MediaFormat here, whatever the adaptation set's type, whereas
        // ExoPlayer's DashChunkSource builds a video or text format for video or text
        // representations.
        MediaFormat trackFormat = MediaFormat.createAudioFormat(
                String.valueOf(adaptationSet.id), sampleMimeType,
                formats.length == 1 ? first.bitrate : MediaFormat.NO_VALUE, MediaFormat.NO_VALUE,
                durationUs, maxChannels, maxSampleRate, null, first.language, MediaFormat.NO_VALUE);
        tracks.add(new ExposedTrack(trackFormat, representations, formats));
    }

    @Override
    public int getTrackCount() {
        return tracks.size();
    }

    @Override
    public MediaFormat getFormat(int track) {
        return tracks.get(track).trackFormat;
    }

    @Override
    public void enable(int track) {
        enabledTrack = tracks.get(track);
        evaluation.format = null;
        evaluation.trigger = MediaChunk.TRIGGER_INITIAL;
        if (enabledTrack.isAdaptive()) {
            adaptiveFormatEvaluator.enable();
        }
    }

    @Override
    public void disable() {
        if (enabledTrack != null && enabledTrack.isAdaptive()) {
            adaptiveFormatEvaluator.disable();
        }
        enabledTrack = null;
    }

    @Override
    public void getChunkOperation(List<? extends MediaChunk> queue, long playbackPositionUs,
            ChunkOperationHolder out) throws IOException {
        ExposedTrack track = enabledTrack;
        evaluation.queueSize = queue.size();
        if (track.isAdaptive()) {
            adaptiveFormatEvaluator.evaluate(queue, playbackPositionUs, track.formats, evaluation);
        } else {
            evaluation.format = track.formats[0];
            evaluation.trigger = MediaChunk.TRIGGER_MANUAL;
        }
        Format format = evaluation.format;
        out.queueSize = Math.min(evaluation.queueSize, queue.size());
        if (format == null) {
            return;
        }
        Representation representation = track.representationFor(format);
        int segmentIndex = out.queueSize == 0 ? representation.getSegmentIndex(playbackPositionUs)
                : queue.get(out.queueSize - 1).chunkIndex + 1;
        if (segmentIndex >= representation.segments.size()) {
            out.endOfStream = true;
            return;
        }
        Representation.Segment segment = representation.segments.get(segmentIndex);
        // Only media segments are handed out; this stub never issues the initialization or index
        // chunk that ExoPlayer's DashChunkSource loads for a representation before its media.
        out.chunk = new MediaChunk(dataSource, new DataSpec(Uri.parse(segment.url),
                segment.rangeStart, segment.rangeLength), evaluation.trigger, format,
                segment.startTimeUs, segment.endTimeUs, segmentIndex);
    }
}
