/*
 * Card for a weather report. It holds a current Forecast, a forecast list and an hourly forecast
 * list, each list paired with Integer start and end indexes, plus a report type and titles. Its
 * equality and hash extend Card's with all eleven of its own fields, calling super first.
 */
package com.amazon.dee.web.coral.model.cards;

import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class WeatherCard extends Card {

    private Forecast current;
    /**
     * The start and end indexes are boxed Integer and may be null. Nothing in this class checks
     * them against the size of forecastList.
     */
    private Integer forecastEndIndex;
    private List<Forecast> forecastList;
    private Integer forecastStartIndex;
    private Integer hourlyForecastEndIndex;
    /**
     * Hourly entries are typed as plain Object rather than Forecast, so comparing this list
     * depends on whatever element objects it holds.
     */
    private List<Object> hourlyForecastList;
    private Integer hourlyForecastStartIndex;
    private String reportType;
    private String shortTitle;
    private String subtitle;
    private String title;

    public Forecast getCurrent() {
        return current;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Hash inputs follow declaration order, the same order in which equals compares the
        // fields.
        return Helper.hash(super.hashCode(), classNameHashCode, current, forecastEndIndex, forecastList,
                forecastStartIndex, hourlyForecastEndIndex, hourlyForecastList, hourlyForecastStartIndex, reportType,
                shortTitle, subtitle, title);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WeatherCard)) {
            return false;
        }
        WeatherCard other = (WeatherCard) o;
        // A WeatherCard and a StandardCard never compare equal through either class's equals,
        // because each requires the argument to be an instance of its own class.
        return super.equals(o) &&
                Helper.equals(current, other.current) &&
                Helper.equals(forecastEndIndex, other.forecastEndIndex) &&
                Helper.equals(forecastList, other.forecastList) &&
                Helper.equals(forecastStartIndex, other.forecastStartIndex) &&
                Helper.equals(hourlyForecastEndIndex, other.hourlyForecastEndIndex) &&
                Helper.equals(hourlyForecastList, other.hourlyForecastList) &&
                Helper.equals(hourlyForecastStartIndex, other.hourlyForecastStartIndex) &&
                Helper.equals(reportType, other.reportType) &&
                Helper.equals(shortTitle, other.shortTitle) &&
                Helper.equals(subtitle, other.subtitle) &&
                Helper.equals(title, other.title);
    }

    private static final int classNameHashCode = Helper.hash("com.amazon.dee.web.coral.model.cards.WeatherCard");
}
