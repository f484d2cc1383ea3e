/*
 * Maps each image reference kind to the exact string that names it in JSON, and back: toString
 * gives the string and getValue parses it.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

/**
 * Represents all of the available image reference types
 */
public enum ReferenceType {
    ICON_IMAGE_REFERENCE("IconImageReference"),
    URL_IMAGE_REFERENCE("UrlImageReference"),
    SERVER_IMAGE_REFERENCE("ServerImageReference"),
    MUSIC_REFERENCE_ID_IMAGE_REFERENCE("MusicReferenceIdImageReference");

    private String mText;

    ReferenceType(String text){mText = text;}

    @Override
    public String toString() {return mText;}

    /**
     * Matches case-sensitively on the four strings. Any other text throws
     * IllegalArgumentException, and a null text throws NullPointerException from the string
     * switch.
     */
    public static ReferenceType getValue(String text) {
        switch (text) {
            case "IconImageReference":
                return ICON_IMAGE_REFERENCE;
            case "UrlImageReference":
                return URL_IMAGE_REFERENCE;
            case "ServerImageReference":
                return SERVER_IMAGE_REFERENCE;
            case "MusicReferenceIdImageReference":
                return MUSIC_REFERENCE_ID_IMAGE_REFERENCE;
            default:
                throw new IllegalArgumentException("Unexpected value: " + text);
        }
    }
}
