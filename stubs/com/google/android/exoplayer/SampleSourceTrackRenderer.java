// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): a renderer fed by sample sources. It
// takes the tracks that handlesTrack accepts and reads samples from the enabled one.
package com.google.android.exoplayer;

import com.google.android.exoplayer.SampleSource.SampleSourceReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class SampleSourceTrackRenderer extends TrackRenderer {

    private final SampleSourceReader[] sources;
    private final List<int[]> handledTracks = new ArrayList<>();
    private SampleSourceReader enabledSource;
    private int enabledSourceTrackIndex;
    private long durationUs;

    public SampleSourceTrackRenderer(SampleSource... sources) {
        this.sources = new SampleSourceReader[sources.length];
        for (int i = 0; i < sources.length; i++) {
            this.sources[i] = sources[i].register();
        }
    }

    @Override
    protected final boolean doPrepare(long positionUs) throws ExoPlaybackException {
        boolean allPrepared = true;
        for (SampleSourceReader source : sources) {
            allPrepared &= source.prepare(positionUs);
        }
        if (!allPrepared) {
            return false;
        }
        durationUs = 0;
        for (int s = 0; s < sources.length; s++) {
            for (int t = 0; t < sources[s].getTrackCount(); t++) {
                MediaFormat format = sources[s].getFormat(t);
                // Here handlesTrack cannot throw; in ExoPlayer a decoder query error from it is
                // rethrown as a playback error.
                if (handlesTrack(format)) {
                    handledTracks.add(new int[] {s, t});
                    if (durationUs != UNKNOWN_TIME_US) {
                        durationUs = format.durationUs == UNKNOWN_TIME_US
                                ? UNKNOWN_TIME_US : Math.max(durationUs, format.durationUs);
                    }
                }
            }
        }
        return true;
    }

    /** Returns whether this renderer plays tracks of {@code mediaFormat}. */
    protected abstract boolean handlesTrack(MediaFormat mediaFormat);

    @Override
    protected void onEnabled(int track, long positionUs, boolean joining)
            throws ExoPlaybackException {
        int[] handled = handledTracks.get(track);
        enabledSource = sources[handled[0]];
        enabledSourceTrackIndex = handled[1];
        enabledSource.enable(enabledSourceTrackIndex, positionUs);
        onDiscontinuity(positionUs);
    }

    @Override
    protected final void seekTo(long positionUs) throws ExoPlaybackException {
        enabledSource.seekToUs(positionUs);
        checkForDiscontinuity(positionUs);
    }

    @Override
    protected final void doSomeWork(long positionUs, long elapsedRealtimeUs)
            throws ExoPlaybackException {
        boolean sourceIsReady = enabledSource.continueBuffering(enabledSourceTrackIndex, positionUs);
        positionUs = checkForDiscontinuity(positionUs);
        doSomeWork(positionUs, elapsedRealtimeUs, sourceIsReady);
    }

    private long checkForDiscontinuity(long positionUs) throws ExoPlaybackException {
        long discontinuityPositionUs = enabledSource.readDiscontinuity(enabledSourceTrackIndex);
        if (discontinuityPositionUs != SampleSource.NO_DISCONTINUITY) {
            onDiscontinuity(discontinuityPositionUs);
            return discontinuityPositionUs;
        }
        return positionUs;
    }

    protected abstract void doSomeWork(long positionUs, long elapsedRealtimeUs,
            boolean sourceIsReady) throws ExoPlaybackException;

    /** The source restarts at {@code positionUs}; samples read before it are stale. */
    protected abstract void onDiscontinuity(long positionUs) throws ExoPlaybackException;

    protected final int readSource(long positionUs, MediaFormatHolder formatHolder,
            SampleHolder sampleHolder) {
        return enabledSource.readData(enabledSourceTrackIndex, positionUs, formatHolder, sampleHolder);
    }

    @Override
    protected final int getTrackCount() {
        return handledTracks.size();
    }

    @Override
    protected final MediaFormat getFormat(int track) {
        int[] handled = handledTracks.get(track);
        return sources[handled[0]].getFormat(handled[1]);
    }

    @Override
    protected long getDurationUs() {
        return durationUs;
    }

    @Override
    protected long getBufferedPositionUs() {
        return enabledSource.getBufferedPositionUs();
    }

    @Override
    protected void maybeThrowError() throws ExoPlaybackException {
        try {
            if (enabledSource != null) {
                enabledSource.maybeThrowError();
            } else {
                for (SampleSourceReader source : sources) {
                    source.maybeThrowError();
                }
            }
        } catch (IOException e) {
            throw new ExoPlaybackException(e);
        }
    }

    @Override
    protected void onDisabled() throws ExoPlaybackException {
        enabledSource.disable(enabledSourceTrackIndex);
        enabledSource = null;
    }

    @Override
    protected void onReleased() throws ExoPlaybackException {
        for (SampleSourceReader source : sources) {
            source.release();
        }
    }
}
