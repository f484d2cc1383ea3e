/*
 * Holds the progress block of a player card: whether scrubbing is allowed, location text, media
 * length and position, and whether timing and the bar are shown. fromJsonObject builds one from
 * JSON, and equals and hashCode both cover all six fields, so two parses of the same block compare
 * equal.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps Progress object
 *
 */
public class Progress {

    private final boolean mAllowScrubbing;
    private final String mLocationInfo;
    private final long mMediaLength;
    private final long mMediaProgress;
    private final boolean mShowTiming;
    private final boolean mVisible;

    /**
     * No validation: nothing stops mediaProgress from exceeding mediaLength or being negative.
     */
    public Progress(final boolean allowScrubbing, final String locationInfo, final long mediaLength,
                    final long mediaProgress, final boolean showTiming, final boolean visible) {
        mAllowScrubbing = allowScrubbing;
        mLocationInfo = locationInfo;
        mMediaLength = mediaLength;
        mMediaProgress = mediaProgress;
        mShowTiming = showTiming;
        mVisible = visible;
    }

    public boolean getAllowScrubbing() {
        return mAllowScrubbing;
    }

    public String getLocationInfo() {
        return mLocationInfo;
    }

    public long getMediaLength() {
        return mMediaLength;
    }

    public long getMediaProgress() {
        return mMediaProgress;
    }

    public boolean getShowTiming() {
        return mShowTiming;
    }

    public boolean getVisible() {
        return mVisible;
    }

    /**
     * A null object yields null, which is how a payload with no progress block produces a null
     * Progress.
     */
    public static Progress fromJsonObject(final JSONObject jsonObject)
            throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        final boolean allowScrubbing = JSONUtils.getBoolean(jsonObject, "allowScrubbing",
                false);
        final String locationInfo = JSONUtils.getString(jsonObject, "locationInfo");
        final long mediaLength = JSONUtils.getLong(jsonObject, "mediaLength", 0L);
        final long mediaProgress = JSONUtils.getLong(jsonObject, "mediaProgress", 0L);
        final boolean showTiming = JSONUtils.getBoolean(jsonObject, "showTiming", false);
        final boolean visible = JSONUtils.getBoolean(jsonObject, "visible", false);
        return new Progress(allowScrubbing, locationInfo, mediaLength,
                mediaProgress, showTiming, visible);
    }

    /**
     * Folds the fields with multiplier 33, letting int overflow wrap. With scrubbing on, no
     * location, zero length and progress, and both flags false: 1231, then 40623, then 1340559,
     * then 44239684, then 1459910809 (Boolean true hashes to 1231 and false to 1237; Long 0 hashes
     * to 0).
     */
    @Override
    public int hashCode() {
        int result = Boolean.valueOf(getAllowScrubbing()).hashCode();
        // A null location skips this step entirely, without multiplying. This still agrees with
        // equals, because equal objects both have a null location.
        if (getLocationInfo() != null) {
            result = result * 33 + getLocationInfo().hashCode();
        }
        result = result * 33 + Long.valueOf(getMediaLength()).hashCode();
        result = result * 33 + Long.valueOf(getMediaProgress()).hashCode();
        result = result * 33 + Boolean.valueOf(getShowTiming()).hashCode();
        result = result * 33 + Boolean.valueOf(getVisible()).hashCode();
        return result;
    }

    @Override
    public boolean equals(Object object) {
        // Also returns false for null, since instanceof is false for null.
        if (!(object instanceof Progress)) {
            return false;
        }
        Progress progressObject = (Progress) object;
        boolean eq = true;
        eq = eq && (progressObject.getAllowScrubbing() == this.getAllowScrubbing());
        // The location may be null on either side, so it goes through the helper rather than
        // String.equals.
        eq = eq && (EqualsHelper.nullCheckEquals(progressObject.getLocationInfo(), this.getLocationInfo()));
        eq = eq && (progressObject.getMediaLength() == this.getMediaLength());
        eq = eq && (progressObject.getMediaProgress() == this.getMediaProgress());
        eq = eq && (progressObject.getShowTiming() == this.getShowTiming());
        eq = eq && (progressObject.getVisible() == this.getVisible());
        return eq;
    }
}
