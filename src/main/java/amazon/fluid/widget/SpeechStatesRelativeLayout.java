/*
 * RelativeLayout that exposes the karaoke, karaoke-inactive and unavailable flags as drawable
 * states through a SpeechStatesInternal helper. Setters pass to the helper, which calls
 * stateChanged back when a flag flips. That refreshes the drawable state, and
 * onCreateDrawableState then merges in the active flags' attributes.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SpeechStatesRelativeLayout extends RelativeLayout implements SpeechStates {

    private SpeechStatesInternal mSpeechStatesInternal;

    public SpeechStatesRelativeLayout(Context context) {
        super(context);
        init();
    }

    public SpeechStatesRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeechStatesRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SpeechStatesRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (mSpeechStatesInternal == null) {
            mSpeechStatesInternal = new SpeechStatesInternal(this);
        }
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // This can be reached from the superclass constructor before init has set the helper, so
        // the helper is created here if it is still null.
        init();

        // Reserves one extra slot per active flag so the merge has room; for example, 2 slots when
        // karaoke and unavailable are both set.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + mSpeechStatesInternal.numStates());
        return mSpeechStatesInternal.mergeDrawableStates(drawableState);
    }

    // SpeechStates APIs BEGIN:
    public void setKaraoke(boolean isKaraoke) {
        this.mSpeechStatesInternal.setKaraoke(isKaraoke);
    }

    public void setKaraokeInactive(boolean isKaraokeInactive) {
        this.mSpeechStatesInternal.setKaraokeInactive(isKaraokeInactive);
    }

    public void setUnavailable(boolean isUnavailable) {
        this.mSpeechStatesInternal.setUnavailable(isUnavailable);
    }

    @Override
    public void stateChanged() {
        refreshDrawableState();
    }

    @Override
    public int[] mergeStates(int[] source, int[] extra) {
        return mergeDrawableStates(source, extra);
    }

    // SpeechStates APIs END

}
