/*
 * Describes an image by an icon string, an optional fallback icon and a reference type, built from
 * JSON by fromJsonObject. The two typed fields are parsed from their string forms only when the
 * string is present and non-empty; otherwise they stay null. equals and hashCode use all three
 * fields.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reference to an icon, with an optional fallback icon.
 */
public class ImageReference {
    private static final String FALLBACK_ICON = "fallbackIcon";
    private static final String ICON = "icon";
    private static final String REFERENCE_TYPE = "referenceType";

    private final FallbackIcon mFallbackIcon;
    private final String mIcon;
    private final ReferenceType mReferenceType;

    public ImageReference(FallbackIcon fallbackIcon, String icon, ReferenceType referenceType) {
        mFallbackIcon = fallbackIcon;
        mIcon = icon;
        mReferenceType = referenceType;
    }

    public FallbackIcon getFallbackIcon() {
        return mFallbackIcon;
    }

    public String getIcon() {
        return mIcon;
    }

    public ReferenceType getReferenceType() {
        return mReferenceType;
    }

    /**
     * @param object the JSON equivalent of this object.
     * @return {@link ImageReference} from the JSON representation.
     */
    public static ImageReference fromJsonObject(final JSONObject object) throws JSONException {
        // Null input gives null, so a missing nested object leaves the caller's field empty
        // instead of throwing.
        if (object == null) {
            return null;
        }

        String fallbackIconStr = JSONUtils.getString(object, FALLBACK_ICON);
        // TextUtils.isEmpty treats null and "" alike, so an absent or blank value becomes a null
        // fallback icon and never reaches valueOf.
        FallbackIcon fallbackIcon = (!TextUtils.isEmpty(fallbackIconStr)) ?
                FallbackIcon.valueOf(fallbackIconStr) : null;
        String icon = JSONUtils.getString(object, ICON);
        String refrenceTypeStr = JSONUtils.getString(object, REFERENCE_TYPE);
        // Uses the same guard for the reference type; only a non-empty string is converted, by
        // ReferenceType.getValue.
        ReferenceType referenceType = (!TextUtils.isEmpty(refrenceTypeStr)) ?
                ReferenceType.getValue(refrenceTypeStr) : null;
        return new ImageReference(fallbackIcon, icon, referenceType);
    }

    @Override
    public int hashCode() {
        // Example: a fallback hash f, an icon hash i and a type hash t give (f * 33 + i) * 33 + t;
        // a null field skips its step and leaves the running value unchanged.
        int result = 0;
        if (getFallbackIcon() != null) {
            result = result + getFallbackIcon().hashCode();
        }

        if (getIcon() != null) {
            result = result * 33 + getIcon().hashCode();
        }

        if (getReferenceType() != null) {
            result = result * 33 + getReferenceType().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (!(o instanceof ImageReference)) {
            return false;
        }

        ImageReference object = (ImageReference) o;
        // The two typed fields are compared by reference with ==, while the icon string is
        // compared null-safely by value.
        result = object.getFallbackIcon() == getFallbackIcon();
        result = result && EqualsHelper.nullCheckEquals(object.getIcon(), getIcon());
        result = result && object.getReferenceType() == getReferenceType();
        return result;
    }
}
