/*
 * Holds one weather forecast: an image reference, high, low and current temperatures as strings,
 * and three string lists for stats, descriptive text and area alerts. fromJsonObject reads each
 * field by key, building the image through ImageReference.fromJsonObject and the lists through
 * JSONUtils.getStringList, then passes all seven to the constructor. equals and hashCode use the
 * same seven fields in the same order, so forecasts built from matching data compare equal and
 * hash alike.
 */
package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are final, but the constructor stores the list references as given and the getters
 * return them without copying, so a caller holding a list can still change what this forecast
 * reports.
 */
public class Forecast  {
    /**
     * JSON keys for the seven fields; temperatures stay strings, so any unit or formatting is
     * whatever the JSON text carries.
     */
    private static final String IMAGE_REFERENCE = "imageReference";
    private static final String HIGH_TEMPERATURE = "highTemperature";
    private static final String LOW_TEMPERATURE = "lowTemperature";
    private static final String CURRENT_TEMPERATURE = "currentTemperature";
    private static final String WEATHER_STAT_LIST = "weatherStatList";
    private static final String DESCRIPTIVE_TEXT = "descriptiveText";
    private static final String AREA_ALERT_LIST = "areaAlertList";

    private final ImageReference mImageReference;
    private final String mHighTemperature;
    private final String mLowTemperature;
    private final String mCurrentTemperature;
    private final List<String> mWeatherStatList;
    private final List<String> mDescriptiveText;
    private final List<String> mAreaAlertList;

    /**
     * Construct an instance of Forecast
     *
     * @param mImageReference       {@link ImageReference} for current weather conditions
     * @param mHighTemperature      high temperature value
     * @param mLowTemperature       low temperature value
     * @param mCurrentTemperature   current temperature
     * @param mWeatherStatList      List of Strings describing weather stats.
     * @param mDescriptiveText      List of Strings describing forecast with textual explanations.
     * @param mAreaAlertList        List of Strings describing all alerts in the area.
     */
    public Forecast(ImageReference mImageReference, String mHighTemperature,
                    String mLowTemperature, String mCurrentTemperature,
                    List<String> mWeatherStatList, List<String> mDescriptiveText,
                    List<String> mAreaAlertList) {
        // The parameters share the field names, so the this. prefix is what reaches the fields;
        // without it each line would assign a parameter to itself and leave the final fields
        // unassigned, which Java rejects.
        this.mImageReference = mImageReference;
        this.mHighTemperature = mHighTemperature;
        this.mLowTemperature = mLowTemperature;
        this.mCurrentTemperature = mCurrentTemperature;
        this.mWeatherStatList = mWeatherStatList;
        this.mDescriptiveText = mDescriptiveText;
        this.mAreaAlertList = mAreaAlertList;
    }

    public ImageReference getImageReference() {
        return mImageReference;
    }

    public String getHighTemperature() {
        return mHighTemperature;
    }

    public String getLowTemperature() {
        return mLowTemperature;
    }

    public String getCurrentTemperature() {
        return mCurrentTemperature;
    }

    public List<String> getWeatherStatList() {
        return mWeatherStatList;
    }

    public List<String> getDescriptiveText() {
        return mDescriptiveText;
    }

    public List<String> getAreaAlertList() {
        return mAreaAlertList;
    }

    /**
     * convert a JSON object to {@link Forecast}
     *
     * @param forecastObject a JSON object of {@link Forecast}
     * @return a new instance of {@link Forecast} of the given JSON object
     * @throws JSONException if the JSON object is not valid or valid the provided JSON object,
     *                       but one or more fields could not be found.
     */
    public static Forecast fromJsonObject(JSONObject forecastObject)
            throws JSONException {
        // A null object yields null rather than a forecast with seven null fields.
        if (forecastObject == null) {
            return null;
        }
        // The nested image object goes straight to ImageReference.fromJsonObject, so that method
        // decides how its contents are handled.
        ImageReference imageReference = ImageReference.fromJsonObject(JSONUtils.getJSONObject(forecastObject, IMAGE_REFERENCE));
        String highTemperature = JSONUtils.getString(forecastObject, HIGH_TEMPERATURE);
        String lowTemperature = JSONUtils.getString(forecastObject, LOW_TEMPERATURE);
        String currentTemperature = JSONUtils.getString(forecastObject, CURRENT_TEMPERATURE);
        // Lists are kept exactly as JSONUtils.getStringList returns them; since hashCode uses
        // List.hashCode, reordering the same strings changes the hash.
        List<String> weatherStatList = JSONUtils.getStringList(forecastObject, WEATHER_STAT_LIST);
        List<String> descriptiveText = JSONUtils.getStringList(forecastObject, DESCRIPTIVE_TEXT);
        List<String> areaAlertList = JSONUtils.getStringList(forecastObject, AREA_ALERT_LIST);

        return new Forecast(imageReference, highTemperature, lowTemperature, currentTemperature,
                weatherStatList, descriptiveText, areaAlertList);
    }

    @Override
    public int hashCode() {
        // Starts at 0 and, for each non-null field in declared order, multiplies by 33 then adds
        // its hash. With only lowTemperature "5" and currentTemperature "7" set, whose hashes are
        // 53 and 55: 0*33 + 53 = 53, then 53*33 + 55 = 1804.
        int hash = 0;
        if (getImageReference() != null) {
            hash += getImageReference().hashCode();
        }
        if (getHighTemperature() != null) {
            hash *= 33;
            hash += getHighTemperature().hashCode();
        }
        if (getLowTemperature() != null) {
            hash *= 33;
            hash += getLowTemperature().hashCode();
        }
        if (getCurrentTemperature() != null) {
            hash *= 33;
            hash += getCurrentTemperature().hashCode();
        }
        if (getWeatherStatList() != null) {
            hash *= 33;
            hash += getWeatherStatList().hashCode();
        }
        if (getDescriptiveText() != null) {
            hash *= 33;
            hash += getDescriptiveText().hashCode();
        }
        if (getAreaAlertList() != null) {
            hash *= 33;
            hash += getAreaAlertList().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Forecast)) {
            return false;
        }
        Forecast other = (Forecast) obj;

        // True only when all seven fields match through EqualsHelper.nullCheckEquals, checked in
        // the same order in which hashCode combines them; the list arguments are passed cast to
        // Object.
        return EqualsHelper.nullCheckEquals(other.getImageReference(), getImageReference()) &&
                EqualsHelper.nullCheckEquals(other.getHighTemperature(), getHighTemperature()) &&
                EqualsHelper.nullCheckEquals(other.getLowTemperature(), getLowTemperature()) &&
                EqualsHelper.nullCheckEquals(other.getCurrentTemperature(), getCurrentTemperature()) &&
                EqualsHelper.nullCheckEquals((Object) other.getWeatherStatList(), (Object) getWeatherStatList()) &&
                EqualsHelper.nullCheckEquals((Object) other.getDescriptiveText(), (Object) getDescriptiveText()) &&
                EqualsHelper.nullCheckEquals((Object) other.getAreaAlertList(), (Object) getAreaAlertList());
    }
}
