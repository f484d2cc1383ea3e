/*
 * Records which transport buttons a music card shows (play/pause, next, previous, shuffle, repeat,
 * lyrics and closed captions), each as a DisplayState, under the MUSIC layout type. fromJsonObject
 * reads one string per key, converts non-empty ones with DisplayState.valueOf and assembles the
 * layout through the nested Builder, whose build passes itself to a copying constructor. The two
 * public argument constructors never set lyrics, so it stays null there, while parsing defaults it
 * to HIDDEN. equals and hashCode cover all seven slots.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicTransportLayout extends TransportLayout {

    /**
     * JSON keys that fromJsonObject reads, one per button slot.
     */
    public static final String PLAY_PAUSE = "playPause";
    public static final String NEXT = "next";
    public static final String PREVIOUS = "previous";
    public static final String SHUFFLE = "shuffle";
    public static final String REPEAT = "repeat";
    public static final String LYRICS = "lyrics";
    public static final String CLOSED_CAPTIONS = "closedCaptions";

    /**
     * These fields are not final, but nothing in this class reassigns them after construction;
     * null means no state was supplied for that button.
     */
    private DisplayState mPlayPause;
    private DisplayState mNext;
    private DisplayState mPrevious;
    private DisplayState mShuffle;
    private DisplayState mRepeat;
    private DisplayState mLyrics;
    private DisplayState mClosedCaptions;

    /**
     * TransportLayout for Music.
     */
    public MusicTransportLayout(DisplayState playPause,
                                DisplayState next,
                                DisplayState previous,
                                DisplayState shuffle,
                                DisplayState repeat) {
        super(TransportLayoutType.MUSIC);
        mPlayPause = playPause;
        mNext = next;
        mPrevious = previous;
        mShuffle = shuffle;
        // Lyrics and closed captions both keep their default null here.
        mRepeat = repeat;
    }

    public MusicTransportLayout(DisplayState playPause,
                                DisplayState next,
                                DisplayState previous,
                                DisplayState shuffle,
                                DisplayState repeat,
                                DisplayState closedCaptions) {
        // Delegates the first five slots, then adds closed captions. Lyrics still stays null, so
        // the result never equals a parsed layout, where lyrics is always non-null.
        this(playPause, next, previous, shuffle, repeat);
        mClosedCaptions = closedCaptions;
    }

    /**
     * Copies all seven slots from the builder; the builder is only read, so reusing it afterwards
     * leaves this instance unchanged.
     */
    public MusicTransportLayout(Builder builder) {
        super(TransportLayoutType.MUSIC);
        mPlayPause = builder.mPlayPause;
        mNext = builder.mNext;
        mPrevious = builder.mPrevious;
        mShuffle = builder.mShuffle;
        mRepeat = builder.mRepeat;
        mLyrics = builder.mLyrics;
        mClosedCaptions = builder.mClosedCaptions;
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

    public DisplayState getShuffle() {
        return mShuffle;
    }

    public DisplayState getRepeat() {
        return mRepeat;
    }

    public DisplayState getLyrics() {
        return mLyrics;
    }

    public DisplayState getClosedCaptions() {
        return mClosedCaptions;
    }
    /**
     * Create a MusicTransportLayout from a JSONObject.
     *
     * @param transportLayout The transport layout.
     * @return The instance of the parsed MusicTransportLayout.
     * @throws JSONException
     */
    public static MusicTransportLayout fromJsonObject(JSONObject transportLayout) throws JSONException {
        // A null JSON object gives a null layout instead of throwing.
        if (transportLayout == null) {
            return null;
        }

        // A null or empty string leaves the slot null; any other string goes unchanged to
        // DisplayState.valueOf. Next, previous, shuffle and repeat repeat this pattern.
        String jsonPlayPause = JSONUtils.getString(transportLayout, PLAY_PAUSE);
        DisplayState playPause = !TextUtils.isEmpty(jsonPlayPause) ? DisplayState.valueOf(jsonPlayPause)
                : null;

        String jsonNext = JSONUtils.getString(transportLayout, NEXT);
        DisplayState next = !TextUtils.isEmpty(jsonNext) ? DisplayState.valueOf(jsonNext)
                : null;

        String jsonPrevious = JSONUtils.getString(transportLayout, PREVIOUS);
        DisplayState previous = !TextUtils.isEmpty(jsonPrevious) ? DisplayState.valueOf(jsonPrevious)
                : null;

        String jsonShuffle = JSONUtils.getString(transportLayout, SHUFFLE);
        DisplayState shuffle = !TextUtils.isEmpty(jsonShuffle) ? DisplayState.valueOf(jsonShuffle)
                : null;

        String jsonRepeat = JSONUtils.getString(transportLayout, REPEAT);
        DisplayState repeat = !TextUtils.isEmpty(jsonRepeat) ? DisplayState.valueOf(jsonRepeat)
                : null;

        // Lyrics alone falls back to HIDDEN instead of null when the string read is null or empty.
        DisplayState lyrics = DisplayState.HIDDEN;
        String jsonLyrics = JSONUtils.getString(transportLayout, LYRICS);
        if (!TextUtils.isEmpty(jsonLyrics)) {
            lyrics = DisplayState.valueOf(jsonLyrics);
        }

        // Closed captions follows the null fallback of the other buttons, not the HIDDEN default
        // used for lyrics.
        String jsonClosedCaptions = JSONUtils.getString(transportLayout, CLOSED_CAPTIONS);
        DisplayState closedCaptions = !TextUtils.isEmpty(jsonClosedCaptions)
                ? DisplayState.valueOf(jsonClosedCaptions) : null;

        // Repeat is set before shuffle here, but each setter writes its own field, so call order
        // has no effect.
        return new Builder()
                .withPlayPauseState(playPause)
                .withNextState(next)
                .withPreviousState(previous)
                .withRepeatState(repeat)
                .withShuffleState(shuffle)
                .withLyricsState(lyrics)
                .withClosedCaptionsState(closedCaptions)
                .build();
    }

    /**
     * Slots are folded in the fixed order playPause, next, previous, shuffle, repeat, lyrics,
     * closedCaptions. The running total is multiplied by 33 before each non-null state's hash is
     * added, and null slots are skipped entirely. For example, a parsed layout with only next
     * (hash n) set plus the default lyrics (hash l) gives n*33 + l, since playPause, previous,
     * shuffle and repeat are skipped. Int overflow wraps silently.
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

        if (getShuffle() != null) {
            hashCode = (hashCode * 33) + getShuffle().hashCode();
        }

        if (getRepeat() != null) {
            hashCode = (hashCode * 33) + getRepeat().hashCode();
        }

        if (getLyrics() != null) {
            hashCode = (hashCode * 33) + getLyrics().hashCode();
        }

        if (getClosedCaptions() != null) {
            hashCode = (hashCode * 33) + getClosedCaptions().hashCode();
        }

        return hashCode;
    }

    /**
     * Each slot is compared with ==, so two layouts match only when every pair is the same object
     * or both are null.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof MusicTransportLayout)) {
            return false;
        }

        MusicTransportLayout otherTransportLayout = (MusicTransportLayout) other;

        return otherTransportLayout.getPlayPause() == this.getPlayPause()
                && otherTransportLayout.getNext() == this.getNext()
                && otherTransportLayout.getPrevious() == this.getPrevious()
                && otherTransportLayout.getShuffle() == this.getShuffle()
                && otherTransportLayout.getRepeat() == this.getRepeat()
                && otherTransportLayout.getLyrics() == this.getLyrics()
                && otherTransportLayout.getClosedCaptions() == this.getClosedCaptions();
    }

    /**
     * Mutable collector for the seven slots; each setter returns this for chaining, and any slot
     * left unset stays null. It applies no HIDDEN default for lyrics, unlike fromJsonObject.
     */
    public static class Builder {
        private DisplayState mPlayPause;
        private DisplayState mNext;
        private DisplayState mPrevious;
        private DisplayState mShuffle;
        private DisplayState mRepeat;
        private DisplayState mLyrics;
        private DisplayState mClosedCaptions;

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

        public Builder withShuffleState(DisplayState shuffleState) {
            mShuffle = shuffleState;
            return this;
        }

        public Builder withRepeatState(DisplayState repeatState) {
            mRepeat = repeatState;
            return this;
        }

        public Builder withLyricsState(DisplayState lyricsState) {
            mLyrics = lyricsState;
            return this;
        }

        public Builder withClosedCaptionsState(DisplayState closedCaptionsState) {
            mClosedCaptions = closedCaptionsState;
            return this;
        }

        /**
         * Every call creates a fresh layout from the current values, so one builder can produce
         * several layouts.
         */
        public MusicTransportLayout build() {
            return new MusicTransportLayout(this);
        }
    }
}
