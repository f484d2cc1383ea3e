/*
 * Describes a track played from a file path, adding a track id and a mutable playback position to
 * the TrackInfo base. Most overrides return fixed values: no playback attributes, captions or
 * reports, zero base PTS and position adjustment, and not mixable, with one audio player device
 * interface shared by all instances. toSnapshot copies the path, id and current position into a
 * new object, so later setPosition calls on the original leave the snapshot unchanged.
 */
package com.amazon.alexamediaplayer.oasis;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioCaption;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Locale;

public class OasisTrackInfo extends TrackInfo {
    private static final DeviceInterface DEVICE_INTERFACE = DeviceInterface.Factory.createAudioPlayerDeviceInterface();
    private final String filePath;
    private final String trackId;
    private long position;

    public OasisTrackInfo(String filePath, String trackId, long position) {
        this.filePath = filePath;
        this.trackId = trackId;
        setPosition(position);
    }

    private OasisTrackInfo(OasisTrackInfo trackInfo) {
        this(trackInfo.getFilePath(), trackInfo.getTrackId(), trackInfo.getPosition());

    }

    public String getFilePath() {
        return filePath;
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
    public List<PlaybackReport> popPlaybackReports() {
        // Returns an empty immutable list on every call, so callers draining reports never receive
        // any and cannot add to the result.
        return ImmutableList.of();
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
    }

    @Override
    public DeviceInterface getDeviceInterface() {
        return DEVICE_INTERFACE;
    }

    @Override
    public TrackInfo toSnapshot() {
        return new OasisTrackInfo(this);
    }

    @Override
    public Optional<AudioCaption> getAudioCaptions() {
        return Optional.absent();
    }

    @Override
    public String toString() {
        // Locale.US keeps the %d position printed with ASCII digits whatever the device locale.
        return String.format(Locale.US, "filepath = [%s]; trackState = [%s]; position = [%d]",
                getFilePath(), super.getTrackState(), getPosition());
    }

    @Override
    public long getEmbeddedBasePTS() {
        return 0;
    }

    @Override
    public long getPositionAdjust() {
        return 0;
    }

    @Override
    public boolean isMixable() {
        return false;
    }
}
