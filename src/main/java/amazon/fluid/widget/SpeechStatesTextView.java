/*
 * TextView that exposes the karaoke, karaoke-inactive and unavailable flags as drawable states
 * through a SpeechStatesInternal helper, the same way as the layout variant. Setters go to the
 * helper, which calls stateChanged back when a flag flips. onCreateDrawableState then reserves
 * slots for the flag attributes and merges them in. It also turns on subpixel text rendering and
 * lets an optional ExploreByTouchHelper handle hover events first.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.customview.widget.ExploreByTouchHelper;

public class SpeechStatesTextView extends TextView implements SpeechStates {

    private SpeechStatesInternal mSpeechStatesInternal;
    private ExploreByTouchHelper mExploreByTouchHelper;

    public SpeechStatesTextView(Context context) {
        super(context);
        init();
    }

    public SpeechStatesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeechStatesTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SpeechStatesTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        if (mSpeechStatesInternal == null) {
            mSpeechStatesInternal = new SpeechStatesInternal(this);
        }
        // Adds the subpixel flag to the existing paint flags instead of replacing them.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * Passing null, which is also the default, leaves hover events to the normal TextView handling
     * alone.
     */
    public void setExploreByTouchHelper(ExploreByTouchHelper exploreByTouchHelper) {
        mExploreByTouchHelper = exploreByTouchHelper;
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        //noinspection SimplifiableIfStatement
        if (mExploreByTouchHelper != null
                && mExploreByTouchHelper.dispatchHoverEvent(event)) {
            return true;
        }
        // Reached when there is no helper or the helper did not consume the event.
        return super.dispatchHoverEvent(event);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Guards against a call that arrives before init has created the helper.
        if (mSpeechStatesInternal == null) {
            mSpeechStatesInternal = new SpeechStatesInternal(this);
        }

        // Reserves one extra slot per active flag so that mergeDrawableStates can write into this
        // array.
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
