package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>A card with fields like current and forecast, etc.</p>
 */
public class WeatherCard {
    /**
     * The forecast list is stored and returned as given, so outside changes to it show through.
     */
    private final String mTitle;
    private final String mSubtitle;
    private final Forecast mCurrent;
    private final List<Forecast> mForecastList;

    /**
     * <p>Constructs a WeatherCard.</p>
     *
     * @param title                  - The title of the card.
     * @param subtitle               - The subtitle of the card.
     * @param current                - The current date forecast.
     * @param forecastList           - The forecastList.
     */
    public WeatherCard(final String title, final String subtitle, final Forecast current,
                       final List<Forecast> forecastList) {
        // Nothing is copied or checked; null fields are allowed and are skipped in hashCode and
        // handled null-safely in equals.
        mTitle = title;
        mSubtitle = subtitle;
        mCurrent = current;
        mForecastList = forecastList;
    }


    /**
     * <p>Retrieves the title.</p>
     *
     * @return The title.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * <p>Retrieves the subtitle.</p>
     *
     * @return The subtitle.
     */
    public String getSubtitle() { return mSubtitle; }

    /**
     * <p>Retrieves the current.</p>
     *
     * @return The current.
     */
    public Forecast getCurrent() {
        return mCurrent;
    }

    /**
     * <p>Retrieves the forecast list.</p>
     *
     * @return The forecast list.
     */
    public List<Forecast> getForecastList() {
        return mForecastList;
    }

    /**
     * <p>Constructs a WeatherCard using a JSONObject.</p>
     *
     * @param jsonObject - The JSONObject that contains all of the fields of the WeatherCard.
     * @return The new WeatherCard, or null if jsonObject is null.
     * @throws JSONException When there is a malformed field in
     *                       the JSONObject.
     */
    public static WeatherCard fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (null == jsonObject) {
            return null;
        }

        final String title = JSONUtils.getString(jsonObject, "title");
        final String subtitle = JSONUtils.getString(jsonObject, "subtitle");
        // A missing "current" object leaves current null.
        final Forecast current = Forecast.fromJsonObject(JSONUtils.getJSONObject(jsonObject, "current"));

        // A missing "forecastList" gives an empty list, never null.
        final List<Forecast> forecastList = new LinkedList<>();
        final JSONArray forecastArray = JSONUtils.getJSONArray(jsonObject, "forecastList");
        if (forecastArray != null) {
            for (int i = 0; i < forecastArray.length(); i++) {
                // Each entry must be a JSON object or getJSONObject throws; a null parse result
                // would still be added.
                forecastList.add(Forecast.fromJsonObject(forecastArray.getJSONObject(i)));
            }
        }
        return new WeatherCard(title, subtitle, current, forecastList);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Each non-null field folds in as result * 33 + hash, and null fields are skipped. Title
        // "a" (97) alone gives 97.
        int result = 0;
        if (getTitle() != null) {
            result += getTitle().hashCode();
        }
        if (getSubtitle() != null) {
            result = result * 33 + getSubtitle().hashCode();
        }
        if (getCurrent() != null) {
            result = result * 33 + getCurrent().hashCode();
        }
        if (getForecastList() != null) {
            result = result * 33 + getForecastList().hashCode();
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof WeatherCard)) {
            return false;
        }
        final WeatherCard otherCard = (WeatherCard)other;

        return (EqualsHelper.nullCheckEquals(otherCard.getTitle(), getTitle())
                    && EqualsHelper.nullCheckEquals(otherCard.getSubtitle(), getSubtitle())
                    && EqualsHelper.nullCheckEquals(otherCard.getCurrent(), getCurrent())
                    && EqualsHelper.nullCheckEquals((Object) otherCard.getForecastList(),
                            (Object) getForecastList()));
    }

}
