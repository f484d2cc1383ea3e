package amazon.speech.model.cardrenderer;

/**
 * Reference pair types
 *
 */
public enum ReferenceType {
    /**
     * Icon image reference
     */
    ICON_IMAGE_REFERENCE("IconImageReference"),

    /**
     * Image reference from HTTPS url
     */
    URL_IMAGE_REFERENCE("UrlImageReference"),

    /**
     * Image reference from local server
     */
    SERVER_IMAGE_REFERENCE("ServerImageReference"),

    /**
     * Album art retrieved from metadata
     */
    MUSIC_REFERENCE_ID_IMAGE_REFERENCE("MusicReferenceIdImageReference");

    // The actual string representation of the enum.
    private String mText;

    ReferenceType(String text) {
        this.mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    /**
     * Matches the exact, case-sensitive strings that toString returns, so getValue(t.toString())
     * gives back t. Unknown text throws IllegalArgumentException, and a null argument throws
     * NullPointerException from the string switch.
     */
    public static ReferenceType getValue(String type) {
        switch (type) {
            case "IconImageReference":
                return ReferenceType.ICON_IMAGE_REFERENCE;
            case "UrlImageReference":
                return ReferenceType.URL_IMAGE_REFERENCE;
            case "ServerImageReference":
                return ReferenceType.SERVER_IMAGE_REFERENCE;
            case "MusicReferenceIdImageReference":
                return ReferenceType.MUSIC_REFERENCE_ID_IMAGE_REFERENCE;
            default:
                throw new IllegalArgumentException("Unexpected value: " + type);
        }
    }
}
