/*
 * Adapts a TypedStream to the TrackInfo contract. Track id, position, normalization, mixability,
 * captions and progress-report settings are all read from the stream, so the position lives in the
 * stream itself. On top of that it adds an optional segment-id override, a user-perceived-fatal
 * flag, and an optional report provider that supplies playback attributes and reports at the
 * current position. toSnapshot builds a copy through the protected copy constructor.
 */
package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import android.text.TextUtils;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioCaption;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.amazon.alexamediaplayer.playback.TypedStream;
import com.amazon.alexamediaplayer.playback.adaptive.IPlaybackReportProvider;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

public class AudioPlayerTrackInfo extends TrackInfo {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(AudioPlayerTrackInfo.class);
    private static final DeviceInterface DEVICE_INTERFACE = DeviceInterface.Factory.createAudioPlayerDeviceInterface();
    private IPlaybackReportProvider playbackReportProvider;
    private final TypedStream mTypedStream;
    /**
     * Fixed at construction from the stream's offset adjust and never changed, even when the
     * position moves.
     */
    private final long mPositionAdjust; // in milliseconds
    private final long embeddedBasePTS;
    private boolean mUpfSent;
    /**
     * While null, getSegmentId falls back to the stream's event id.
     */
    private String overrideSegmentId = null;

    /**
     * The copy gets its own TypedStream, and the source's position is written into it explicitly.
     * The report provider is shared by reference, so popping reports on a snapshot drains the same
     * provider as the original.
     */
    protected AudioPlayerTrackInfo(AudioPlayerTrackInfo other) {
        long basePosition = other.getPosition();
        mTypedStream = new TypedStream(other.getTypedStream());
        mPositionAdjust = other.getPositionAdjust();
        embeddedBasePTS = other.getEmbeddedBasePTS();
        mUpfSent = other.isUserPerceivedFatalSent();
        overrideSegmentId = other.overrideSegmentId;
        setPosition(basePosition);
        setClonedTrackState(other.getTrackState());
        setClusterInfo(other.getClusterInfo());
        setPlaybackReportProvider(other.playbackReportProvider);
    }

    /**
     * A null stream throws IllegalArgumentException. The initial position is the stream's offset,
     * and setPosition writes into mTypedStream, so it must run after the assignment above.
     */
    public AudioPlayerTrackInfo(final TypedStream typedStream) {
        if (typedStream == null) {
            throw new IllegalArgumentException("typedStream cannot be null");
        }
        mTypedStream = typedStream;

        long basePosition = mTypedStream.getOffsetInMilliseconds();
        setPosition(basePosition);
        mPositionAdjust = mTypedStream.getOffsetAdjustInMilliseconds();
        embeddedBasePTS = mTypedStream.getEmbeddedBasePTSInMilliseconds();
        mUpfSent = false;
    }

    public void setPlaybackReportProvider(
            IPlaybackReportProvider playbackReportProvider) {
        this.playbackReportProvider = playbackReportProvider;
    }

    @Override
    public String getTrackId() {
        return getTypedStream().getToken();
    }

    /**
     * Sets the segment id that will override the default of {@link TypedStream#getEventId()}
     * @param overrideSegmentId segment id to use; ignored when empty
     */
    public void setSegmentId(final String overrideSegmentId) {
        // Null or empty values are ignored, so an override once set cannot be cleared here. For
        // example, setSegmentId("x") followed by setSegmentId("") still returns "x".
        if(!TextUtils.isEmpty(overrideSegmentId)) {
            this.overrideSegmentId = overrideSegmentId;
        }
    }

    public String getSegmentId() {
        return overrideSegmentId != null
                ? overrideSegmentId
                : mTypedStream.getEventId();
    }

    @Override
    public Optional<PlaybackAttributes> getCurrentPlaybackAttributes() {
        // Absent both when no provider is set and when the provider returns null for the current
        // position.
        return playbackReportProvider == null
                ? Optional.absent()
                : Optional.fromNullable(
                        playbackReportProvider.getPlaybackAttributesAtTime(
                                getPosition()));
    }

    @Override
    public List<PlaybackReport> popPlaybackReports() {
        // only callers inside AMP may pop playback reports
        boolean calledFromOutside = false;
        try {
           // The class name of the stack frame at index 3 is checked against the package prefix.
           // If the lookup throws, the exception is only logged, calledFromOutside stays false and
           // the call goes ahead.
           calledFromOutside = !Thread.currentThread().getStackTrace()[3].getClassName().startsWith("com.amazon.alexamediaplayer");
        } catch(Exception e) {
            LOGGER.e("exception encountered while trying to determine caller", e);
        }
        if(calledFromOutside) {
            RuntimeException e = new RuntimeException("popPlaybackReports called by non-AMP method.");
            throw e;
        }
        // Returns an empty immutable list when no provider is set, so callers never receive null.
        if(playbackReportProvider == null) {
            return ImmutableList.of();
        }
        return playbackReportProvider.popPlaybackReports(
                getPosition());
    }

    @Override
    public void setPosition(long position) {
        // The position is stored in the stream, so getPosition and the report provider lookups
        // both see this value.
        mTypedStream.setPosition(position);
    }

    @Override
    public DeviceInterface getDeviceInterface() {
        return DEVICE_INTERFACE;
    }

    @Override
    public long getPosition() {
        return mTypedStream.getPosition();
    }

    @Override
    public long getPositionAdjust() {
        return mPositionAdjust;
    }

    @Override
    public long getEmbeddedBasePTS() {
        return embeddedBasePTS;
    }

    @Override
    public boolean isMixable() {
        return getTypedStream().isMixable();
    }

    public String getAssociatedAudioItemId() {
        // Requires the stream to carry an audio item.
        return mTypedStream.getAudioItem().getAudioItemId();
    }

    @Override
    public boolean hasSameAudioSource(TrackInfo info) {
        // Any other TrackInfo type, and null, counts as a different source. Otherwise the two
        // streams are compared with deepEquals.
        if (!(info instanceof AudioPlayerTrackInfo)) {
            return false;
        }
        AudioPlayerTrackInfo otherTrack = (AudioPlayerTrackInfo) info;
        return mTypedStream.deepEquals(otherTrack.getTypedStream());
    }

    @Override
    public NormalizationLevel getNormalizationLevel() {
        return mTypedStream.getNormalizationLevel();
    }

    public TypedStream getTypedStream() {
        return mTypedStream;
    }

    public boolean isProgressReportRequired() {
        return mTypedStream.isProgressReportRequired();
    }

    public long getInitialProgressReportDelay() {
        return mTypedStream.getProgressReportDelayInMilliseconds();
    }

    public long getRecurringProgressReportInterval() {
        return mTypedStream.getProgressReportIntervalInMilliseconds();
    }

    public boolean isUserPerceivedFatalSent() {
        return mUpfSent;
    }

    public void setUserPerceivedFatalSent(boolean hasBeenSent) {
        // The flag is also copied into snapshots by the copy constructor.
        mUpfSent = hasBeenSent;
    }

    @Override
    public TrackInfo toSnapshot() {
        return new AudioPlayerTrackInfo(this);
    }

    @Override
    public Optional<AudioCaption> getAudioCaptions() {
        return Optional.fromNullable(getTypedStream().getAudioCaption());
    }

    public String getStreamUrl() {
        return getTypedStream().getStreamUrl();
    }
}
