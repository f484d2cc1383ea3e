package com.amazon.alexamediaplayer;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.NormalizationLevel;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioCaption;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.ClusterInfo;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.amazon.alexamediaplayer.playback.SynchronizedTimeMapping;
import com.amazon.androidlogutil.LogUtil;
import com.google.common.base.Optional;

import java.util.List;

/**
 * Abstract type that represents all the properties and metadata of a track.
 */
public abstract class TrackInfo {

    /**
     * The tag is built once per class; every log call in TrackInfo and its subclasses shares it.
     */
    private static final String TAG = LogUtil.forClass("AMP", TrackInfo.class);
    /**
     * Guarded by this object's monitor: it is read and written only in synchronized methods, so a
     * state change made on one thread is seen by readers on others.
     */
    private TrackState mTrackState;
    private SynchronizedTimeMapping mSynchronizedPlaybackTimeMapping;
    private ClusterInfo mClusterInfo;
    private String mRequestId;

    protected TrackInfo() {
        // Every track starts IDLE, so getTrackState never returns null unless a subclass clones in
        // a null state.
        mTrackState = TrackState.IDLE;
    }

    /**
     * Gets the TrackState of this TrackInfo
     *
     * @return TrackState
     * @see TrackState
     */
    public synchronized TrackState getTrackState() {
        return mTrackState;
    }

    /**
     * Sets the TrackState of this TrackInfo. If called with the same value as the current TrackState
     * does nothing.
     *
     * @param newTrackState Desired value of the TrackState
     */
    public synchronized void setTrackState(TrackState newTrackState) {
        // Logged before the equality check, so a repeated set still appears once at debug level.
        Log.d(TAG, "Setting new TrackState: " + newTrackState);
        // Implementation choice: If the calling code double set the TrackState, we log and short circuit.
        if (newTrackState == mTrackState) {
            Log.v(TAG, "Setting same track state. Short circuiting");
            return;
        }
        // Any transition is accepted, including going back from FINISHED to PLAYING; no ordering
        // of states is enforced here.
        mTrackState = newTrackState;
    }

    /**
     * Sets the TrackState. Regardless of the TrackState that is being set, the change
     * will be applied. This behavior is opposed to the behavior for the original method
     * <code>setTrackState</code>.
     *
     * @param clonedTrackState The TrackState to set.
     */
    protected synchronized void setClonedTrackState(TrackState clonedTrackState) {
        // No equality check and no logging, so a snapshot copies the source state exactly even
        // when it equals IDLE.
        mTrackState = clonedTrackState;
    }

    /**
     * Returns a copy of this TrackInfo at this point in time.
     *
     * @return a snapshot of this TrackInfo.
     */
    public abstract TrackInfo toSnapshot();

    /**
     * Gets the current audio position for this track relative to the start of the track in milliseconds. This is not adjusted for any offset
     *
     * @return The current position in milliseconds relative to track start, not adjusted for any offset.
     * @see #getPositionAdjust
     */
    public abstract long getPosition();

    /**
     * Sets the position of this track in milliseconds.
     *
     * @param timeMS position in milliseconds
     * @see #getPosition
     */
    public abstract void setPosition(long timeMS);

    /**
     * Gets the amount of positional adjustment (offset) in milliseconds that is applied from {@link #getPosition}.
     *
     * @return The amount of adjustment that is to be applied from {@link #getPosition}.
     * @see #getPosition()
     */
    public abstract long getPositionAdjust();

    /**
     * Gets the start PTS of the encoded media in milliseconds.
     *
     * @return start PTS of the encoded media in milliseconds
     */
    public abstract long getEmbeddedBasePTS();

    /**
     * Gets the ID of this track
     *
     * @return id of this track
     */
    public abstract String getTrackId();

    /**
     * Gets the desired normalization level for this track
     *
     * @return desired normalization level for this track
     */
    public NormalizationLevel getNormalizationLevel() {
        // Subclasses override this to ask for normalization; without an override every track
        // reports OFF.
        return NormalizationLevel.OFF;
    }

    /**
     * Gets the current metadata of this track
     *
     * @return current metadata of this track
     */
    public abstract Optional<PlaybackAttributes> getCurrentPlaybackAttributes();

    /**
     * Gets all unsent PlaybackReports for this track
     *
     * @return list of {@link PlaybackReport} that have not been sent yet.
     */
    public abstract List<PlaybackReport> popPlaybackReports();

    /**
     * Gets the mixability of this track.
     *
     * @return mixability
     */
    public abstract boolean isMixable();

    /**
     * Gets audio caption information for this track if it's present.
     *
     * @return {@link AudioCaption} if present, otherwise an absent {@link Optional}.
     */
    public abstract Optional<AudioCaption> getAudioCaptions();

    /**
     * Gets a {@link String} that provides debugging information about this {@link TrackInfo}.
     */
    @Override
    public String toString() {
        // ClusterInfo is optional, so its segment is dropped from the text when unset rather than
        // printed as null.
        String clusterInfoText = mClusterInfo != null
                ? String.format(" ClusterInfo = [%s];", mClusterInfo)
                : "";
        // getAudioCaptions is called twice, so an override must return the same result on both
        // calls. The caption content is cut to 20 characters to keep log lines short; for example,
        // a 300-character caption prints its first 20 characters.
        String audioCaptionsText = getAudioCaptions().isPresent()
                ? String.format(" AudioCaptions = [%s];",
                String.format("%.20s", getAudioCaptions().get().getContent()))
                : " AudioCaptions = [null]";
        // getDeviceInterface must not return null here, or toString throws instead of producing
        // debug text.
        return String.format("State = [%s]; TrackId = [%s]; DeviceInterface = [%s]; Position = [%d]; PositionAdjust = [%d]; EmbeddedBasePTS = [%d]; NormalizationLevel = [%s];%s %s",
                mTrackState,
                getTrackId(),
                getDeviceInterface().getName(),
                getPosition(),
                getPositionAdjust(),
                getEmbeddedBasePTS(),
                getNormalizationLevel(),
                clusterInfoText,
                audioCaptionsText);
    }

    /**
     * Get the DeviceInterface used to play back this track
     *
     * @return DeviceInterface for this track
     */
    public abstract DeviceInterface getDeviceInterface();

    /**
     * Compares whether two TrackInfos have the same audio source
     *
     * @param trackInfo TrackInfo to compare with
     * @return true if source ids equal, false otherwise
     */
    public boolean hasSameAudioSource(TrackInfo trackInfo) {
        // TextUtils.equals treats two null track ids as equal, so two tracks that both lack an id
        // count as the same source. A null argument always gives false.
        return trackInfo != null && TextUtils.equals(getTrackId(), trackInfo.getTrackId());
    }


    /**
     * Set a {@link SynchronizedTimeMapping} for this TrackInfo
     * @param synchronizedPlaybackTimeMapping SynchronizedTimeMapping to set
     */
    public void setSynchronizedPlaybackTimeMapping(SynchronizedTimeMapping synchronizedPlaybackTimeMapping) {
        // Unlike the track state, this field and the cluster and request fields are not
        // synchronized, so they should be set before the track is shared across threads.
        mSynchronizedPlaybackTimeMapping = synchronizedPlaybackTimeMapping;
    }

    /**
     * Get the {@link SynchronizedTimeMapping} for this TrackInfo
     * @return SynchronizedTimeMapping for this TrackInfo
     */
    public SynchronizedTimeMapping getSynchronizedPlaybackTimeMapping() {
        return mSynchronizedPlaybackTimeMapping;
    }

    /**
     * Returns the ClusterInfo for this TrackInfo, null if this TrackInfo is not in a cluster
     * @return ClusterInfo for this TrackInfo if cluster info has been set, null otherwise
     */
    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    /**
     * Set ClusterInfo for TrackInfo
     * @param clusterInfo ClusterInfo to set
     */
    public void setClusterInfo(ClusterInfo clusterInfo) {
        mClusterInfo = clusterInfo;
    }

    /**
     * Compares the cluster ids of two TrackInfos; a missing ClusterInfo counts as a null id.
     *
     * @param other TrackInfo to compare with
     * @return true if both cluster ids are equal, false otherwise
     */
    public boolean hasSameClusterId(TrackInfo other) {
        final String clusterId;
        final String otherClusterId;

        // A track outside a cluster gets a null id, so two unclustered tracks compare as equal. So
        // does an unclustered track compared with a null argument.
        if (getClusterInfo() != null) {
            clusterId = getClusterInfo().getClusterId();
        } else {
            clusterId = null;
        }
        if (other != null && other.getClusterInfo() != null) {
            otherClusterId = other.getClusterInfo().getClusterId();
        } else {
            otherClusterId = null;
        }

        // TextUtils.equals is null-safe, so either id may be null here.
        return TextUtils.equals(clusterId, otherClusterId);
    }

    /**
     * Set request ID for TrackInfo
     *
     * @param requestId requestId to set
     */
    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    /**
     * Returns request id for TrackInfo
     * @return requestId for TrackInfo
     */
    public String getRequestId() {
        return mRequestId;
    }
}
