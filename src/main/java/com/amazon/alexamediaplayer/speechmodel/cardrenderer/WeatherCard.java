package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a weather card, which can be used by a weather card template.
 */
public class WeatherCard {
    private static final String TITLE = "title";
    private static final String SUBTITLE = "subtitle";
    private static final String CURRENT = "current";
    private static final String FORECAST_LIST = "forecastList";

    private final String mTitle;
    private final String mSubtitle;
    private final Forecast mCurrent;
    private final List<Forecast> mForecastList;

    /**
     * @param title Title text of this weather card. This field may be null.
     * @param subtitle Subtitle of this weather card. This may be null.
     * @param current Current forecast for this card. This parameter may be null.
     * @param forecastList List of {@link Forecast} objects representing further forecasts. This parameter may be null
     */
    public WeatherCard(final String title, final String subtitle, final Forecast current,
            final List<Forecast> forecastList) {
        mTitle = title;
        mSubtitle = subtitle;
        mCurrent = current;
        mForecastList = forecastList;
    }

    /**
     * @return title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @return subtitle
     */
    public String getSubtitle() {
        return mSubtitle;
    }

    /**
     * @return current forecast
     */
    public Forecast getCurrent() {
        return mCurrent;
    }

    /**
     * @return list of forecasts
     */
    public List<Forecast> getForecastList() {
        return mForecastList;
    }

    /**
     * @param jsonObject A JSONObject describing a weather card object.
     * @return {@link WeatherCard} object corresponding to jsonObject.
     * @throws JSONException
     */
    public static WeatherCard fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }

        String title = JSONUtils.getString(jsonObject, TITLE);
        String subtitle = JSONUtils.getString(jsonObject, SUBTITLE);
        Forecast current = Forecast.fromJsonObject(JSONUtils.getJSONObject(jsonObject, CURRENT));
        // The list is always created, so a parsed card has an empty list rather than null when the
        // forecast array is absent.
        List<Forecast> forecastList = new LinkedList<Forecast>();
        JSONArray array = JSONUtils.getJSONArray(jsonObject, FORECAST_LIST);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each array entry must be an object, or getJSONObject throws and the whole card
                // fails to parse.
                forecastList.add(Forecast.fromJsonObject(array.getJSONObject(i)));
            }
        }

        return new WeatherCard(title, subtitle, current, forecastList);
    }

    @Override
    public int hashCode() {
        // The title is added without a multiplier; each later non-null field multiplies the
        // running value by 33 before adding its own hash.
        int result = 0;
        if (getTitle() != null) {
            result = result + getTitle().hashCode();
        }
        if (getSubtitle() != null) {
            result = 33 * result + getSubtitle().hashCode();
        }
        if (getCurrent() != null) {
            result = 33 * result + getCurrent().hashCode();
        }
        if (getForecastList() != null) {
            result = 33 * result + getForecastList().hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WeatherCard)) {
            return false;
        }

        WeatherCard weatherCard = (WeatherCard) obj;
        return EqualsHelper.nullCheckEquals(weatherCard.getTitle(), this.getTitle()) &&
                EqualsHelper.nullCheckEquals(weatherCard.getSubtitle(), this.getSubtitle()) &&
                EqualsHelper.nullCheckEquals(weatherCard.getCurrent(), this.getCurrent()) &&
                EqualsHelper.nullCheckEquals((Object) weatherCard.getForecastList(), (Object) this.getForecastList());
    }
}
