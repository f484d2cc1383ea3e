/*
 * Holds playback-progress settings for media and parses them from JSON: scrub permission, location
 * text, length, current position, timing display and visibility. fromJson gives null for a null
 * object; otherwise it asks JSONUtils for each key with false or 0 as the default argument.
 * Instances are immutable and compare by value across all six fields.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Progress metadata associated with media.
 */
public class Progress {
    private static final String ALLOW_SCRUBBING = "allowScrubbing";
    private static final String LOCATION_INFO = "locationInfo";
    private static final String MEDIA_LENGTH = "mediaLength";
    private static final String MEDIA_PROGRESS = "mediaProgress";
    private static final String SHOW_TIMING = "showTiming";
    private static final String VISIBLE = "visible";

    private final boolean mAllowScrubbing;
    private final String mLocationInfo;
    private final long mMediaLength;
    private final long mMediaProgress;
    private final boolean mShowTiming;
    private final boolean mVisible;

    public Progress(boolean allowScrubbing, String locationInfo, long mediaLength, long mediaProgress, boolean showTiming, boolean visible) {
        this.mAllowScrubbing = allowScrubbing;
        this.mLocationInfo = locationInfo;
        this.mMediaLength = mediaLength;
        this.mMediaProgress = mediaProgress;
        this.mShowTiming = showTiming;
        this.mVisible = visible;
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
     * A null object gives null, which PlayerInfoDirective stores as "no progress". The booleans
     * default to false and both long values to 0L, so an empty object yields a hidden,
     * non-scrubbable progress of 0 out of 0.
     */
    public static Progress fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }

        boolean allowScrubbing = JSONUtils.getBoolean(object, ALLOW_SCRUBBING, false);
        String locationInfo = JSONUtils.getString(object, LOCATION_INFO);
        long mediaLength = JSONUtils.getLong(object, MEDIA_LENGTH, 0L);
        long mediaProgress = JSONUtils.getLong(object, MEDIA_PROGRESS, 0L);
        boolean showTiming = JSONUtils.getBoolean(object, SHOW_TIMING, false);
        boolean visible = JSONUtils.getBoolean(object, VISIBLE, false);

        return new Progress(allowScrubbing, locationInfo, mediaLength, mediaProgress, showTiming, visible);
    }

    @Override
    public int hashCode() {
        // Hash with multiplier 33, skipping the location term when it is null. With every flag
        // false, no location and both longs 0, the value runs 1237, 40821, 1347093, 44455306,
        // 1467026335, where 1237 is Boolean.FALSE's hash and 0L hashes to 0.
        int hash = Boolean.valueOf(this.getAllowScrubbing()).hashCode();
        hash = (this.getLocationInfo() != null) ? hash * 33 + this.getLocationInfo().hashCode() : hash;
        hash = hash * 33 + Long.valueOf(this.getMediaLength()).hashCode();
        hash = hash * 33 + Long.valueOf(this.getMediaProgress()).hashCode();
        hash = hash * 33 + Boolean.valueOf(this.getShowTiming()).hashCode();
        hash = hash * 33 + Boolean.valueOf(this.getVisible()).hashCode();

        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Progress)) {
            return false;
        }

        Progress otherObj = (Progress) obj;

        // The location strings go through EqualsHelper.nullCheckEquals so that null locations can
        // be compared; the other five fields are compared directly by value.
        boolean equal = (otherObj.getAllowScrubbing() == this.getAllowScrubbing())
                && (EqualsHelper.nullCheckEquals(otherObj.getLocationInfo(), this.getLocationInfo()))
                && (otherObj.getMediaLength() == this.getMediaLength())
                && (otherObj.getMediaProgress() == this.getMediaProgress())
                && (otherObj.getShowTiming() == this.getShowTiming())
                && (otherObj.getVisible() == this.getVisible());

        return equal;
    }
}
