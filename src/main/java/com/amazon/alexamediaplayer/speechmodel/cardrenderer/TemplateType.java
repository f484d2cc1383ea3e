/*
 * Names each card template kind and the exact string that identifies it in JSON; toString and
 * getValue convert between the two.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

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

    @Override
    public String toString() {
        return mText;
    }

    /**
     * Inverse of toString for all seven constants. Matching is exact and case-sensitive:
     * "StandardCardTemplate" gives STANDARD_CARD, while "standardCardTemplate" or any unlisted
     * text throws IllegalArgumentException, and null throws NullPointerException.
     */
    public static TemplateType getValue(String value) {
        switch (value) {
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
                throw new IllegalArgumentException("Unexpected value: " + value);
        }
    }
}
