/*
 * Builds a Bundle of extras from a WeatherCard and wraps it in a WeatherTemplate. Both
 * createTemplate overloads ignore their player and controller arguments and build the same
 * template from the card alone. getBundle writes the location text first. Only when a current
 * forecast exists does it go on to the temperature, then an icon and background colour chosen from
 * the forecast's numeric icon ID, then the date and description text. Day or night choices call
 * Utils.isDaytime while the bundle is built, so a bundle reflects the time of day at creation.
 */
package com.amazon.libretto.templates;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazon.alexamediaplayer.avscomponent.mediaplayer.MediaPlayerTrackInfo;
import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;
import com.amazon.dee.web.coral.model.cards.Forecast;
import com.amazon.dee.web.coral.model.cards.IconImageReference;
import com.amazon.dee.web.coral.model.cards.ImageReference;
import com.amazon.dee.web.coral.model.cards.WeatherCard;
import com.amazon.libretto.R;
import com.amazon.libretto.common.Utils;
import com.amazon.libretto.controllers.BaseNowPlayingController;
import com.amazon.libretto.controllers.ICustomAnimatorForController;
import com.amazon.libretto.controllers.VideoController;

import java.util.List;
import java.util.Map;

import static com.amazon.libretto.templates.NowPlayingTemplateFactory.logUnexpectedPayloadValue;
import static com.amazon.libretto.templates.NowPlayingTemplateFactory.putString;

/**
 * WeatherTemplateFactory.java
 *
 * NPT creation for WeatherCard.
 */
class WeatherTemplateFactory extends CardTemplateFactory<WeatherCard> {

    public WeatherTemplateFactory() {
        // Passes WeatherCard.class to the base factory, matching the generic type parameter.
        super(WeatherCard.class);
    }

    @Override
    protected NowPlayingTemplate createTemplate(final WeatherCard template, final PlayerInfoDirective playerInfoDirective,
                                                final Context context) {
        // The PlayerInfoDirective is not read; the template depends only on the card's contents.
        return new WeatherTemplate(context, getBundle(template));
    }

    @Override
    protected NowPlayingTemplate createTemplate(final WeatherCard template, final MediaPlayerTrackInfo mediaPlayerTrackInfo,
                                                final Context context,
            final Map<ICustomAnimatorForController.ControllerType, BaseNowPlayingController> mCustomUserInputControllers,
                                                final VideoController videoController) {
        // Track info, custom controllers and the video controller are all unused, so this path
        // yields the same template as the directive-based overload.
        return new WeatherTemplate(context, getBundle(template));
    }

    @Override
    public NowPlayingTemplate createEmptyTemplate(final Context context) {
        // With an empty Bundle, none of the weather extras are present in the template.
        return new WeatherTemplate(context, new Bundle());
    }

    /**
     * Returns a new Bundle on each call. Location keys are attempted before the forecast, so they
     * are still written when the current forecast is null, which only stops setCurrentForecast.
     */
    static Bundle getBundle(final WeatherCard weatherCard) {
        final Bundle b = new Bundle();

        setLocationText(b, weatherCard);
        setCurrentForecast(b, weatherCard.getCurrent());

        return b;
    }

    private static void setLocationText(final Bundle b, final WeatherCard weatherCard) {
        putString(b, WeatherTemplate.EXTRA_SHORT_LOCATION_TEXT, weatherCard.getShortTitle(),
                "WeatherCard short title is null");

        putString(b, WeatherTemplate.EXTRA_LOCATION_TEXT, weatherCard.getTitle(),
                "WeatherCard title is null");
    }

    private static void setCurrentForecast(final Bundle b, final Forecast currentForecast) {
        // With no current forecast, none of the temperature, icon, background or text keys are
        // written.
        if (currentForecast == null) {
            logUnexpectedPayloadValue("Current Forecast is null");
            return;
        }
        setTemperature(currentForecast, b);
        // Icon and background both depend on the parsed ID. If it is null because the reference is
        // the wrong type or the icon is not numeric, neither key is set, but the descriptive text
        // below is still written.
        final Integer conditionId = getCondition(currentForecast.getImageReference());
        if (conditionId != null) {
            setWeatherIcon(conditionId, b);
            setBackgroundColor(conditionId, b);
        }

        setDescriptiveText(b, currentForecast.getDescriptiveText(), currentForecast.getShortDescriptiveText());

    }

    /**
     * Parses the icon string of an IconImageReference as an int, so an icon of "12" gives 12.
     * Returns null when the reference is missing, of another subtype, or not a parseable integer.
     */
    private static Integer getCondition(final ImageReference imageReference){
        if(imageReference == null || !(imageReference instanceof IconImageReference)){
            Log.wtf(TAG, "ImageReference was not proper type or missing");
            return null;
        }
        final IconImageReference iconImageReference = (IconImageReference)imageReference;

        Integer condition = null;
        try{
            // Integer.parseInt also throws NumberFormatException for a null string, so a null icon
            // lands in the catch and the method returns null.
            condition = Integer.parseInt(iconImageReference.getIcon());
        }
        catch(final NumberFormatException ex){
            Log.wtf(TAG, String.format("Icon value %s was not a parseable integer!", iconImageReference.getIcon()));
        }

        return condition;
    }

    private static void setTemperature(final Forecast currentForecast, final Bundle b) {
        putString(b, WeatherTemplate.EXTRA_TEMPERATURE, currentForecast.getCurrentTemperature(),
                "Current Forecast temperature is null");
    }

    /**
     * An ID with no drawable in resourceFor leaves EXTRA_CONDITION_RESOURCE_ID unset rather than
     * storing a default.
     */
    private static void setWeatherIcon(final int conditionId, final Bundle b) {
        final Integer resourceId = resourceFor(conditionId);
        if(resourceId == null) {
            Log.wtf(TAG, String.format("conditionId %s did not map to a supported condition!", conditionId));
            return;
        }
        b.putInt(WeatherTemplate.EXTRA_CONDITION_RESOURCE_ID, resourceId);
    }

    /**
     * Maps a weather condition ID to a WeatherTemplate icon resourceId
     *
     * @param conditionId The weather condition ID
     * @return The icon resourceId, or null if the condition is not supported
     */
    private static Integer resourceFor(final int conditionId) {
        // Some IDs map to one fixed drawable, while others pick a day or night variant through
        // forTimeOfDay at call time. For example, 12 gives the rainy day image when
        // Utils.isDaytime is true and the rainy night image otherwise, while 40 always gives the
        // rainy night image. IDs 9, 10, 27 and 28, and anything outside 1 to 44, return null.
        switch (conditionId) {
            case 7:
            case 8:
            case 11:
                return forTimeOfDay(R.drawable.img_weather_cloudy_hero, R.drawable.img_weather_cloudy_night_hero);
            case 30:
                return R.drawable.img_weather_clear_hero;
            case 1:
            case 2:
                return R.drawable.img_weather_clear_hero;
            case 15:
                return forTimeOfDay(R.drawable.img_weather_lightning_hero, R.drawable.img_weather_lightning_night_hero);
            case 41:
            case 42:
                return R.drawable.img_weather_lightning_night_hero;
            case 16:
                return R.drawable.img_weather_lightning_hero;
            case 33:
            case 34:
                return R.drawable.img_weather_clear_night_hero;
            case 35:
            case 36:
            case 37:
                return R.drawable.img_weather_partly_cloudy_night_hero;
            case 3:
            case 4:
            case 5:
                return R.drawable.img_weather_partly_cloudy_hero;
            case 38:
                return R.drawable.img_weather_partly_cloudy_night_hero;
            case 39:
                return R.drawable.img_weather_partly_cloudy_rain_night_hero;
            case 14:
                return R.drawable.img_weather_partly_cloudy_rain_hero;
            case 6:
                return R.drawable.img_weather_cloudy_hero;
            case 12:
                return forTimeOfDay(R.drawable.img_weather_rainy_hero, R.drawable.img_weather_rainy_night_hero);
            case 40:
                return R.drawable.img_weather_rainy_night_hero;
            case 43:
            case 44:
                return R.drawable.img_weather_snowy_night_hero;
            case 19:
                return forTimeOfDay(R.drawable.img_weather_snowy_hero, R.drawable.img_weather_snowy_night_hero);
            case 31:
                return forTimeOfDay(R.drawable.img_weather_snowy_hero, R.drawable.img_weather_snowy_night_hero);
            case 22:
                return forTimeOfDay(R.drawable.img_weather_snowy_hero, R.drawable.img_weather_snowy_night_hero);
            case 24:
            case 25:
            case 26:
                return forTimeOfDay(R.drawable.img_weather_snowy_hero, R.drawable.img_weather_snowy_night_hero);
            case 29:
                return forTimeOfDay(R.drawable.img_weather_snowy_hero, R.drawable.img_weather_snowy_night_hero);
            case 23:
                return R.drawable.img_weather_snowy_hero;
            case 20:
            case 21:
                return R.drawable.img_weather_snowy_hero;
            case 17:
                return R.drawable.img_weather_lightning_hero;
            case 18:
                return forTimeOfDay(R.drawable.img_weather_rainy_hero, R.drawable.img_weather_rainy_night_hero);
            case 13:
                return R.drawable.img_weather_rainy_hero;
            case 32:
                return forTimeOfDay(R.drawable.img_weather_windy_hero, R.drawable.img_weather_windy_night_hero);
            default:
                return null;
        }
    }

    /**
     * Chooses between the two IDs by calling Utils.isDaytime on every call; nothing is cached.
     */
    private static int forTimeOfDay(final int dayResId, final int nightResId) {
        if (Utils.isDaytime()) {
            return dayResId;
        }
        return nightResId;
    }

    /**
     * Sets the background color and the is_day flag depending on the weather condition
     *
     * @param conditionId The weather condition ID
     * @param bundle Bundle with data
     */
    private static void setBackgroundColor(final int conditionId, final Bundle bundle) {
        // IDs accepted by isSunny get the sunny colour at any time of day and never write
        // EXTRA_IS_DAY. For example, ID 3 at night still gets the sunny colour.
        if (isSunny(conditionId)) {
            bundle.putInt(WeatherTemplate.EXTRA_BACKGROUND_COLOR_ID, R.color.weather_background_daytime_sunny);
        } else {
            // For other IDs, 33 and above, or any ID when it is not daytime, selects the night
            // colour and stores EXTRA_IS_DAY as false. For example, ID 35 at midday and ID 12 at
            // night both take this branch. EXTRA_IS_DAY is only ever written as false here.
            if (conditionId >= 33 || !Utils.isDaytime()) {
                bundle.putBoolean(WeatherTemplate.EXTRA_IS_DAY, false);
                bundle.putInt(WeatherTemplate.EXTRA_BACKGROUND_COLOR_ID, R.color.weather_background_nighttime);
            } else {
                bundle.putInt(WeatherTemplate.EXTRA_BACKGROUND_COLOR_ID, R.color.weather_background_daytime);
            }
        }
    }

    /**
     * Sets the descriptive text for the date and the weather text (Mild + mostly sunny)
     *
     * @param b bundle for setting the text values
     * @param descTextList The list of strings which holds the date and actual weather
     * @param shortDescText Short version of the descriptive text; its first item is used as the short date text
     */
    private static void setDescriptiveText(final Bundle b, final List<String> descTextList, final List<String> shortDescText) {
        // Expects date text first and description second. With one entry only the date is written,
        // and the short date is considered only once both entries are present.
        if (descTextList == null || descTextList.size() < 1) {
            logUnexpectedPayloadValue("Current Forecast descriptiveText is empty or null");
            return;
        }
        putString(b, WeatherTemplate.EXTRA_DATE_TEXT, descTextList.get(0),
                "Current Forecast descriptiveText first field is null");

        if (descTextList.size() < 2) {
            logUnexpectedPayloadValue("Current Forecast descriptiveText is only holding one item,required two");
            return;
        }

        putString(b, WeatherTemplate.EXTRA_DESCRIPTION_TEXT, descTextList.get(1),
                "Current Forecast descriptiveText second field is null");

        // The short text is optional, so a missing or empty list returns without logging anything.
        if(shortDescText == null || shortDescText.isEmpty()) {
            return;
        }

        putString(b, WeatherTemplate.EXTRA_SHORT_DATE_TEXT, shortDescText.get(0),
                "Current Forecast shortDescriptiveText first field is null");
    }

    /**
     * Exactly IDs 1 to 5, 14, 17 and 21 count as sunny for the background colour. This set is
     * separate from the icon mapping: 14 maps to the partly cloudy rain icon and 17 to the
     * lightning icon, yet both get the sunny background.
     */
    private static boolean isSunny(final int conditionId) {
        switch (conditionId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 14:
            case 17:
            case 21:
                return true;
            default:
                return false;
        }
    }
}
