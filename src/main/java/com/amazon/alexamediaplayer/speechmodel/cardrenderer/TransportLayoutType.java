/*
 * Pairs each transport layout kind with the string naming it in JSON, converting both ways through
 * toString and getValue.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

/**
 * Represent the possible TransportLayout types.
 */
public enum TransportLayoutType {
    MUSIC("MusicTransportLayout"),
    MUSIC_ALARM("MusicAlarmTransportLayout"),
    MUSIC_STATION("MusicStationTransportLayout"),
    AUDIO_BOOK("AudioBookTransportLayout"),
    SPORTS("SportsTransportLayout"),
    KINDLE_BOOK("KindleBookTransportLayout");

    private String mText;
    TransportLayoutType(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return mText;
    }

    /**
     * Case-sensitive lookup over all six strings. SPORTS is the type SportsTransportLayout passes
     * to its base class. Unknown text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static TransportLayoutType getValue(String value) {
        switch (value) {
            case "MusicTransportLayout":
                return MUSIC;
            case "MusicAlarmTransportLayout":
                return MUSIC_ALARM;
            case "MusicStationTransportLayout":
                return MUSIC_STATION;
            case "AudioBookTransportLayout":
                return AUDIO_BOOK;
            case "SportsTransportLayout":
                return SPORTS;
            case "KindleBookTransportLayout":
                return KINDLE_BOOK;
            default:
                throw new IllegalArgumentException("Unexpected value: " + value);
        }
    }
}
