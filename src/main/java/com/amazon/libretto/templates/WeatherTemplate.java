/*
 * Binds weather data to a view template loaded from a raw resource, and provides animators for
 * when the controls rise and fall. The constructor converts the extras Bundle into a JSONObject,
 * then binds it to the view. String fields always appear in that object, using "" when missing.
 * Resource-ID extras are resolved through the Context into a string or color first. The controls
 * animators fade the icon, subtitle and temperature views, and the down animation starts after a
 * delay from a resource.
 */
package com.amazon.libretto.templates;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.amazon.libretto.R;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.views.BishopAnimators;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherTemplate extends StandaloneTemplate {
    private static final String TAG = LogUtil.forClass(WeatherTemplate.class);

    /**
     * Extra keys carry this class's full name as prefix, so they are specific to this template
     * within a shared Bundle.
     */
    private static final String PREFIX_EXTRA = WeatherTemplate.class.getName() + ".";
    public static final String EXTRA_DATE_TEXT = PREFIX_EXTRA + "DATE_TEXT";
    public static final String EXTRA_LOCATION_TEXT = PREFIX_EXTRA + "LOCATION_TEXT";
    public static final String EXTRA_SHORT_DATE_TEXT = PREFIX_EXTRA + "SHORT_DATE_TEXT";
    public static final String EXTRA_SHORT_LOCATION_TEXT = PREFIX_EXTRA + "SHORT_LOCATION_TEXT";
    public static final String EXTRA_DESCRIPTION_TEXT = PREFIX_EXTRA + "DESCRIPTION_TEXT";
    public static final String EXTRA_TEMPERATURE = PREFIX_EXTRA + "TEMPERATURE_TEXT";
    /**
     * Holds a resource id as an int, resolved only when the key is present.
     */
    public static final String EXTRA_CONDITION_RESOURCE_ID = PREFIX_EXTRA + "CONDITION_RES_ID";
    public static final String EXTRA_BACKGROUND_COLOR_ID = PREFIX_EXTRA + "BACKGROUND_COLOR";
    public static final String EXTRA_IS_DAY = PREFIX_EXTRA + "IS_DAY";
    public static final String EXTRA_CONDITION_DESCRIPTION_ID = PREFIX_EXTRA + "CONT_DESC_ID";


    /**
     * Binding happens once in the constructor, so the extras must be complete when the template is
     * created.
     */
    WeatherTemplate(final Context context, final Bundle extras) {
        super(context, R.raw.weather_template);

        init(extras);
    }

    private void init(final Bundle extras) {
        try {
            final JSONObject dataObject = bundleToJSON(extras);
            mViewTemplate.bind(mView, dataObject, null);
        } catch (final JSONException e) {
            // If conversion fails, the view is left unbound and the template is still built.
            Log.wtf(TAG, "JSONException when creating data object");
        }
    }

    private JSONObject bundleToJSON(final Bundle extras) throws JSONException {
        final JSONObject dataObject = new JSONObject();
        // Missing strings become "", so these keys are always present for binding.
        dataObject.put("dateText", extras.getString(EXTRA_DATE_TEXT, ""));
        dataObject.put("locationText", extras.getString(EXTRA_LOCATION_TEXT, ""));

        dataObject.put("shortDateText", extras.getString(EXTRA_SHORT_DATE_TEXT, ""));
        dataObject.put("shortLocationText", extras.getString(EXTRA_SHORT_LOCATION_TEXT, ""));
        dataObject.put("temperatureText", extras.getString(EXTRA_TEMPERATURE, ""));

        // isDay defaults to true when the extra is absent.
        dataObject.put("isDay", extras.getBoolean(EXTRA_IS_DAY, true));

        if (extras.containsKey(EXTRA_CONDITION_RESOURCE_ID)) {
            final int resourceId = extras.getInt(EXTRA_CONDITION_RESOURCE_ID);
            dataObject.put("resourceID", resourceId);
        }

        // Explicit text takes precedence over a description resource. If both keys exist, the text
        // is used. If neither exists, no "description" key is written.
        if (extras.containsKey(EXTRA_DESCRIPTION_TEXT)) {
            dataObject.put("description", extras.getString(EXTRA_DESCRIPTION_TEXT, ""));
        } else if (extras.containsKey(EXTRA_CONDITION_DESCRIPTION_ID)) {
            int resId = extras.getInt(EXTRA_CONDITION_DESCRIPTION_ID);
            final String description = getContext().getString(resId);
            dataObject.put("description", description);
        }

        if (extras.containsKey(EXTRA_BACKGROUND_COLOR_ID)) {
            final int backgroundColorId = extras.getInt(EXTRA_BACKGROUND_COLOR_ID);
            final Resources resources = getContext().getResources();
            // The color id is resolved to a color int, so the JSON carries the color value, not
            // the resource id.
            final int backgroundColor = resources.getColor(backgroundColorId);
            dataObject.put("backgroundColor", backgroundColor);
        }

        return dataObject;
    }

    @Override
    public Animator getControlsUpAnimator() {
        return BishopAnimators.animateViewsTogether(getContext(), R.animator.control_in_content,
                mView.findViewById(R.id.template_weather_icon),
                mView.findViewById(R.id.f_subtitle_text),
                mView.findViewById(R.id.template_weather_text_temperature));
    }

    @Override
    public Animator getControlsDownAnimator() {
        final Animator animator = BishopAnimators.animateViewsTogether(getContext(), R.animator.control_out_content,
                mView.findViewById(R.id.template_weather_icon),
                mView.findViewById(R.id.f_subtitle_text),
                mView.findViewById(R.id.template_weather_text_temperature));
        // The fade-out of the icon, subtitle and temperature views is held back by the
        // track-details delay resource.
        animator.setStartDelay(getContext().getResources().getInteger(R.integer.track_details_fade_in_delay));
        return animator;
    }
}
