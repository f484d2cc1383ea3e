/*
 * Holds the play/pause, next and previous button states for the sports transport layout, and tags
 * itself with TransportLayoutType.SPORTS. fromJsonObject reads three state strings, and equals and
 * hashCode compare those three values.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains information about a sports transport layout
 *
 */
public class SportsTransportLayout extends TransportLayout {
    private final DisplayState mPlayPause;
    private final DisplayState mNext;
    private final DisplayState mPrevious;

    /**
     * Any of the three states may be null when its key was empty or absent.
     */
    public SportsTransportLayout(final DisplayState playPause, final DisplayState next,
                                 final DisplayState previous) {
        super(TransportLayoutType.SPORTS);
        mPlayPause = playPause;
        mNext = next;
        mPrevious = previous;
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

    /**
     * Parse a SportsTransportLayout object from Json object
     *
     * @param jsonObject Json object that needs to be parsed
     * @return The SportsTransportLayout
     * @throws JSONException Thrown if there is any exception in reading Json object
     */
    public static SportsTransportLayout fromJsonObject(final JSONObject jsonObject)
            throws JSONException {
        // A null object yields null, matching the other transport layout parsers called from
        // PlayerInfoDirective.
        if (jsonObject == null) {
            return null;
        }
        DisplayState playPause = null;
        final String playPauseString = JSONUtils.getString(jsonObject, "playPause");
        // An empty or absent string leaves the state null. No exception from DisplayState.valueOf
        // is caught here, so it propagates to the caller and ends the directive parse.
        if (!TextUtils.isEmpty(playPauseString)) {
            playPause = DisplayState.valueOf(playPauseString);
        }
        DisplayState next = null;
        final String nextString = JSONUtils.getString(jsonObject, "next");
        if (!TextUtils.isEmpty(nextString)) {
            next = DisplayState.valueOf(nextString);
        }
        DisplayState previous = null;
        final String previousString = JSONUtils.getString(jsonObject,
                "previous"
        );
        if (!TextUtils.isEmpty(previousString)) {
            previous = DisplayState.valueOf(previousString);
        }


        return new SportsTransportLayout(playPause, next, previous);
    }

    /**
     * Starts at 0 and folds each non-null state with multiplier 33. Null states are skipped
     * without a multiply step, which still agrees with equals, since equal layouts have nulls in
     * the same places.
     */
    @Override
    public int hashCode() {
        int result = 0;
        if (getPlayPause() != null) {
            result += getPlayPause().hashCode();
        }
        if (getNext() != null) {
            result = result * 33 + getNext().hashCode();
        }
        if (getPrevious() != null) {
            result = result * 33 + getPrevious().hashCode();
        }

        return result;
    }

    @Override
    public boolean equals(final Object object) {
        // Also returns false for null, since instanceof is false for null.
        if (!(object instanceof SportsTransportLayout)) {
            return false;
        }

        final SportsTransportLayout sportsTransportLayoutObject = (SportsTransportLayout) object;
        boolean eq = true;

        // Compared with ==, so two nulls count as equal and values match only when they are the
        // same instance.
        eq = eq && (sportsTransportLayoutObject.getPlayPause() == this.getPlayPause());
        eq = eq && (sportsTransportLayoutObject.getNext() == this.getNext());
        eq = eq && (sportsTransportLayoutObject.getPrevious() == this.getPrevious());


        return eq;
    }
}
