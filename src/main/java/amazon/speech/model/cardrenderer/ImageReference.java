/*
 * Reference to an image, made of an icon string, a ReferenceType and a FallbackIcon.
 * fromJsonObject reads the three keys and keeps the icon string raw. It converts the fallback icon
 * with FallbackIcon.valueOf and the reference type with ReferenceType.getValue, but only when
 * their strings are non-empty. equals and hashCode cover all three fields.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Encapsulates a reference to an image.
 */
public class ImageReference {

    /**
     * The two typed fields are null when their JSON strings are null or empty.
     */
    private final FallbackIcon    mFallbackIcon;
    private final String         mIcon;
    private final ReferenceType   mReferenceType;
    
    //----------------------------------------------------------------------------------------------
    //  Constructors
    //----------------------------------------------------------------------------------------------

    public ImageReference(final FallbackIcon fallbackIcon, final String icon, final ReferenceType referenceType) {
        mFallbackIcon = fallbackIcon;
        mIcon = icon;
        mReferenceType = referenceType;
    }
    
    //----------------------------------------------------------------------------------------------
    //  Public
    //----------------------------------------------------------------------------------------------

    public FallbackIcon    getFallbackIcon () { return mFallbackIcon; }
    public String          getIcon         () { return mIcon; }
    public ReferenceType   getReferenceType() { return mReferenceType; }
    
    //----------------------------------------------------------------------------------------------
    //  JSON Handling
    //----------------------------------------------------------------------------------------------

    public static ImageReference fromJsonObject(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        String tempString = JSONUtils.getString(jsonObject, ImageReferenceKeys.FALLBACK_ICON_KEY);
        // A null or empty string gives a null fallback; any other value goes to
        // FallbackIcon.valueOf, so it must name a valid FallbackIcon.
        FallbackIcon fallbackIcon = TextUtils.isEmpty(tempString) ? null : FallbackIcon.valueOf(tempString);
        tempString = JSONUtils.getString(jsonObject, ImageReferenceKeys.ICON_KEY);
        // The icon string is stored unconverted and may be null or empty.
        String icon = tempString;
        tempString = JSONUtils.getString(jsonObject, ImageReferenceKeys.REFERENCE_TYPE_KEY);
        ReferenceType referenceType = TextUtils.isEmpty(tempString) ? null : ReferenceType.getValue(tempString);

        return new ImageReference(fallbackIcon, icon, referenceType);
    }
    
    private static class ImageReferenceKeys {
        private static final String FALLBACK_ICON_KEY   = "fallbackIcon";
        private static final String ICON_KEY            = "icon";
        private static final String REFERENCE_TYPE_KEY  = "referenceType";
    }

    //----------------------------------------------------------------------------------------------
    //  Object methods
    //----------------------------------------------------------------------------------------------
    
    @Override
    public int hashCode() {
        int result = 0;
        // The fallback icon seeds the hash; icon and reference type each multiply by 33 before
        // adding, and only when non-null. Example: fallback null, icon hash 6 and type hash 1 give
        // 6*33+1 = 199.
        if (getFallbackIcon() != null) { result += getFallbackIcon().hashCode(); }
        // combine field hashes with multiplier 33
        if (getIcon() != null) { result *= 33; result += getIcon().hashCode(); }
        if (getReferenceType() != null) { result *= 33; result += getReferenceType().hashCode(); }
        
        return result;
    }
    
    @Override
    public boolean equals(final Object otherObject) {
        if (!(otherObject instanceof ImageReference)) {
            return false;
        }
        ImageReference other = (ImageReference) otherObject;
        
        // The two typed fields are compared by reference with ==, and the icon string goes through
        // nullCheckEquals.
        return (other.getFallbackIcon() == getFallbackIcon()) &&
               (EqualsHelper.nullCheckEquals(other.getIcon(), getIcon())) &&
               (other.getReferenceType() == getReferenceType());
    }
}
