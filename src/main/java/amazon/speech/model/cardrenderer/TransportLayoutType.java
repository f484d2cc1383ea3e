/*
 * Maps each transport layout kind to its JSON name: toString emits the name and getValue parses
 * it, so a new constant needs a matching case or its name will not parse back.
 */
package amazon.speech.model.cardrenderer;

/** <p>Defines the TransportLayoutType. </p> */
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

    /**
     * Convert Transport Layout Type to String type
     */
    public String toString() {
        return mText;
    }

    /**
     * Convert String type to TransportLayoutType
     */
    public static TransportLayoutType getValue(String type) {
        // Exact, case-sensitive match; null throws NullPointerException from the String switch,
        // and an unknown name such as "VideoTransportLayout" throws IllegalArgumentException
        // rather than returning null.
        switch (type) {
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
                throw new IllegalArgumentException("Unexpected value: " + type);
        }
    }
}
