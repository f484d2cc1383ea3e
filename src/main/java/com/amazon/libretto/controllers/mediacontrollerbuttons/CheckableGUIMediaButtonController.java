package com.amazon.libretto.controllers.mediacontrollerbuttons;

import amazon.fluid.widget.ToggleImageButton;

import android.content.Context;
import android.content.res.Resources;
import android.widget.Checkable;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;

/**
 * A {@link GUIMediaButtonController} which has different states: Selected
 * and Unselected. This class will render each state appropriately.
 */
public abstract class CheckableGUIMediaButtonController extends
                                                        GUIMediaButtonController<ToggleImageButton>
        implements Checkable {


    public CheckableGUIMediaButtonController(Context context,
                                             final ToggleImageButton button) {
        // The base constructor runs before this class's fields are set, and
        // setUpAccessibilityStrings is called from here, so subclasses must not rely on their own
        // field initializers or constructor fields inside it.
        super(button);
        setUpAccessibilityStrings(context.getResources());
    }

    /**
     * Initialize accessibility strings, i.e. "This button is on" and "This
     * button is off".
     *
     * @param resources the resources
     */
    protected abstract void setUpAccessibilityStrings(Resources resources);

    /**
     * The states from {@link GUIMediaButtonController#setButtonState(DisplayState)}, plus
     * explicitly SELECTED to tell the button we are selected.
     *
     * @param state the current button state.
     */
    @Override
    public void setButtonState(final DisplayState state) {
        // Applies visibility, enabled, clickable and selected first; the checked state is then
        // synced on top, so only SELECTED leaves the button checked.
        super.setButtonState(state);
        switch (state) {
            case SELECTED:
                // Checking first avoids calling setChecked when nothing changes, which would
                // otherwise fire checked-change listeners needlessly.
                if (!mButton.isChecked()) {
                    mButton.setChecked(true);
                }
                break;
            default:
                if (mButton.isChecked()) {
                    mButton.setChecked(false);
                }
                break;
        }

    }

    @Override
    public void setChecked(boolean checked) {
        mButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mButton.isChecked();
    }

    /**
     * Deliberately a no-op: the checked state is driven by the view's own click handling and by
     * setButtonState, not by this Checkable toggle.
     */
    @Override
    public void toggle() {}

}
