/*
 * Holds the fixed details of one whole home audio track plus a position that playback moves, read
 * and written under this object's lock. toSnapshot copies everything, base-class state included,
 * through a private constructor. The track id is the content token. The base-class features this
 * track does not use give neutral answers: no position adjustment or base PTS, no attributes,
 * reports or captions, and not mixable.
 */
package com.amazon.alexamediaplayer.wholehomeaudio;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.ContentFocusBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.InterruptedBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.behaviors.PlayBehavior;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioCaption;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * A track of a whole home audio session, played from the stream the session's leader shares, on
 * behalf of the client and device interface that own the session.
 */
public class WhaTrackInfo extends TrackInfo {
    private final String mUri;
    private final String mContentToken;
    private final String mSessionId;
    private final String mClientId;
    private final long mStartPosition;
    private final PlayBehavior mPlayBehavior;
    private final InterruptedBehavior mInterruptedBehavior;
    private final DeviceInterface mDeviceInterface;
    private final ContentFocusBehavior mContentFocusBehavior;
    /**
     * The only mutable field, and it starts at the start position.
     */
    private long mPosition;

    public WhaTrackInfo(String uri, String contentToken, String sessionId, String clientId,
                        long startPosition, PlayBehavior playBehavior,
                        InterruptedBehavior interruptedBehavior, DeviceInterface deviceInterface,
                        ContentFocusBehavior contentFocusBehavior) {
        mUri = uri;
        mContentToken = contentToken;
        mSessionId = sessionId;
        mClientId = clientId;
        mStartPosition = startPosition;
        mPlayBehavior = playBehavior;
        mInterruptedBehavior = interruptedBehavior;
        mDeviceInterface = deviceInterface;
        mContentFocusBehavior = contentFocusBehavior;
        // For example, a track built with start position 5000 reports position 5000 until the
        // first setPosition call.
        mPosition = startPosition;
    }

    private WhaTrackInfo(WhaTrackInfo other) {
        this(other.mUri, other.mContentToken, other.mSessionId, other.mClientId,
                other.mStartPosition, other.mPlayBehavior, other.mInterruptedBehavior,
                other.mDeviceInterface, other.mContentFocusBehavior);
        // The delegated constructor set the position back to the start, so it is overwritten here.
        // A track that started at 5000 and is now at 12000 gives a snapshot at 12000.
        mPosition = other.getPosition();
        // Base-class state is copied too, so the snapshot keeps the track state, cluster info,
        // synchronized playback time mapping and request id of the source.
        setClonedTrackState(other.getTrackState());
        setClusterInfo(other.getClusterInfo());
        setSynchronizedPlaybackTimeMapping(other.getSynchronizedPlaybackTimeMapping());
        setRequestId(other.getRequestId());
    }

    public String getUri() {
        return mUri;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getClientId() {
        return mClientId;
    }

    /**
     * @return the position in the stream the track starts playing at
     */
    public long getStartPosition() {
        return mStartPosition;
    }

    @Override
    public TrackInfo toSnapshot() {
        // A new object is made each time, so later setPosition calls on the live track leave an
        // earlier snapshot unchanged.
        return new WhaTrackInfo(this);
    }

    @Override
    public synchronized long getPosition() {
        return mPosition;
    }

    @Override
    public synchronized void setPosition(long timeMS) {
        mPosition = timeMS;
    }

    @Override
    public long getPositionAdjust() {
        return 0;
    }

    @Override
    public long getEmbeddedBasePTS() {
        return 0;
    }

    @Override
    public String getTrackId() {
        return mContentToken;
    }

    @Override
    public Optional<PlaybackAttributes> getCurrentPlaybackAttributes() {
        return Optional.absent();
    }

    @Override
    public List<PlaybackReport> popPlaybackReports() {
        // Always an empty immutable list, so there is never a report to pop and callers cannot add
        // to it.
        return ImmutableList.of();
    }

    @Override
    public boolean isMixable() {
        return false;
    }

    @Override
    public Optional<AudioCaption> getAudioCaptions() {
        return Optional.absent();
    }

    @Override
    public DeviceInterface getDeviceInterface() {
        return mDeviceInterface;
    }
}
