// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): renders a subtitle track (WebVTT or
// SubRip text). It parses the cues of the samples it reads and hands the cues active at the
// playback position to the TextRenderer, on the given looper, whenever they change.
package com.google.android.exoplayer.text;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.MediaFormatHolder;
import com.google.android.exoplayer.SampleHolder;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.SampleSourceTrackRenderer;
import com.google.android.exoplayer.util.MimeTypes;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextTrackRenderer extends SampleSourceTrackRenderer {

    private static final Pattern TIMING = Pattern.compile(
            "((?:\\d+:)?\\d+:\\d+[.,]\\d+)\\s*-->\\s*((?:\\d+:)?\\d+:\\d+[.,]\\d+)");

    private static final class TimedCue {
        final long startUs;
        final long endUs;
        final Cue cue;

        TimedCue(long startUs, long endUs, Cue cue) {
            this.startUs = startUs;
            this.endUs = endUs;
            this.cue = cue;
        }
    }

    private final TextRenderer textRenderer;
    private final Handler textRendererHandler;
    private final MediaFormatHolder formatHolder = new MediaFormatHolder();
    private final SampleHolder sampleHolder = new SampleHolder(false);
    private final List<TimedCue> cues = new ArrayList<>();
    private List<Cue> activeCues = Collections.emptyList();
    private boolean inputStreamEnded;

    /**
     * Unlike ExoPlayer, this constructor takes no subtitle parsers and always builds a Handler on
     * the looper, where ExoPlayer accepts a null looper and then calls the TextRenderer on the
     * playback thread.
     */
    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer,
            Looper textRendererLooper) {
        super(source);
        this.textRenderer = textRenderer;
        this.textRendererHandler = new Handler(textRendererLooper);
    }

    @Override
    protected boolean handlesTrack(MediaFormat mediaFormat) {
        // Any text MIME type is claimed here, while ExoPlayer claims only formats that one of its
        // subtitle parsers supports.
        return MimeTypes.isText(mediaFormat.mimeType);
    }

    @Override
    protected void doSomeWork(long positionUs, long elapsedRealtimeUs, boolean sourceIsReady)
            throws ExoPlaybackException {
        while (!inputStreamEnded) {
            sampleHolder.clearData();
            int result = readSource(positionUs, formatHolder, sampleHolder);
            if (result == SampleSource.SAMPLE_READ) {
                parse(new String(sampleHolder.data.array(), 0, sampleHolder.size,
                        StandardCharsets.UTF_8));
            } else if (result == SampleSource.END_OF_STREAM) {
                inputStreamEnded = true;
            } else if (result != SampleSource.FORMAT_READ) {
                break;
            }
        }
        List<Cue> nowActive = new ArrayList<>();
        for (TimedCue cue : cues) {
            if (cue.startUs <= positionUs && positionUs < cue.endUs) {
                nowActive.add(cue.cue);
            }
        }
        if (!nowActive.equals(activeCues)) {
            updateCues(nowActive);
        }
    }

    private void parse(String text) {
        String[] lines = text.replace("\r", "").split("\n");
        for (int i = 0; i < lines.length; i++) {
            Matcher matcher = TIMING.matcher(lines[i]);
            if (!matcher.find()) {
                continue;
            }
            StringBuilder cueText = new StringBuilder();
            while (i + 1 < lines.length && !lines[i + 1].trim().isEmpty()) {
                cueText.append(cueText.length() > 0 ? "\n" : "").append(lines[++i]);
            }
            cues.add(new TimedCue(parseTimeUs(matcher.group(1)), parseTimeUs(matcher.group(2)),
                    new Cue(cueText.toString())));
        }
    }

    private static long parseTimeUs(String time) {
        String[] parts = time.replace(',', '.').split(":");
        long minutes = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            minutes = minutes * 60 + Long.parseLong(parts[i]);
        }
        return minutes * 60000000L + Math.round(Double.parseDouble(parts[parts.length - 1]) * 1000000);
    }

    private void updateCues(List<Cue> newCues) {
        activeCues = newCues;
        final List<Cue> delivered = Collections.unmodifiableList(newCues);
        textRendererHandler.post(() -> textRenderer.onCues(delivered));
    }

    @Override
    protected void onDiscontinuity(long positionUs) {
        inputStreamEnded = false;
        cues.clear();
        if (!activeCues.isEmpty()) {
            updateCues(Collections.<Cue>emptyList());
        }
    }

    @Override
    protected void onDisabled() throws ExoPlaybackException {
        onDiscontinuity(0);
        super.onDisabled();
    }

    @Override
    protected boolean isEnded() {
        // This ends as soon as the input ends, even with cues still ahead; ExoPlayer also waits
        // until its subtitle has no later events.
        return inputStreamEnded;
    }

    @Override
    protected boolean isReady() {
        return true;
    }
}
