/*
 * Banner-style art that carries an icon id, a title and text on top of the alt text kept by
 * ArtSource. The constructor always tags the instance with BANNER_ART_SOURCE. fromJsonObject reads
 * all four strings directly from the JSON object that ArtSource.fromJsonObject passes to it, and
 * it does not check the artType key again.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A BannerArtSource can be used to show image art and text on a card.
 */

public class BannerArtSource extends ArtSource {

    /**
     * Any of these may be null, and hashCode skips null fields.
     */
    private final String   mIconId;
    private final String   mTitle;
    private final String   mText;
    
    //----------------------------------------------------------------------------------------------
    // Constructor
    //----------------------------------------------------------------------------------------------

    public BannerArtSource(final String altText, final String iconId, final String title, final String text) {
        super(altText, ArtType.BANNER_ART_SOURCE);
        
        mIconId = iconId;
        mTitle = title;
        mText = text;
    }
    
    //----------------------------------------------------------------------------------------------
    // Public
    //----------------------------------------------------------------------------------------------

    public String   getIconId   () { return mIconId; }
    public String   getTitle    () { return mTitle; }
    public String   getText     () { return mText; }
    
    //----------------------------------------------------------------------------------------------
    // Json Handling
    //----------------------------------------------------------------------------------------------

    public static BannerArtSource fromJsonObject(final JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        // No field is required; whatever JSONUtils.getString yields for each key is stored as is.
        String altText = JSONUtils.getString(jsonObject, BannerArtSourceKeys.ALT_TEXT_KEY);
        String iconId  = JSONUtils.getString(jsonObject, BannerArtSourceKeys.ICON_ID_KEY);
        String title   = JSONUtils.getString(jsonObject, BannerArtSourceKeys.TITLE_KEY);
        String text    = JSONUtils.getString(jsonObject, BannerArtSourceKeys.TEXT_KEY);

        return new BannerArtSource(altText, iconId, title, text);
    }

    private static class BannerArtSourceKeys {
        private static final String ALT_TEXT_KEY    = "altText";
        private static final String ICON_ID_KEY     = "iconId";
        private static final String TITLE_KEY       = "title";
        private static final String TEXT_KEY        = "text";
    }
    
    //----------------------------------------------------------------------------------------------
    //  Object methods
    //----------------------------------------------------------------------------------------------
    
    @Override
    public int hashCode() {
        int result = 0;
        
        // Alt text and art type are left out of the hash, which keeps it consistent with equals,
        // since equal objects always share icon, title and text. Example: icon hash 1, title hash
        // 2 and text hash 3 give (1*33+2)*33+3 = 1158.
        if (getIconId() != null) { result += getIconId().hashCode(); }
        // combine field hashes with multiplier 33
        if (getTitle() != null) { result *= 33; result += getTitle().hashCode(); }
        if (getText() != null) { result *= 33; result += getText().hashCode(); }
        
        return result;
    }
    
    @Override
    public boolean equals(final Object otherObject) {
        if (!(otherObject instanceof BannerArtSource)) {
            return false;
        }
        BannerArtSource other = (BannerArtSource)otherObject;

        // super.equals checks alt text and art type, and the instanceof test above means the other
        // object may itself be a subclass of BannerArtSource.
        return super.equals(other) &&
              (EqualsHelper.nullCheckEquals(other.getIconId(), getIconId())) &&
              (EqualsHelper.nullCheckEquals(other.getTitle(), getTitle())) &&
              (EqualsHelper.nullCheckEquals(other.getText(), getText()));
    }
}
