/*
 * Records which transport buttons a music-station card shows (play/pause, next, previous, thumbs
 * up, thumbs down and lyrics), each as a DisplayState, under the MUSIC_STATION layout type.
 * fromJsonObject reads one string per key, turns non-empty ones into DisplayState values and
 * assembles the layout through the nested Builder. build passes the builder to a constructor that
 * copies every slot. The public five-argument constructor has no lyrics parameter, so lyrics stays
 * null there, while parsing defaults it to HIDDEN. equals and hashCode cover all six slots.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicStationTransportLayout extends TransportLayout {

    /**
     * JSON keys that fromJsonObject reads, one per button slot.
     */
    public static final String PLAY_PAUSE = "playPause";
    public static final String NEXT = "next";
    public static final String PREVIOUS = "previous";
    public static final String THUMBS_UP = "thumbsUp";
    public static final String THUMBS_DOWN = "thumbsDown";
    public static final String LYRICS = "lyrics";

    /**
     * These fields are not final, but nothing in this class reassigns them after construction;
     * null means no state was supplied for that button.
     */
    private DisplayState mPlayPause;
    private DisplayState mNext;
    private DisplayState mPrevious;
    private DisplayState mThumbsUp;
    private DisplayState mThumbsDown;
    private DisplayState mLyrics;

    /**
     * Music Station transport layout with additional
     * transport buttons (i.e. thumbs up/down buttons).
     */
    public MusicStationTransportLayout(DisplayState playPause,
                                       DisplayState next,
                                       DisplayState previous,
                                       DisplayState thumbsUp,
                                       DisplayState thumbsDown) {
        super(TransportLayoutType.MUSIC_STATION);
        mPlayPause = playPause;
        mNext = next;
        mPrevious = previous;
        mThumbsUp = thumbsUp;
        // mLyrics keeps its default null here. A layout built this way is therefore never equal to
        // a parsed one, because parsing always sets lyrics to a non-null state.
        mThumbsDown = thumbsDown;
    }

    /**
     * Copies all six slots, lyrics included, out of the builder; the builder is only read, so
     * changing it afterwards does not alter this instance.
     */
    public MusicStationTransportLayout(Builder builder) {
        super(TransportLayoutType.MUSIC_STATION);
        mPlayPause = builder.mPlayPause;
        mNext = builder.mNext;
        mPrevious = builder.mPrevious;
        mThumbsUp = builder.mThumbsUp;
        mThumbsDown = builder.mThumbsDown;
        mLyrics = builder.mLyrics;
    }

    public DisplayState getPlayPause() {
        return mPlayPause;
    }

    public DisplayState getNext() {
        return mNext;
    }

    public DisplayState getPrevious() {
        return mPrevious;
    }

    public DisplayState getThumbsUp() {
        return mThumbsUp;
    }

    public DisplayState getThumbsDown() {
        return mThumbsDown;
    }

    public DisplayState getLyrics() {
        return mLyrics;
    }

    /**
     * Create a MusicStationTransportLayout from a JSONObject.
     *
     * @param transportLayout The transport layout.
     * @return The instance of the parsed MusicStationTransportLayout.
     * @throws JSONException
     */
    public static MusicStationTransportLayout fromJsonObject(JSONObject transportLayout) throws JSONException {
        // A null JSON object gives a null layout instead of throwing.
        if (transportLayout == null) {
            return null;
        }

        // A null or empty string leaves the slot null; any other string goes unchanged to
        // DisplayState.valueOf. Next, previous, thumbsUp and thumbsDown follow the same pattern.
        String jsonPlayPause = JSONUtils.getString(transportLayout, PLAY_PAUSE);
        DisplayState playPause = !TextUtils.isEmpty(jsonPlayPause) ? DisplayState.valueOf(jsonPlayPause)
                : null;

        String jsonNext = JSONUtils.getString(transportLayout, NEXT);
        DisplayState next = !TextUtils.isEmpty(jsonNext) ? DisplayState.valueOf(jsonNext)
                : null;

        String jsonPrevious = JSONUtils.getString(transportLayout, PREVIOUS);
        DisplayState previous = !TextUtils.isEmpty(jsonPrevious) ? DisplayState.valueOf(jsonPrevious)
                : null;

        String jsonThumbsUp = JSONUtils.getString(transportLayout, THUMBS_UP);
        DisplayState thumbsUp = !TextUtils.isEmpty(jsonThumbsUp) ? DisplayState.valueOf(jsonThumbsUp)
                : null;

        String jsonThumbsDown = JSONUtils.getString(transportLayout, THUMBS_DOWN);
        DisplayState thumbsDown = !TextUtils.isEmpty(jsonThumbsDown)
                ? DisplayState.valueOf(jsonThumbsDown) : null;

        // Lyrics is the only slot with a non-null fallback: it stays HIDDEN when the string read
        // is null or empty.
        DisplayState lyrics = DisplayState.HIDDEN;
        String jsonLyrics = JSONUtils.getString(transportLayout, LYRICS);
        if (!TextUtils.isEmpty(jsonLyrics)) {
            lyrics = DisplayState.valueOf(jsonLyrics);
        }


        // Each builder setter just stores its value, so the order of the calls has no effect.
        return new Builder()
                .withPlayPauseState(playPause)
                .withNextState(next)
                .withPreviousState(previous)
                .withThumbsUpState(thumbsUp)
                .withThumbsDownState(thumbsDown)
                .withLyricsState(lyrics)
                .build();
    }

    /**
     * Slots are folded in a fixed order, multiplying the running total by 33 before adding each
     * non-null state's hash. Null slots are skipped rather than counted as 0 under the multiplier.
     * For example, a five-argument-constructor layout with only playPause (hash p) and thumbsUp
     * (hash t) set gives p*33 + t. Int overflow wraps silently.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        if (getPlayPause() != null) {
            hashCode += getPlayPause().hashCode();
        }

        if (getNext() != null) {
            hashCode = (hashCode * 33) + getNext().hashCode();
        }

        if (getPrevious() != null) {
            hashCode = (hashCode * 33) + getPrevious().hashCode();
        }

        if (getThumbsUp() != null) {
            hashCode = (hashCode * 33) + getThumbsUp().hashCode();
        }

        if (getThumbsDown() != null) {
            hashCode = (hashCode * 33) + getThumbsDown().hashCode();
        }

        if (getLyrics() != null) {
            hashCode = (hashCode * 33) + getLyrics().hashCode();
        }

        return hashCode;
    }

    /**
     * Each slot is compared with ==, so the result is true only when every pair is the same object
     * or both are null.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MusicStationTransportLayout)) {
            return false;
        }

        MusicStationTransportLayout otherTransportLayout = (MusicStationTransportLayout) other;

        return otherTransportLayout.getPlayPause() == this.getPlayPause()
                && otherTransportLayout.getNext() == this.getNext()
                && otherTransportLayout.getPrevious() == this.getPrevious()
                && otherTransportLayout.getThumbsUp() == this.getThumbsUp()
                && otherTransportLayout.getThumbsDown() == this.getThumbsDown()
                && otherTransportLayout.getLyrics() == this.getLyrics();
    }

    /**
     * Mutable collector for the six slots; each setter returns this for chaining, and any slot
     * left unset stays null. Unlike fromJsonObject, it applies no HIDDEN default for lyrics.
     */
    public static class Builder {
        private DisplayState mPlayPause;
        private DisplayState mNext;
        private DisplayState mPrevious;
        private DisplayState mThumbsUp;
        private DisplayState mThumbsDown;
        private DisplayState mLyrics;

        public Builder() {

        }

        public Builder withPlayPauseState(DisplayState playPauseState) {
            mPlayPause = playPauseState;
            return this;
        }

        public Builder withNextState(DisplayState nextState) {
            mNext = nextState;
            return this;
        }

        public Builder withPreviousState(DisplayState previousState) {
            mPrevious = previousState;
            return this;
        }

        public Builder withThumbsUpState(DisplayState thumbsUpState) {
            mThumbsUp = thumbsUpState;
            return this;
        }

        public Builder withThumbsDownState(DisplayState thumbsDownState) {
            mThumbsDown = thumbsDownState;
            return this;
        }

        public Builder withLyricsState(DisplayState lyricsState) {
            mLyrics = lyricsState;
            return this;
        }

        /**
         * Every call makes a new layout from the current values, so one builder can produce
         * several layouts.
         */
        public MusicStationTransportLayout build() {
            return new MusicStationTransportLayout(this);
        }
    }
}
