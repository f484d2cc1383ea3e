/*
 * Adds speech-related drawable states to a ConstraintLayout by delegating them to a
 * SpeechStatesInternal helper that is created lazily. onCreateDrawableState reserves room for the
 * helper's states and merges them in, and the three setters forward flags to the helper.
 * stateChanged triggers a drawable-state refresh so the current flags are applied again.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SpeechStatesConstraintLayout extends ConstraintLayout implements SpeechStates {

    /**
     * Null until the first init call, which may run from onCreateDrawableState before the
     * constructor body.
     */
    private SpeechStatesInternal mSpeechStatesInternal;

    public SpeechStatesConstraintLayout(Context context) {
        super(context);
        init();
    }

    public SpeechStatesConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeechStatesConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        init(); // we must init here, because we are overriding the base implementation and onCreateDrawableState
                // may be called while in the super implementation (constructor)

        final int[] states = super.onCreateDrawableState(extraSpace + mSpeechStatesInternal.numStates());

        // The array was requested with numStates extra slots, giving View.mergeDrawableStates the
        // spare room it needs at the end.
        return mSpeechStatesInternal.mergeDrawableStates(states);
    }

    private void init(){
        if (mSpeechStatesInternal == null){
            mSpeechStatesInternal = new SpeechStatesInternal(this);
        }
    }

    public void setKaraoke(boolean karaoke) {
        mSpeechStatesInternal.setKaraoke(karaoke);
    }

    public void setKaraokeInactive(boolean inactive) {
        mSpeechStatesInternal.setKaraokeInactive(inactive);
    }

    public void setUnavailable(boolean unavailable){
        mSpeechStatesInternal.setUnavailable(unavailable);
    }

    @Override
    public void stateChanged() {
        // refreshDrawableState makes the view call onCreateDrawableState again, picking up the
        // helper's current flags.
        refreshDrawableState();
    }

    @Override
    public int[] mergeStates(int[] states, int[] additionalStates) {
        // Delegates to View.mergeDrawableStates, which writes additionalStates into the states
        // array in place and returns that same array.
        return mergeDrawableStates(states, additionalStates);
    }

}
