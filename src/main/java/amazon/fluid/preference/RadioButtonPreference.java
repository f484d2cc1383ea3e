package amazon.fluid.preference;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

/***
 * A CheckBoxPreference that renders with a radio button widget instead of a checkbox.
 * Usage:
 * <amazon.fluid.preference.RadioButtonPreference
 * android:background="@drawable/f_focusable_native_preference_background"
 * app:primaryText="@string/f_settings_chartpreference1"
 * </amazon.fluid.preference.RadioButtonPreference>
 *
 */
public class RadioButtonPreference extends CheckBoxPreference  {

    /**
     * Only this two-argument constructor exists, which is the one layout inflation calls; the
     * widget layout is swapped before the preference is bound, so the checked state drives a radio
     * button.
     */
    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWidgetLayoutResource(R.layout.f_preference_radiobutton);
    }
}
