/*
 * Reads the seven transport controls of a music track from JSON into DisplayState values, each
 * through one shared helper, and keeps them as a MUSIC layout.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The transport controls of a music track.
 */
public class MusicTransportLayout extends TransportLayout {
    /**
     * Any of these may be null, except mLyrics when the layout is built by fromJsonObject.
     */
    private final DisplayState mPlayPause;
    private final DisplayState mNext;
    private final DisplayState mPrevious;
    private final DisplayState mShuffle;
    private final DisplayState mRepeat;
    private final DisplayState mLyrics;
    private final DisplayState mClosedCaptions;

    /**
     * All seven parameters share one type, so a swapped argument compiles silently; fromJsonObject
     * passes them in exactly this order.
     */
    public MusicTransportLayout(DisplayState playPause, DisplayState next, DisplayState previous,
                                DisplayState shuffle, DisplayState repeat, DisplayState lyrics,
                                DisplayState closedCaptions) {
        super(TransportLayoutType.MUSIC);
        mPlayPause = playPause;
        mNext = next;
        mPrevious = previous;
        mShuffle = shuffle;
        mRepeat = repeat;
        mLyrics = lyrics;
        mClosedCaptions = closedCaptions;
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
     * A missing or empty control stays null, except lyrics, which is then HIDDEN; any other value
     * must name a DisplayState or IllegalArgumentException is thrown.
     */
    public static MusicTransportLayout fromJsonObject(JSONObject json) throws JSONException {
        // A null object gives null, not a layout.
        if (json == null) {
            return null;
        }
        // Lyrics is read apart from the others so that a null result can be swapped for HIDDEN
        // before the constructor call.
        DisplayState lyrics = state(json, "lyrics");
        return new MusicTransportLayout(state(json, "playPause"), state(json, "next"), state(json, "previous"),
                state(json, "shuffle"), state(json, "repeat"), lyrics == null ? DisplayState.HIDDEN : lyrics,
                state(json, "closedCaptions"));
    }

    /**
     * Maps one key to a DisplayState: TextUtils.isEmpty catches both a null and an empty string,
     * and valueOf matches names exactly by case, so "ENABLED" works while "enabled" throws
     * IllegalArgumentException.
     */
    private static DisplayState state(JSONObject json, String key) throws JSONException {
        String value = JSONUtils.getString(json, key);
        return TextUtils.isEmpty(value) ? null : DisplayState.valueOf(value);
    }
}
