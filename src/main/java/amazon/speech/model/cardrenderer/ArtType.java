/*
 * Lists the three concrete art kinds and maps each to the JSON type string that toString returns
 * and getValue parses back.
 */
package amazon.speech.model.cardrenderer;

/**
 * Type of art that can be attached to a card
 */
public enum ArtType {
    URL_ART_SOURCE ("UrlArtSource"),
    ICON_ART_SOURCE ("IconArtSource"),
    BANNER_ART_SOURCE("BannerArtSource");

    private String mText;

    private ArtType(final String text) {
        this.mText = text;
    }
    @Override
    public String toString() {
       return mText;
    }
    
    /**
     * Matching is exact and case-sensitive. An unknown string throws IllegalArgumentException, and
     * a null argument makes the String switch throw NullPointerException.
     */
    public static ArtType getValue(final String str) {
        ArtType artType = null;
        switch (str) {
            case "UrlArtSource":
                artType = ArtType.URL_ART_SOURCE;
                break;
            case "IconArtSource":
                artType = ArtType.ICON_ART_SOURCE;
                break;
            case "BannerArtSource":
                artType = ArtType.BANNER_ART_SOURCE;
                break;
            default:
                throw new IllegalArgumentException("Unexpected value: " + str);
        }
        
        return artType;
    }
}
