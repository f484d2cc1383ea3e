/*
 * Lays out a HyphenatedTextView at a fixed width of 120 pixels. It checks that the long text is
 * kept unchanged, copied into the content description, and given a layout of that width with a
 * positive height.
 */
package com.amazon.hyphen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HyphenatedTextViewTest {

    @Test
    public void laysOutItsTextUnhyphenatedWhenNoNativeLibraryLoads() {
        HyphenatedTextView view = new HyphenatedTextView(RuntimeEnvironment.getApplication(), null, 0);
        String text = "Supercalifragilisticexpialidocious is quite a long word for a narrow line";
        view.setLayoutParams(new ViewGroup.LayoutParams(120, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setText(text);

        // An exact width with an unspecified height makes the view pick its own height for the
        // wrapped text, and the last assertion checks that this height is above zero.
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 120, view.getMeasuredHeight());

        assertEquals(text, view.getText().toString());
        assertEquals(text, view.getContentDescription().toString());
        assertEquals(120, view.getLayout().getWidth());
        assertTrue(view.getMeasuredHeight() > 0);
    }
}
