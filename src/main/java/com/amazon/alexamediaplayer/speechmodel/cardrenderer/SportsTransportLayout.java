/*
 * Holds the display state of the play/pause, next and previous controls for a sports transport
 * layout, whose layout type is always SPORTS. fromJsonObject reads one string per control from a
 * JSON object. It turns each present, non-empty string into a DisplayState through
 * DisplayState.valueOf. A missing or empty string leaves that control null, so every getter may
 * return null.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SportsTransportLayout extends TransportLayout {
    public static final String PLAY_PAUSE = "playPause";
    public static final String NEXT = "next";
    public static final String PREVIOUS = "previous";

    public SportsTransportLayout(DisplayState playPause, DisplayState next, DisplayState previous) {
        super(TransportLayoutType.SPORTS);
        mPlayPause = playPause;
        mNext = next;
        mPrevious = previous;
    }

    private final DisplayState mPlayPause;
    private final DisplayState mNext;
    private final DisplayState mPrevious;

    public DisplayState getPlayPause() {
        return mPlayPause;
    }

    public DisplayState getNext() {
        return mNext;
    }

    public DisplayState getPrevious() {
        return mPrevious;
    }

    /**
     * Returns null for a null object rather than an empty layout. The three controls are parsed
     * independently and in the same way, so one absent control does not affect the others.
     */
    public static SportsTransportLayout fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        } else {
            String displayStatePlayPause = JSONUtils.getString(object, PLAY_PAUSE);
            DisplayState playPause = null;
            if (!TextUtils.isEmpty(displayStatePlayPause)) {
                playPause = DisplayState.valueOf(displayStatePlayPause);
            }
            String displayStateNext = JSONUtils.getString(object, NEXT);
            DisplayState next = null;
            if (!TextUtils.isEmpty(displayStateNext)) {
                next = DisplayState.valueOf(displayStateNext);
            }
            String displayStatePrevious = JSONUtils.getString(object, PREVIOUS);
            DisplayState previous = null;
            if (!TextUtils.isEmpty(displayStatePrevious)) {
                previous = DisplayState.valueOf(displayStatePrevious);
            }
            return new SportsTransportLayout(playPause, next, previous);
        }
    }

    @Override
    public int hashCode() {
        // Null controls are skipped rather than hashed as zero. Each later non-null control first
        // multiplies the running value by 33. Example: with playPause and previous set and next
        // null, the result is 33*h(playPause) + h(previous).
        int returnValue = 0;
        if(getPlayPause() != null) {
            returnValue += getPlayPause().hashCode();
        }
        if(getNext() != null){
            returnValue = 33 * returnValue + getNext().hashCode();
        }
        if(getPrevious() != null){
            returnValue = 33 * returnValue + getPrevious().hashCode();
        }
        return returnValue;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SportsTransportLayout)) {
            return false;
        }
        SportsTransportLayout that = (SportsTransportLayout) other;
        boolean equals;
        // Controls are compared with ==, by reference. Two null controls count as equal, and a
        // null control never equals a set one.
        equals = that.getPlayPause() == getPlayPause();
        equals = equals && that.getNext() == getNext();
        equals = equals && that.getPrevious() == getPrevious();
        return equals;
    }
}
