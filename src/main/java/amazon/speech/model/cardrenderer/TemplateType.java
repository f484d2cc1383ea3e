/*
 * Maps each card template kind to the name used for it in JSON, in both directions: toString gives
 * the name and getValue parses it back, so the two string lists must stay in step.
 */
package amazon.speech.model.cardrenderer;

/** <p>This enumeration defines the different types of TemplateTypes. </p> */
public enum TemplateType {
    MAIN_ART("MainArtTemplate"),

    MUSIC_ALARM("MusicAlarmTemplate"),

    STANDARD_CARD("StandardCardTemplate"),

    WEATHER_CARD("WeatherCardTemplate"),

    SPORTS_POST_GAME_CARD("SportsPostGameCardTemplate"),

    SPORTS_IN_GAME_CARD("SportsInGameCardTemplate"),

    SPORTS_SCHEDULE_CARD("SportsScheduleCardTemplate");

    private String mText;

    TemplateType(String text) {
        mText = text;
    }

    /**
     * Convert TemplateType to String type
     */
    public String toString() {
        // Returns the JSON name, not the constant name, so STANDARD_CARD prints as
        // StandardCardTemplate.
        return mText;
    }

    /**
     * Convert String type to TemplateType
     */
    public static TemplateType getValue(String templateType) {
        // Matching is exact and case-sensitive; a null argument throws NullPointerException from
        // the String switch, and any unknown name throws IllegalArgumentException, so
        // "standardCardTemplate" fails.
        switch (templateType) {
            case "MainArtTemplate":
                return MAIN_ART;
            case "MusicAlarmTemplate":
                return MUSIC_ALARM;
            case "StandardCardTemplate":
                return STANDARD_CARD;
            case "WeatherCardTemplate":
                return WEATHER_CARD;
            case "SportsPostGameCardTemplate":
                return SPORTS_POST_GAME_CARD;
            case "SportsInGameCardTemplate":
                return SPORTS_IN_GAME_CARD;
            case "SportsScheduleCardTemplate":
                return SPORTS_SCHEDULE_CARD;
            default:
                throw new IllegalArgumentException("Unexpected value: " + templateType);
        }
    }
}
