package amazon.fluid.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view to keep views not used from proguard in the shared library. This class should not be instantiated.
 *
 * @hide
 */
@SuppressLint("Instantiatable")
class ProguardDetector extends View {
    /**
     * Only the two-argument constructor exists, which is the one layout inflation uses.
     */
    public ProguardDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
