/*
 * Maps numeric condition IDs from the weather service to a fixed set of display conditions. Each
 * condition carries a drawable for its icon and a string resource for the icon's content
 * description. Callers look up a constant with getCondition and then read its two resource IDs.
 */
package com.amazon.libretto.common;

import com.amazon.libretto.R;

/**
 * Represents all weather conditions that the weather service can return and how they map to the
 * conditions we define in here, including an image to be displayed for each.
 */
@Deprecated
public enum WeatherCondition {
    SUNNY(R.drawable.ic_weather_sunny, R.string.content_description_sunny, new int[]{1, 2, 5, 30}),
    PARTLY_CLOUDY(R.drawable.ic_weather_partly_cloudy, R.string.content_description_partly_cloudy, new int[]{3, 4, 6, 13, 14}),
    CLEAR_NIGHT(R.drawable.ic_weather_clear_night, R.string.content_description_clear_night, new int[]{33}),
    CLOUDY(R.drawable.ic_weather_cloudy, R.string.content_description_cloudy, new int[]{7, 8, 11}),
    CLOUDY_NIGHT(R.drawable.ic_weather_partly_cloudy_night, R.string.content_description_cloudy_night, new int[]{34, 35, 36, 37, 38}),
    CLOUDY_NIGHT_RAIN(R.drawable.ic_weather_partly_cloudy_rain_night, R.string.content_description_rainy_night, new int[]{39, 40}),
    PARTLY_CLOUDY_RAIN(R.drawable.ic_weather_partly_cloudy_rain, R.string.content_description_partly_cloudy_rain, new int[]{13, 14}),
    RAIN(R.drawable.ic_weather_rainy, R.string.content_description_rain, new int[]{12, 18}),
    SNOWY(R.drawable.ic_weather_snow, R.string.content_description_snowy, new int[]{19, 20, 21, 22, 23, 24, 25, 26, 29, 31, 43, 44}),
    STORMY(R.drawable.ic_weather_lightning, R.string.content_description_stormy, new int[]{15, 16, 17, 41, 42}),
    WINDY(R.drawable.ic_weather_wind, R.string.content_description_windy, new int[]{32});

    private final int mIconResourceId;
    private final int mContentDescriptorResourceId;
    private final int[] mConditionIds;

    WeatherCondition(int iconResourceId, int contentDescriptionResourceId, int[] weatherServiceConditionIds) {
        mIconResourceId = iconResourceId;
        mContentDescriptorResourceId = contentDescriptionResourceId;
        mConditionIds = weatherServiceConditionIds;
    }

    public int getIconResourceId() {
        return mIconResourceId;
    }

    public int getContentDescriptorResourceId() {
        return mContentDescriptorResourceId;
    }

    /**
     * Scans the constants in declaration order and then each constant's ID array, returning the
     * first match. An ID listed under more than one constant therefore resolves to the earliest
     * one: 13 and 14 appear under both PARTLY_CLOUDY and PARTLY_CLOUDY_RAIN, and both yield
     * PARTLY_CLOUDY.
     */
    public static WeatherCondition getCondition(int conditionId) {
        for (final WeatherCondition condition : WeatherCondition.values()) {
            for (int id : condition.mConditionIds) {
                if (conditionId == id) {
                    return condition;
                }
            }
        }
        // Any ID that no constant lists, such as 9, yields null, so callers must handle a missing
        // condition.
        return null;
    }
}
