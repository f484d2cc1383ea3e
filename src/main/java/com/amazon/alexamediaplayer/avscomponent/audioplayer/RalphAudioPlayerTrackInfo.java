/*
 * Holds the track data for a RALPH AudioPlayer stream, built from the first stream of a
 * PlayCommand's audio item. Identity fields are fixed at construction, while position, mixability,
 * protection name and segment id can change. toSnapshot copies every field, including the current
 * position and track state, into a new instance. It reports no playback attributes and refuses
 * popPlaybackReports, so ProgressReportsHandler drops its timers for this type instead of asking
 * it for reports.
 */
package com.amazon.alexamediaplayer.avscomponent.audioplayer;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.ICommandIncludesDirectiveInfo;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.audioplayer.PlayCommand;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioCaption;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.Stream;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.google.common.base.Optional;

import java.util.List;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

/**
 * TrackInfo container for RALPH (e.g.: streams that have AudioItem caption attributes)
 */
public class RalphAudioPlayerTrackInfo extends TrackInfo {
    private static final NiceLogger LOGGER = AMPLogger.loggerForClass(RalphAudioPlayerTrackInfo.class);

    /**
     * One device interface instance is shared by every RALPH track.
     */
    private static final DeviceInterface DEVICE_INTERFACE = DeviceInterface.Factory.createAudioPlayerDeviceInterface();

    /**
     * The protection name every track built from a PlayCommand starts with.
     */
    public static final String TRACK_PROTECTION_CLEAR = "CLEAR";

    @Getter private final ICommandIncludesDirectiveInfo.DirectiveInfo directiveInfo;
    @Getter private final String audioItemId;
    /**
     * The stream token, which getTrackId returns.
     */
    private final String trackId;
    private final long positionAdjustMs;
    private final long embeddedBasePTSMs;
    private final NormalizationLevel normalizationLevel;
    private final AudioCaption audioCaption;

    private boolean isMixable;
    private long positionMs;
    /**
     * Lombok's generated setter rejects null; the handwritten constructors do not check this
     * field.
     */
    private @NonNull @Getter @Setter String trackProtectionName;
    /**
     * Starts as the directive's event id and can be replaced later through the setter.
     */
    private @Getter @Setter String segmentId;

    public RalphAudioPlayerTrackInfo(final PlayCommand playCommand) {
        // Every stream value is read from index 0 of the audio item's streams, so any other
        // streams are ignored and an empty list makes get(0) throw.
        this(playCommand.getDirectiveInfo(),
                playCommand.getAudioItem().getAudioItemId(),
                playCommand.getAudioItem().getStreams().get(0).getToken(),
                playCommand.getAudioItem().getStreams().get(0).getOffsetAdjustInMilliseconds(),
                playCommand.getAudioItem().getStreams().get(0).getEmbeddedBasePTSInMilliseconds(),
                playCommand.getAudioItem().getStreams().get(0).isMixable(),
                playCommand.getAudioItem().getStreams().get(0).getOffsetInMilliseconds(),
                playCommand.getNormalizationLevel(),
                playCommand.getAudioItem().getStreams().get(0).getAudioCaption(),
                TRACK_PROTECTION_CLEAR,
                playCommand.getDirectiveInfo().getEventId()
        );
    }

    /**
     * Full constructor, used both by the PlayCommand constructor and by toSnapshot; the position
     * argument lets a snapshot keep the source's current position.
     */
    private RalphAudioPlayerTrackInfo(final ICommandIncludesDirectiveInfo.DirectiveInfo directiveInfo,
                              final String audioItemId,
                              final String trackId,
                              final long positionAdjustMs,
                              final long embeddedBasePTSMs,
                              final boolean isMixable,
                              final long positionMs, //For creating immutables
                              final NormalizationLevel normalizationLevel,
                              final AudioCaption audioCaption,
                              final String trackProtectionName,
                              final String segmentId) {
        this.directiveInfo = directiveInfo;
        this.audioItemId = audioItemId;
        this.trackId = trackId;
        this.positionAdjustMs = positionAdjustMs;
        this.embeddedBasePTSMs = embeddedBasePTSMs;
        this.normalizationLevel = normalizationLevel;
        this.audioCaption = audioCaption;
        this.trackProtectionName = trackProtectionName;
        this.segmentId = segmentId;

        // These setters run last because setIsMixable logs the track id, which has to be assigned
        // above first.
        this.setIsMixable(isMixable);
        this.setPosition(positionMs);
    }

    @Override
    public TrackInfo toSnapshot() {
        RalphAudioPlayerTrackInfo result = new RalphAudioPlayerTrackInfo(
                this.getDirectiveInfo(),
                this.getAudioItemId(),
                this.getTrackId(),
                this.getPositionAdjust(),
                this.getEmbeddedBasePTS(),
                this.isMixable(),
                this.getPosition(),
                this.getNormalizationLevel(),
                this.getAudioCaptions().orNull(),
                this.getTrackProtectionName(),
                this.getSegmentId()
        );
        // The track state is not a constructor argument, so it is copied separately.
        result.setClonedTrackState(this.getTrackState());
        return result;

    }

    @Override
    public Optional<AudioCaption> getAudioCaptions() {
        // Empty when the stream had no caption.
        return Optional.fromNullable(audioCaption);
    }

    @Override
    public String getTrackId() {
        return trackId;
    }

    @Override
    public Optional<PlaybackAttributes> getCurrentPlaybackAttributes() {
        return Optional.absent();
    }

    @Override
    public NormalizationLevel getNormalizationLevel() {
        return normalizationLevel;
    }

    @Override
    public List<PlaybackReport> popPlaybackReports() {
        // Always throws; ProgressReportsHandler drops its timers for this type instead of popping
        // reports from it.
        throw new UnsupportedOperationException("RalphAudioPlayerTrackInfo does not support this call. RALPH emits its own playback reports.");
    }

    @Override
    public String toString() {
        return String.format("[RalphAudioPlayerTrackInfo] %s; TrackProtectionName = [%s]", super.toString(), trackProtectionName);
    }

    @Override
    public long getPosition() {
        return positionMs;
    }

    @Override
    public void setPosition(final long positionMs) {
        this.positionMs = positionMs;
    }

    @Override
    public long getPositionAdjust() {
        return this.positionAdjustMs;
    }

    @Override
    public long getEmbeddedBasePTS() {
        return this.embeddedBasePTSMs;
    }

    @Override
    public boolean isMixable() {
        return this.isMixable;
    }

    /**
     * Public, so mixability can change after construction; each change is logged together with the
     * track id.
     */
    public void setIsMixable(final boolean isMixable) {
        this.isMixable = isMixable;

        LOGGER.d("Updating mixability for trackId [%s], now [%b]", getTrackId(), isMixable());
    }

    /**
     * Always the static instance shared by every RALPH track.
     */
    @Override
    public DeviceInterface getDeviceInterface() {
        return DEVICE_INTERFACE;
    }
}
