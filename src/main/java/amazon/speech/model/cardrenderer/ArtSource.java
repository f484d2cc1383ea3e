/*
 * Abstract base for art attached to a card: it holds alt text and an ArtType, and it sends JSON
 * parsing to a concrete subclass. fromJsonObject reads the artType string and maps it through
 * ArtType.getValue. It then hands the same JSON object to the matching subclass parser, which
 * reads the remaining fields itself. BannerArtSource, for example, passes BANNER_ART_SOURCE to
 * this constructor and builds its equals on top of super.equals.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ArtSource {
    
    private final String       mAltText;
    private final ArtType      mArtType;
    
    //----------------------------------------------------------------------------------------------
    //  Constructors
    //----------------------------------------------------------------------------------------------

    public ArtSource(final String altText, final ArtType artType) {
        mAltText = altText;
        mArtType = artType;
    }
    
    //----------------------------------------------------------------------------------------------
    //  Functions
    //----------------------------------------------------------------------------------------------
    
    public String   getAltText  () { return mAltText; }
    public ArtType  getArtType  () { return mArtType; } 
    
    //----------------------------------------------------------------------------------------------
    //  Json Handling
    //----------------------------------------------------------------------------------------------

    public static ArtSource fromJsonObject(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        
        // Stays null when artType is null or empty, so callers get null rather than an exception
        // for untyped art.
        ArtSource result = null;
        String artTypeString = JSONUtils.getString(jsonObject, ArtSourceKeys.ART_TYPE_KEY);
        if (!TextUtils.isEmpty(artTypeString)) {
            // An unrecognised non-empty type string makes getValue throw IllegalArgumentException,
            // which propagates out of this method.
            ArtType artType = ArtType.getValue(artTypeString);
            switch (artType) {
            case URL_ART_SOURCE:
                result = UrlArtSource.fromJsonObject(jsonObject);
                break;
            
            case ICON_ART_SOURCE:
                result = IconArtSource.fromJsonObject(jsonObject);
                break;
            
            case BANNER_ART_SOURCE:
                result = BannerArtSource.fromJsonObject(jsonObject);
                break;
            }
        }

        return result;
    }
    
    private static class ArtSourceKeys {
        private static final String 	ART_TYPE_KEY	= "artType";
    }
    
    //----------------------------------------------------------------------------------------------
    //  Object Methods
    //----------------------------------------------------------------------------------------------

    @Override
    public int hashCode() {
        int result = 0;
        
        // The alt text hash is added without a multiplier, and a null field skips both its
        // multiply and add steps. Example: alt text hash 2 and type hash 5 give 2*33+5 = 71, while
        // a null alt text gives 0*33+5 = 5.
        if (getAltText() != null) { result += getAltText().hashCode(); }
        // combine field hashes with multiplier 33
        if (getArtType() != null) { result *= 33; result += getArtType().hashCode(); }
        
        return result;
    }
    
    @Override
    public boolean equals(final Object otherObject) {
        // instanceof also accepts any subclass, so this base comparison checks only alt text and
        // type; subclasses add their own fields.
        if (!(otherObject instanceof ArtSource)) {
            return false;
        }
        ArtSource other = (ArtSource)otherObject;
        
        return EqualsHelper.nullCheckEquals(other.getAltText(), getAltText()) &&
               EqualsHelper.nullCheckEquals(other.getArtType(), getArtType());
    }
}
