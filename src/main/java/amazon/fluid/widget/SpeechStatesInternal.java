/*
 * Keeps which of three speech flags are set on a host view and turns them into extra drawable
 * state attributes. A setter changes the flag set and, only when it actually changed, calls the
 * host's stateChanged. The host's onCreateDrawableState then reserves numStates() slots and passes
 * its array to mergeDrawableStates.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import java.util.EnumSet;

public class SpeechStatesInternal {

    /*package*/ static final int[] KARAOKE_STATE_SET = {R.attr.state_karaoke};
    /*package*/ static final int[] KARAOKE_INACTIVE_STATE_SET = {R.attr.state_karaoke_inactive};
    /*package*/ static final int[] UNAVAILABLE_STATE_SET = {R.attr.state_unavailable};

    /**
     * Holds the nested State enum declared below, not the package's State class.
     */
    private EnumSet<State> mStateSet = EnumSet.noneOf(State.class);
    private SpeechStates mSpeechStatesView;

    public SpeechStatesInternal(SpeechStates speechStates) {
        this.mSpeechStatesView = speechStates;
    }

    public boolean isKaraoke() {
        return mStateSet.contains(State.KARAOKE);
    }

    public boolean isKaraokeInactive() {
        return mStateSet.contains(State.KARAOKE_INACTIVE);
    }

    public boolean isUnavailable() {
        return mStateSet.contains(State.UNAVAILABLE);
    }

    public void setKaraoke(boolean isKaraoke) {
        if (isStateChanged(isKaraoke, State.KARAOKE))
            mSpeechStatesView.stateChanged();
    }

    public void setKaraokeInactive(boolean isKaraokeInactive) {
        if (isStateChanged(isKaraokeInactive, State.KARAOKE_INACTIVE))
            mSpeechStatesView.stateChanged();
    }

    public void setUnavailable(boolean isUnavailable) {
        if (isStateChanged(isUnavailable, State.UNAVAILABLE))
            mSpeechStatesView.stateChanged();
    }


    /**
     * Merges in place through the host and returns the same array, so the caller must reserve one
     * slot per active flag.
     */
    public int[] mergeDrawableStates(int[] drawableState) {
        if (isKaraoke())
            mSpeechStatesView.mergeStates(drawableState, SpeechStatesInternal.KARAOKE_STATE_SET);
        if (isKaraokeInactive())
            mSpeechStatesView.mergeStates(drawableState, SpeechStatesInternal.KARAOKE_INACTIVE_STATE_SET);
        if (isUnavailable())
            mSpeechStatesView.mergeStates(drawableState, SpeechStatesInternal.UNAVAILABLE_STATE_SET);

        return drawableState;
    }

    public int numStates() {
        return mStateSet.size();
    }

    /**
     * add or remove returns false when nothing changed, so calling setKaraoke(true) twice notifies
     * the host only once.
     */
    private boolean isStateChanged(boolean isKaraoke, State stateKaraoke) {
        return isKaraoke ? mStateSet.add(stateKaraoke) : mStateSet.remove(stateKaraoke);
    }

    enum State {
        KARAOKE, KARAOKE_INACTIVE, UNAVAILABLE
    }


}
