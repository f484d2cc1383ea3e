/*
 * Holds an immutable snapshot of a Spotify player's state and turns it into a JSON object for
 * reporting. Callers fill a Builder with chained with-calls, call build() to copy every value into
 * final fields, then call toJson(). toJson writes each field under a fixed key and nests the
 * TrackMetadata's own JSON under "track". Booleans go out as JSON booleans, while offset and
 * volume go out as decimal strings. Builder fields start at Java defaults (false, 0, null), so a
 * field never set keeps that default.
 */
package com.amazon.alexamediaplayer.speechmodel.spotify;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyState {
    private static final String KEY_IS_ACTIVE = "active";
    private static final String KEY_BITRATE = "bitrate";
    private static final String KEY_OFFSET = "offset";
    private static final String KEY_IS_PLAYING = "playing";
    private static final String KEY_REPEAT = "repeat";
    private static final String KEY_SHUFFLE = "shuffle";
    private static final String KEY_VOLUME = "volume";
    private static final String KEY_IS_LOGGED_IN = "loggedIn";
    private static final String KEY_CURRENT_USER = "currentUser";
    private static final String KEY_TRACK_METADATA = "track";
    private static final String KEY_IS_GUEST_CONNECT = "guestConnect";
    private static final String KEY_PLAYER_COOKIE = "playerCookie";

    private final boolean mActive;
    private final Bitrate mBitrate;
    private final long mOffset;
    private final boolean mPlaying;
    private final boolean mRepeat;
    private final boolean mShuffle;
    private final long mVolume;
    private final boolean mLoggedIn;
    private final String mCurrentUser;
    private final TrackMetadata mTrackMetadata;
    private final boolean mGuestConnect;
    private final String mPlayerCookie;

    /**
     * Copies each Builder field once, so changing or reusing the Builder after build() leaves this
     * instance unchanged.
     */
    private SpotifyState(final Builder builder) {
        mActive = builder.mActive;
        mBitrate = builder.mBitrate;
        mOffset = builder.mOffset;
        mPlaying = builder.mPlaying;
        mRepeat = builder.mRepeat;
        mShuffle = builder.mShuffle;
        mVolume = builder.mVolume;
        mLoggedIn = builder.mLoggedIn;
        mCurrentUser = builder.mCurrentUser;
        mTrackMetadata = builder.mTrackMetadata;
        mGuestConnect = builder.mGuestConnect;
        mPlayerCookie = builder.mPlayerCookie;
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put(KEY_IS_ACTIVE, mActive);
        // Writes the enum constant's name, so Bitrate.HIGH becomes "HIGH". withBitrate must have
        // been called before toJson, because a null bitrate makes this call throw
        // NullPointerException.
        json.put(KEY_BITRATE, mBitrate.toString());
        // Offset is sent as a string rather than a JSON number, so an offset of 15000 is written
        // as "15000"; volume below follows the same rule.
        json.put(KEY_OFFSET, Long.toString(mOffset));
        json.put(KEY_IS_PLAYING, mPlaying);
        json.put(KEY_REPEAT, mRepeat);
        json.put(KEY_SHUFFLE, mShuffle);
        json.put(KEY_VOLUME, Long.toString(mVolume));
        json.put(KEY_IS_LOGGED_IN, mLoggedIn);
        // A null user or cookie, which is the Builder default, is not written, because org.json's
        // put removes the key when the value is null.
        json.put(KEY_CURRENT_USER, mCurrentUser);
        // Nests the track's own JSON object under "track". withTrackMetadata must have been set,
        // since a null track makes this line throw NullPointerException. A JSONException from the
        // nested call passes straight out of this method.
        json.put(KEY_TRACK_METADATA, mTrackMetadata.toJson());
        json.put(KEY_IS_GUEST_CONNECT, mGuestConnect);
        json.put(KEY_PLAYER_COOKIE, mPlayerCookie);

        return json;
    }

    public enum Bitrate {
        LOW,
        NORMAL,
        HIGH
    }

    /**
     * Accepts values in any order and any number of times, and the last call for a field wins.
     * Nothing is checked here, so bitrate and track metadata are only required once toJson runs.
     */
    public static class Builder {
        private boolean mActive;
        private Bitrate mBitrate;
        private long mOffset;
        private boolean mPlaying;
        private boolean mRepeat;
        private boolean mShuffle;
        private long mVolume;
        private boolean mLoggedIn;
        private String mCurrentUser;
        private TrackMetadata mTrackMetadata;
        private boolean mGuestConnect;
        private String mPlayerCookie;

        public SpotifyState build() {
            return new SpotifyState(this);
        }

        public Builder withActive(final boolean active) {
            mActive = active;
            return this;
        }

        public Builder withBitrate(final Bitrate bitrate) {
            mBitrate = bitrate;
            return this;
        }

        public Builder withOffset(final long offset) {
            mOffset = offset;
            return this;
        }

        public Builder withPlaying(final boolean playing) {
            mPlaying = playing;
            return this;
        }

        public Builder withRepeat(final boolean repeat) {
            mRepeat = repeat;
            return this;
        }

        public Builder withShuffle(final boolean shuffle) {
            mShuffle = shuffle;
            return this;
        }

        public Builder withVolume(final long volume) {
            mVolume = volume;
            return this;
        }

        public Builder withLoggedIn(final boolean loggedIn) {
            mLoggedIn = loggedIn;
            return this;
        }

        public Builder withCurrentUser(final String currentUser) {
            mCurrentUser = currentUser;
            return this;
        }

        public Builder withTrackMetadata(final TrackMetadata trackMetadata) {
            mTrackMetadata = trackMetadata;
            return this;
        }

        public Builder withGuestConnect(final boolean guestConnect) {
            mGuestConnect = guestConnect;
            return this;
        }

        public Builder withPlayerCookie(final String playerCookie) {
            mPlayerCookie = playerCookie;
            return this;
        }
    }
}
