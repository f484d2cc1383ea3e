/*
 * Drives a VolumeButton in a dark themed context against Robolectric's AudioManager. A click opens
 * the popup, and moving its vertical slider to the end raises the music stream from 0 to its
 * maximum. The icon switches from the mute drawable to the high drawable, and a second click
 * closes the popup. Icons are compared by fill colour, not by drawable instance.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.fluid.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolumeButtonTest {

    private static int color(android.graphics.drawable.Drawable drawable) {
        // Throws ClassCastException if the drawable is not a GradientDrawable.
        return ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    @Test
    public void itsSliderSetsTheMusicVolumeAndTheIconFollows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Starting muted makes the first assertion expect the mute icon.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Expected icons are inflated from this same themed context, so their colours resolve
        // against the same theme as the button's.
        Context themed = new ContextThemeWrapper(activity, R.style.Theme_Fluid_Dark);
        VolumeButton button = new VolumeButton(themed);
        activity.setContentView(button);
        assertEquals(color(themed.getDrawable(R.drawable.f_volume_mute)), color(button.getDrawable()));

        button.performClick();
        assertTrue(button.mPopup.isShowing());
        VerticalSeekBar slider = button.mPopup.getContentView().findViewById(R.id.volume_vertical_seekbar);
        // Drives the slider to its maximum; the test expects this to map to the stream's maximum
        // volume.
        slider.setProgress(slider.getMax());

        // The volume is written off the UI thread and confirmed on it.
        for (int i = 0; i < 100 && audio.getStreamVolume(AudioManager.STREAM_MUSIC) != max; i++) {
            // Up to 100 sleeps of 20 ms, about two seconds, waiting for the background write. The
            // loop stops as soon as the stream reaches max.
            Thread.sleep(20);
        }
        // Runs the work posted back to the main thread, where the icon update is expected to
        // happen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(color(themed.getDrawable(R.drawable.f_volume_high)), color(button.getDrawable()));

        // Clicking while the popup is showing dismisses it.
        button.performClick();
        assertFalse(button.mPopup.isShowing());
    }
}
