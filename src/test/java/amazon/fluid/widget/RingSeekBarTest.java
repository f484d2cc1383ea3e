/*
 * Robolectric tests of RingSeekBar's progress reporting, using a 200 by 200 pixel bar with max 100
 * whose listener records each change as a string. A change made from code is recorded as the bare
 * number and a user change gets the suffix " user", so each test can tell the two apart. The
 * helper clears the record after setup so that only the test's own changes are compared.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingSeekBarTest {

    /**
     * Written by the listener and read by the assertions; as an instance field it starts empty for
     * each test, since JUnit creates a new instance per test.
     */
    private final List<String> mChanges = new ArrayList<>();

    private RingSeekBar seekBar() {
        RingSeekBar bar = new RingSeekBar(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                amazon.fluid.R.style.Theme_Fluid_Dark));
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mChanges.add(progress + (fromUser ? " user" : ""));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Exact measure and layout give the bar a known size of 200 by 200, and the touch test
        // takes (100, 100) as the ring's centre.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 200);
        // Drops any changes fired while setMax or layout ran.
        mChanges.clear();
        return bar;
    }

    @Test
    public void takesAProgressAndReportsItToItsListener() {
        RingSeekBar bar = seekBar();

        bar.setProgress(40);
        // Drawing must not add change events: after it the record still holds the single "40".
        bar.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

        assertEquals(40, bar.getProgress());
        assertEquals(Arrays.asList("40"), mChanges);
    }

    @Test
    public void dpadKeysStepByOneAsUserChangesWithinTheRange() {
        RingSeekBar bar = seekBar();
        // Starting at the maximum, a left key gives 99 and a right key gives 100, each reported
        // with fromUser true.
        bar.setProgress(100);
        // Clears the change made from code to 100 so only the key-driven changes are compared.
        mChanges.clear();

        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

        assertEquals(100, bar.getProgress());
        assertEquals(Arrays.asList("99 user", "100 user"), mChanges);
    }

    @Test
    public void aTapOnTheRingSeeksToItsAngleAsAUserChange() {
        RingSeekBar bar = seekBar();
        // A quarter turn clockwise from the top, on the ring band.
        float x = 100 + bar.getRingInnerRadius() + bar.getRingThickness() / 2;

        // The point lies right of centre at the same height, 90 of 360 degrees from the top, so
        // progress becomes 90 / 360 × 100 = 25.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 100, 0));

        assertEquals(25, bar.getProgress());
        // Only the last change is checked, since both the down and the up event may report
        // progress.
        assertEquals("25 user", mChanges.get(mChanges.size() - 1));
    }
}
