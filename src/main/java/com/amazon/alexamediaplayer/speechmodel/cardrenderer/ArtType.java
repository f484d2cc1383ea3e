/*
 * Maps three art source kinds to the strings used in JSON; toString gives each string and getValue
 * parses it back.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

public enum ArtType {
    URL_ART_SOURCE("UrlArtSource"),
    ICON_ART_SOURCE("IconArtSource"),
    BANNER_ART_SOURCE("BannerArtSource");

    private String mText = null;

    ArtType(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    public static ArtType getValue(String text) {
        // A string switch throws NullPointerException on null, and any unknown text throws
        // IllegalArgumentException.
        switch (text) {
            case "UrlArtSource": return URL_ART_SOURCE;
            case "IconArtSource": return ICON_ART_SOURCE;
            case "BannerArtSource": return BANNER_ART_SOURCE;
            default:
                throw new IllegalArgumentException("Unexpected value: " + text);
        }
    }
}
