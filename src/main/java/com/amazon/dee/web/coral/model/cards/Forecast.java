/*
 * Weather forecast value holding temperatures as strings, several text lists and an image
 * reference. Four of its nine fields have getters, and all nine take part in hashCode and equals.
 * Each list is passed as a whole List object to Helper.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class Forecast {

    private List<String> areaAlertList;
    private List<String> areaShortAlertList;
    /**
     * Temperatures are kept as String, so any units or formatting stay as supplied and no numeric
     * comparison is done here.
     */
    private String currentTemperature;
    private List<String> descriptiveText;
    private String highTemperature;
    /**
     * Declared as the base ImageReference, so it may hold a subclass such as UrlImageReference or
     * IconImageReference. getImageReference returns it without narrowing.
     */
    private ImageReference imageReference;
    private String lowTemperature;
    private List<String> shortDescriptiveText;
    private List<String> weatherStatList;

    public String getCurrentTemperature() {
        return currentTemperature;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it are visible in
     * this Forecast.
     */
    public List<String> getDescriptiveText() {
        return descriptiveText;
    }

    public ImageReference getImageReference() {
        return imageReference;
    }

    public List<String> getShortDescriptiveText() {
        return shortDescriptiveText;
    }

    @Override
    public int hashCode() {
        // The field order in this call matches declaration order. Keep it aligned with equals when
        // fields change.
        return Helper.hash(classNameHashCode, areaAlertList, areaShortAlertList, currentTemperature, descriptiveText,
                highTemperature, imageReference, lowTemperature, shortDescriptiveText, weatherStatList);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Forecast)) {
            return false;
        }
        Forecast other = (Forecast) o;
        return Helper.equals(areaAlertList, other.areaAlertList) &&
                Helper.equals(areaShortAlertList, other.areaShortAlertList) &&
                Helper.equals(currentTemperature, other.currentTemperature) &&
                Helper.equals(descriptiveText, other.descriptiveText) &&
                Helper.equals(highTemperature, other.highTemperature) &&
                Helper.equals(imageReference, other.imageReference) &&
                Helper.equals(lowTemperature, other.lowTemperature) &&
                Helper.equals(shortDescriptiveText, other.shortDescriptiveText) &&
                Helper.equals(weatherStatList, other.weatherStatList);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.Forecast");
}
