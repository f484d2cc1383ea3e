/*
 * Holds immutable metadata for one track and turns it into a JSON object: album, artist, track
 * name, their URIs, duration, and media and playback IDs. A Builder gathers values through chained
 * with-calls, build() copies them into final fields, and toJson() writes each under a fixed key.
 * SpotifyState nests that result under its own "track" key. Unlike SpotifyState's Builder, every
 * String field here starts as an empty string and duration as 0, so a track built with no calls
 * still yields every key.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackMetadata {
    private static final String KEY_ALBUM = "album";
    private static final String KEY_ALBUM_COVER_URI = "albumCoverURI";
    private static final String KEY_ALBUM_URI = "albumURI";
    private static final String KEY_ARTIST = "artist";
    private static final String KEY_ARTIST_URI = "artistURI";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_PLAYBACK_SOURCE = "playbackSource";
    private static final String KEY_PLAYBACK_SOURCE_URI = "playbackSourceURI";
    private static final String KEY_TRACK = "track";
    private static final String KEY_TRACK_URI = "trackURI";
    private static final String KEY_MEDIA_ID = "mediaId";
    private static final String KEY_PLAYBACK_ID = "playbackId";

    private final String mAlbum;
    private final String mAlbumCoverUri;
    private final String mAlbumUri;
    private final String mArtist;
    private final String mArtistUri;
    private final long mDuration;
    private final String mPlaybackSource;
    private final String mPlaybackSourceUri;
    private final String mTrack;
    private final String mTrackUri;
    private final String mMediaId;
    private final String mPlaybackId;

    /**
     * Copies each Builder field once, so later Builder changes leave this instance untouched.
     */
    private TrackMetadata(final Builder builder) {
        mAlbum = builder.mAlbum;
        mAlbumCoverUri = builder.mAlbumCoverUri;
        mAlbumUri = builder.mAlbumUri;
        mArtist = builder.mArtist;
        mArtistUri = builder.mArtistUri;
        mDuration = builder.mDuration;
        mPlaybackSource = builder.mPlaybackSource;
        mPlaybackSourceUri = builder.mPlaybackSourceUri;
        mTrack = builder.mTrack;
        mTrackUri = builder.mTrackUri;
        mMediaId = builder.mMediaId;
        mPlaybackId = builder.mPlaybackId;
    }

    /**
     * Builds a new JSONObject on each call, so a caller can modify the result without affecting
     * this instance or later calls.
     */
    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put(KEY_ALBUM, mAlbum);
        json.put(KEY_ALBUM_COVER_URI, mAlbumCoverUri);
        json.put(KEY_ALBUM_URI, mAlbumUri);
        json.put(KEY_ARTIST, mArtist);
        json.put(KEY_ARTIST_URI, mArtistUri);
        // Duration is written as a decimal string, so 215000 becomes "215000", and an unset
        // duration yields "0".
        json.put(KEY_DURATION, Long.toString(mDuration));
        json.put(KEY_PLAYBACK_SOURCE, mPlaybackSource);
        json.put(KEY_PLAYBACK_SOURCE_URI, mPlaybackSourceUri);
        // This "track" key holds the track name inside the metadata object. It is separate from
        // SpotifyState's "track" key, which holds this whole object.
        json.put(KEY_TRACK, mTrack);
        json.put(KEY_TRACK_URI, mTrackUri);
        json.put(KEY_MEDIA_ID, mMediaId);
        json.put(KEY_PLAYBACK_ID, mPlaybackId);

        return json;
    }

    /**
     * The defaults of "" and 0 mean toJson writes every key unless a caller passes null to a
     * with-method. In that case org.json's put drops that key.
     */
    public static class Builder {
        private String mAlbum = "";
        private String mAlbumCoverUri = "";
        private String mAlbumUri = "";
        private String mArtist = "";
        private String mArtistUri = "";
        private long mDuration = 0L;
        private String mPlaybackSource = "";
        private String mPlaybackSourceUri = "";
        private String mTrack = "";
        private String mTrackUri = "";
        private String mMediaId = "";
        private String mPlaybackId = "";

        /**
         * Performs no checks, so any mix of set and default fields builds.
         */
        public TrackMetadata build() {
            return new TrackMetadata(this);
        }

        public Builder withAlbum(final String album) {
            mAlbum = album;
            return this;
        }

        public Builder withAlbumCoverUri(final String albumCoverUri) {
            mAlbumCoverUri = albumCoverUri;
            return this;
        }

        public Builder withAlbumUri(final String albumUri) {
            mAlbumUri = albumUri;
            return this;
        }

        public Builder withArtist(final String artist) {
            mArtist = artist;
            return this;
        }

        public Builder withArtistUri(final String artistUri) {
            mArtistUri = artistUri;
            return this;
        }

        public Builder withDuration(final long duration) {
            mDuration = duration;
            return this;
        }

        public Builder withPlaybackSource(final String playbackSource) {
            mPlaybackSource = playbackSource;
            return this;
        }

        public Builder withPlaybackSourceUri(final String playbackSourceUri) {
            mPlaybackSourceUri = playbackSourceUri;
            return this;
        }

        public Builder withTrack(final String track) {
            mTrack = track;
            return this;
        }

        public Builder withTrackUri(final String trackUri) {
            mTrackUri = trackUri;
            return this;
        }

        public Builder withMediaId(final String mediaId) {
            mMediaId = mediaId;
            return this;
        }

        public Builder withPlaybackId(final String playbackId) {
            mPlaybackId = playbackId;
            return this;
        }
    }
}
