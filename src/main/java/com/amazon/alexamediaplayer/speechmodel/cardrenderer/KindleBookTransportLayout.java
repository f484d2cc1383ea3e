/*
 * Models a transport layout with play/pause, rewind and forward controls, each holding a
 * DisplayState, and passes the KINDLE_BOOK type to the TransportLayout parent. fromJsonObject
 * turns each control's string into a DisplayState and leaves it null when the string is absent or
 * empty. equals and hashCode then compare the three states.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transport controls for the Kindle Book.
 */
public class KindleBookTransportLayout extends TransportLayout {
    public static final String PLAY_PAUSE = "playPause";
    public static final String REWIND = "rewind";
    public static final String FORWARD = "forward";

    private final DisplayState mPlayPause;
    private final DisplayState mRewind;
    private final DisplayState mForward;

    public KindleBookTransportLayout(DisplayState playPause,
                             DisplayState rewind,
                             DisplayState forward) {
        super(TransportLayoutType.KINDLE_BOOK);
        mPlayPause = playPause;
        mRewind = rewind;
        mForward = forward;
    }

    public DisplayState getPlayPause() {
        return mPlayPause;
    }

    public DisplayState getRewind() {
        return mRewind;
    }

    public DisplayState getForward() {
        return mForward;
    }

    /**
     * @param object the JSON equivalent of this object.
     * @return {@link KindleBookTransportLayout} from the JSON representation.
     */
    public static KindleBookTransportLayout fromJsonObject(final JSONObject object) throws JSONException {
        // A null input gives a null result.
        if (object == null){
            return null;
        }

        // All three controls follow one pattern. TextUtils.isEmpty covers both null and "", so
        // only a non-empty string reaches DisplayState.valueOf. For example, an empty rewind value
        // yields a null rewind state while the other two still parse.
        String playPauseStr = JSONUtils.getString(object, PLAY_PAUSE);
        DisplayState playPause = (!TextUtils.isEmpty(playPauseStr)) ?
                DisplayState.valueOf(playPauseStr) : null;
        String rewindStr = JSONUtils.getString(object, REWIND);
        DisplayState rewind = (!TextUtils.isEmpty(rewindStr)) ?
                DisplayState.valueOf(rewindStr) : null;
        String forwardStr = JSONUtils.getString(object, FORWARD);
        DisplayState forward = (!TextUtils.isEmpty(forwardStr)) ?
                DisplayState.valueOf(forwardStr) : null;

        return new KindleBookTransportLayout(playPause, rewind, forward);
    }

    @Override
    public int hashCode() {
        // Example: states with hashes p, r and f give (p * 33 + r) * 33 + f; if play/pause is null
        // the first step leaves 0, and the result is r * 33 + f.
        int result = 0;
        if (getPlayPause() != null) {
            result = result + getPlayPause().hashCode();
        }

        if (getRewind() != null) {
            result = result * 33 + getRewind().hashCode();
        }

        if (getForward() != null) {
            result = result * 33 + getForward().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (!(o instanceof KindleBookTransportLayout)) {
            return false;
        }

        KindleBookTransportLayout object = (KindleBookTransportLayout) o;
        // States are compared by reference, and the parent is not consulted, so two layouts match
        // on their three controls alone.
        result = object.getPlayPause() == getPlayPause();
        result = result && object.getRewind() == getRewind();
        result = result && object.getForward() == getForward();
        return result;
    }
}
