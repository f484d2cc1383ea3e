/*
 * Switches a SeekBar's buffering look on and off. Turning it on fills the secondary progress and
 * starts the animation found in the secondary-progress layer; turning it off clears the secondary
 * progress and stops the animation.
 */
package amazon.fluid.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.widget.SeekBar;

public final class MediaControllerBuffering {
    /**
     * Utility method for starting and stopping the buffering animation.
     */
    public static void setBuffering(SeekBar bar, boolean buffering) {
        final AnimationDrawable anim = getSecondaryProgressAnimationDrawable(bar);
        if (buffering) {
            // Setting secondary progress to the maximum makes the animated layer span the whole
            // track.
            bar.setSecondaryProgress(bar.getMax());
            if (anim != null) {
                anim.start();
            }
        } else {
            bar.setSecondaryProgress(0);
            if (anim != null) {
                anim.stop();
            }
        }
    }

    static AnimationDrawable getSecondaryProgressAnimationDrawable(SeekBar bar) {
        final Drawable progressDrawable = bar.getProgressDrawable();
        // The secondary-progress layer must be a ScaleDrawable wrapping an InsetDrawable that
        // wraps an AnimationDrawable. Any other structure fails with a cast or null-pointer
        // exception.
        if (progressDrawable instanceof LayerDrawable) {
            Drawable foundSecondaryProgress = ((LayerDrawable) progressDrawable)
                    .findDrawableByLayerId(android.R.id.secondaryProgress);
            Drawable drawable = ((ScaleDrawable) foundSecondaryProgress).getDrawable();
            return (AnimationDrawable) ((InsetDrawable) drawable).getDrawable();
        }
        // A progress drawable that is not layered yields null. setBuffering then only changes the
        // secondary progress.
        return null;
    }
}
