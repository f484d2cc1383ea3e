/*
 * Holds the display state of each transport control of a music station player: play/pause, next,
 * previous, thumbs up, thumbs down and lyrics. Instances are put together through the nested
 * Builder, either by callers or by fromJsonObject, which maps each JSON string to a DisplayState
 * constant. A control the builder never set stays null, except that parsing defaults lyrics to
 * HIDDEN. Equality compares the six states by identity, and hashing folds in the non-null ones.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A transport layout for music station related activities
 */
public class MusicStationTransportLayout extends TransportLayout {

    private DisplayState mPlayPause;
    private DisplayState mNext;
    private DisplayState mPrevious;
    private DisplayState mThumbsUp;
    private DisplayState mThumbsDown;
    private DisplayState mLyrics;

    /**
     * Copies the builder's six states at construction, so later calls on the same builder do not
     * change this layout.
     */
    public MusicStationTransportLayout(MusicStationTransportLayout.Builder builder) {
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
     * Parses a JSONObject into a MusicStationTransportLayout object
     *
     * @param jsonObject JSON object representing a MusicStationTransportLayout object
     * @return {@code MusicStationTransportLayout}
     * @throws JSONException
     */
    public static MusicStationTransportLayout fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        String playPauseString = JSONUtils.getString(jsonObject, "playPause");
        // A missing or empty string becomes null. Any other text must match a DisplayState
        // constant name exactly, since Enum.valueOf is case-sensitive and throws
        // IllegalArgumentException for an unknown name.
        DisplayState playPause = !TextUtils.isEmpty(playPauseString) ? DisplayState.valueOf(playPauseString) : null;

        String nextString = JSONUtils.getString(jsonObject, "next");
        DisplayState next = !TextUtils.isEmpty(nextString) ? DisplayState.valueOf(nextString) : null;

        String previousString = JSONUtils.getString(jsonObject, "previous");
        DisplayState previous = !TextUtils.isEmpty(previousString) ? DisplayState.valueOf(previousString) : null;

        String thumbsUpString = JSONUtils.getString(jsonObject, "thumbsUp");
        DisplayState thumbsUp = !TextUtils.isEmpty(thumbsUpString) ? DisplayState.valueOf(thumbsUpString) : null;

        String thumbsDownString = JSONUtils.getString(jsonObject, "thumbsDown");
        DisplayState thumbsDown = !TextUtils.isEmpty(thumbsDownString) ? DisplayState.valueOf(thumbsDownString) : null;

        String lyricsString = JSONUtils.getString(jsonObject, "lyrics");
        // Lyrics differs from the other five controls: an absent or empty value gives HIDDEN
        // instead of null. So a layout that parses without throwing always has a non-null lyrics
        // state.
        DisplayState lyrics = !TextUtils.isEmpty(lyricsString) ? DisplayState.valueOf(lyricsString) : DisplayState.HIDDEN;
        MusicStationTransportLayout layout = new Builder()
                                                .withPlayPauseState(playPause)
                                                .withNextState(next)
                                                .withPreviousState(previous)
                                                .withThumbsUpState(thumbsUp)
                                                .withThumbsDownState(thumbsDown)
                                                .withLyricsState(lyrics)
                                                .build();
        return layout;
    }

    @Override
    public int hashCode() {
        // Starts at 0 and goes through the controls in order. Each non-null state multiplies the
        // running value by 33 and adds its hash; a null control adds nothing and skips the
        // multiplication.
        int code = 0;
        if (getPlayPause() != null) {
            code += getPlayPause().hashCode();
        }
        if (getNext() != null) {
            code = code * 33 + getNext().hashCode();
        }
        if (getPrevious() != null) {
            code = code * 33 + getPrevious().hashCode();
        }
        if (getThumbsUp() != null) {
            code = code * 33 + getThumbsUp().hashCode();
        }
        if (getThumbsDown() != null) {
            code = code * 33 + getThumbsDown().hashCode();
        }
        if (getLyrics() != null) {
            code = code * 33 + getLyrics().hashCode();
        }
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MusicStationTransportLayout)) {
            return false;
        }
        MusicStationTransportLayout other = (MusicStationTransportLayout) obj;

        boolean valuesEqual = true;
        // States are compared with ==, which is exact for enum constants and also counts two nulls
        // as equal.
        valuesEqual = valuesEqual && other.getPlayPause() == getPlayPause();
        valuesEqual = valuesEqual && other.getNext() == getNext();
        valuesEqual = valuesEqual && other.getPrevious() == getPrevious();
        valuesEqual = valuesEqual && other.getThumbsUp() == getThumbsUp();
        valuesEqual = valuesEqual && other.getThumbsDown() == getThumbsDown();
        valuesEqual = valuesEqual && other.getLyrics() == getLyrics();
        return valuesEqual;
    }

    /**
     * Collects the six states one setter at a time. Each with-method returns the same builder so
     * calls can chain, and the order of the calls does not matter.
     */
    public static class Builder {
        /**
         * All six fields start as null and stay null unless their with-method is called.
         */
        private DisplayState mPlayPause;
        private DisplayState mNext;
        private DisplayState mPrevious;
        private DisplayState mThumbsUp;
        private DisplayState mThumbsDown;
        private DisplayState mLyrics;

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
         * Each call builds a new layout from the builder's current fields, so one builder can
         * produce several layouts.
         */
        public MusicStationTransportLayout build() {
            return new MusicStationTransportLayout(this);
        }
    }
}
