package com.amazon.libretto.controllers.mediacontrollerbuttons;

import android.view.View;
import android.widget.ImageButton;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.DisplayState;
import com.amazon.libretto.R;
import com.amazon.libretto.alexamediaplayerwrapper.ControlStateMetadata;
import com.amazon.libretto.event.SurfaceEvent;
import com.amazon.libretto.event.playback.ChangeZoomLevelEvent;
import com.amazon.libretto.event.playback.ZoomLevelChangedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Class that determines the state of the zoom button.
 */
public class ZoomButtonController extends GUIMediaButtonController<ImageButton> {

    public ZoomButtonController(final ImageButton imageButton) {
        super(imageButton);
    }

    /**
     * Zoom button which sends a {@link ChangeZoomLevelEvent} when pressed.
     *
     * @param v                 ImageButton
     */
    @Override
    public void onClick(final View v) {
        // Always requests a step of 1; the resulting level comes back through onZoomLevelChanged.
        mEventBus.post(new ChangeZoomLevelEvent(1));
    }

    /**
     * Intentionally empty: visibility is driven by SurfaceEvent, not by control-state metadata.
     */
    @Override
    public void setControlsState(ControlStateMetadata controlsState) {

    }

    @Subscribe
    public void onZoomLevelChanged(final ZoomLevelChangedEvent zoomLevelChangedEvent) {
        int level = zoomLevelChangedEvent.getCurrentLevel();

       setZoomLevelImage(level);
    }

    /**
     * Sets the drawable to be drawn in the imagebutton based on the zoom level.
     *
     * @param level the zoom level
     */
    private void setZoomLevelImage(int level) {
        // Level 2 shows the zoom-out icon; every other level, for example 1, shows zoom-in.
        if (level == 2) {
            mButton.setImageResource(R.drawable.ic_zoom_out);
        } else {
            mButton.setImageResource(R.drawable.ic_zoom_in);
        }
    }

    /**
     * Update the button based on the stickied surface event at startup.
     *
     * @param surfaceEvent the surface event; the button is shown only when it carries a surface
     */
    @Subscribe(sticky = true)
    public void onTrackTypeChanged(SurfaceEvent surfaceEvent) {
        // Sticky, so the last surface event is delivered as soon as this controller registers,
        // setting its initial visibility.
        if (surfaceEvent.getSurface() != null) {
            setButtonState(DisplayState.ENABLED);
        } else {
            setButtonState(DisplayState.HIDDEN);
        }
    }

}
