/*
 * Wraps one Spotify track as a TrackInfo whose track id is built from a salted SHA-256 hash of the
 * source and track URIs, joined by an underscore. Each instance also carries an audio data buffer
 * and a serial number, and hasSameAudioSource compares both together with the track URI.
 * SpotifyTrackManager builds these with a buffer, a serial number and a start position. toSnapshot
 * copies the URIs, position, track state and cluster info onto a new instance.
 */
package com.amazon.alexamediaplayer.spotify;

import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexamediaplayer.TrackInfo;
import com.amazon.alexamediaplayer.api.DeviceInterface;
import com.amazon.alexamediaplayer.api.commands.audioplayer.items.AudioCaption;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackAttributes;
import com.amazon.alexamediaplayer.api.events.audioplayer.items.PlaybackReport;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableList;
import com.google.common.hash.Hashing;

import java.security.SecureRandom;
import java.util.List;

public class SpotifyTrackInfo extends  TrackInfo {

    /**
     * Default serial number used by the two shorter constructors, and so also by snapshots.
     */
    static final int NO_SERIAL_NUMBER = -1;
    private static final String TAG = SpotifyTrackInfo.class.getSimpleName();

    private static final DeviceInterface DEVICE_INTERFACE = DeviceInterface.Factory.createSpotifyDeviceInterface();

    private long position;
    private final String trackUri;
    private final String sourceId;
    private final int serialNumber;
    private final MediaItemId mediaItemId;
    /**
     * May be null. hasSameAudioSource compares it by reference, not with equals.
     */
    private final AudioDataBuffer trackAudioDataBuffer;

    /* The hashed source and track URIs joined into a single id,
     * which can be split back into its two fields. */
    public static class MediaItemId {
        private static final char FIELD_SEPARATOR = '_';
        private static final int SALT_LENGTH = 19;
        private static final int TOKEN_PARTS = 2;

        private static final String TAG = AMPLogger.tagForClass(MediaItemId.class);
        private static final Joiner JOINER = Joiner.on(FIELD_SEPARATOR).useForNull("");
        private static final Splitter SPLITTER = Splitter.on(FIELD_SEPARATOR);

        /**
         * Filled once from SecureRandom when the class loads. Hashed ids therefore stay stable
         * only within one process, and the same URIs give a different id after a restart.
         */
        private static final byte[] SALT = new byte[SALT_LENGTH];
        static {
            new SecureRandom().nextBytes(SALT);
        }

        private final String mSource;
        private final String mTrack;
        private final String mMediaItemId;

        /**
         * The joiner turns null fields into empty strings. For example, source "ab" and track "cd"
         * give the id "ab_cd".
         */
        MediaItemId(String source, String track) {
            mSource = source;
            mTrack = track;
            mMediaItemId = JOINER.join(mSource, mTrack);
        }

        public static MediaItemId fromSourceUriAndTrackUri(String source, String track) {
            return new MediaItemId(encryptUri(source), encryptUri(track));
        }

        /**
         * Needs exactly two '_'-separated parts. Lowercase-hex hashes never contain '_', so an id
         * built by fromSourceUriAndTrackUri splits back into its hashes. "ab_cd" gives "ab" and
         * "cd", while "ab" or "a_b_c" fall back to two empty fields.
         */
        public static MediaItemId fromString(String mediaItemId) {
            if (mediaItemId == null) {
                Log.wtf(TAG, "Illegal Spotify Content Token: null");
                return new MediaItemId("", "");
            }
            final List<String> parts = SPLITTER.splitToList(mediaItemId);
            if (parts.size() != TOKEN_PARTS) {
                Log.i(TAG, "Spotify Content Token: " + mediaItemId);
                return new MediaItemId("", "");
            }
            return new MediaItemId(parts.get(0), parts.get(1));
        }

        @Override
        public String toString() {
            return mMediaItemId;
        }

        public String getSource() {
            return mSource;
        }

        public String getTrack() {
            return mTrack;
        }

        /**
         * A null URI maps to "", not to a hash. Any other string hashes the salt followed by its
         * raw UTF-16 chars, giving a 64-character hex string.
         */
        static String encryptUri(String str) {
            if (str == null) { return ""; }
            return Hashing.sha256()
                    .newHasher()
                    .putBytes(SALT)
                    .putUnencodedChars(str)
                    .hash()
                    .toString();
        }
    }

    public SpotifyTrackInfo(String trackUri, String sourceUri) {
        this(trackUri, sourceUri, null);
    }

    public SpotifyTrackInfo(final String trackUri, final String sourceUri, final AudioDataBuffer trackAudioDataBuffer) {
        this(trackUri, sourceUri, trackAudioDataBuffer, NO_SERIAL_NUMBER);
    }

    public SpotifyTrackInfo(final String trackUri, final String sourceUri, final AudioDataBuffer trackAudioDataBuffer, final int serialNumber) {
        this.trackUri = trackUri;
        this.sourceId = sourceUri;
        this.trackAudioDataBuffer = trackAudioDataBuffer;
        this.serialNumber = serialNumber;
        // The id is computed once here, source first and track second, so the same URIs give the
        // same id in this process no matter which constructor is used.
        this.mediaItemId = MediaItemId.fromSourceUriAndTrackUri(sourceUri, trackUri);
        Log.v(TAG, "Created New Track Info: Track ID =  " + this.getTrackId() + " For URI = " + this.trackUri + " AudioDataBuffer = " + trackAudioDataBuffer);
    }

    /**
     * Delegates to the two-argument constructor, so the copy gets a null buffer and
     * NO_SERIAL_NUMBER. Its track id is the same, because the salt is shared.
     */
    private SpotifyTrackInfo(SpotifyTrackInfo baseTrackInfo) {
        this(baseTrackInfo.getTrackUri(), baseTrackInfo.getSourceUri());
        setPosition(baseTrackInfo.getPosition());
        setClonedTrackState(baseTrackInfo.getTrackState());
        setClusterInfo(baseTrackInfo.getClusterInfo());
    }

    @Override
    public String getTrackId() {
        return this.mediaItemId.toString();
    }

    @Override
    public Optional<PlaybackAttributes> getCurrentPlaybackAttributes() {
        return Optional.absent();
    }

    @Override
    public List<PlaybackReport> popPlaybackReports() {
        //This class does not collect any metrics at the moment
        return ImmutableList.of();
    }

    @Override
    public String toString() {
        if (trackAudioDataBuffer != null) {
            return String.format("%s AudioDataBuffer = [%s];", super.toString(), trackAudioDataBuffer.hashCode());
        } else {
            return super.toString();
        }
    }

    public String getTrackUri() {
        return this.trackUri;
    }

    public String getSourceUri() {
        return this.sourceId;
    }

    public MediaItemId getMediaItemId(){
        return mediaItemId;
    }

    @Override
    public boolean hasSameAudioSource(final TrackInfo trackInfo) {
        if (trackInfo instanceof SpotifyTrackInfo) {
            return TextUtils.equals(this.trackUri, ((SpotifyTrackInfo)trackInfo).trackUri)
                    && this.trackAudioDataBuffer == ((SpotifyTrackInfo) trackInfo).getTrackAudioDataBuffer()
                    && this.serialNumber == ((SpotifyTrackInfo)trackInfo).getSerialNumber();
        } else {
            return false;
        }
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
    public long getPosition() {
        return position;
    }

    int getSerialNumber() {
        return serialNumber;
    }

    public AudioDataBuffer getTrackAudioDataBuffer() {
        return this.trackAudioDataBuffer;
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
        return new SpotifyTrackInfo(this);
    }

    @Override
    public Optional<AudioCaption> getAudioCaptions() {
        return Optional.absent();
    }

    @Override
    public boolean isMixable() {
        return true;
    }
}
