/*
 * Applies a zoom level to a SurfaceView and stores it in shared preferences, and does nothing when
 * no ZoomLevelCalculator is present. changeZoomLevelBy reads the stored level, asks the calculator
 * for the new level and its pixel dimensions, and sets those as the view's layout size. It then
 * posts a ZoomLevelChangedEvent and saves the level. VideoController calls setViewportSize before
 * its first zoom change so the calculator knows the available space.
 */
package com.amazon.libretto.controllers;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.common.LogUtil;
import com.amazon.libretto.event.playback.ZoomLevelChangedEvent;
import com.google.common.base.Optional;

import org.greenrobot.eventbus.EventBus;

public class ZoomLevelController {
    private static NiceLogger LOGGER = LogUtil.loggerForClass(ZoomLevelController.class);
    private final Context mContext;
    private final EventBus mEventBus;
    private final Optional<ZoomLevelCalculator> zoomLevelCalculator;

    public ZoomLevelController(Context context, EventBus eventBus, Optional<ZoomLevelCalculator> zoomLevelCalculator) {
        mContext = context;
        mEventBus = eventBus;
        this.zoomLevelCalculator = zoomLevelCalculator;
    }

    public void setViewportSize(int width, int height) {
        if (zoomLevelCalculator.isPresent()) {
            zoomLevelCalculator.get().setViewportSize(width, height);
        }
    }

    public void changeZoomLevelBy(int delta, SurfaceView view) {
        if (!zoomLevelCalculator.isPresent()) {
            return;
        }
        // The new level is always computed relative to the persisted level, not to any in-memory
        // value, so zoom survives across controller instances.
        int newZoomLevel = zoomLevelCalculator.get().calculateZoomLevel(getCurrentZoomLevel(), delta);
        ZoomLevelCalculator.Dimensions dimensions = zoomLevelCalculator.get().getDimensions(newZoomLevel);
        LOGGER.i("new zoom level: " + newZoomLevel);
        resizeSurface(view, dimensions);
        notifyOfZoomLevelChange(newZoomLevel);
        persistZoomLevel(newZoomLevel);
    }

    private void resizeSurface(SurfaceView view, ZoomLevelCalculator.Dimensions dimensions) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only width and height of the view's existing layout params are overwritten, so the view
        // must already have params.
        params.width = dimensions.width;
        params.height = dimensions.height;
        view.setLayoutParams(params);
    }

    private void notifyOfZoomLevelChange(int zoomLevel) {
        // A plain post, not sticky, so only subscribers registered at this moment see the change.
        mEventBus.post(new ZoomLevelChangedEvent(zoomLevel));
    }

    private int getCurrentZoomLevel() {
        // The preferences file and key are both "zoom_level". With nothing saved yet, the current
        // level is 0.
        return mContext.getSharedPreferences("zoom_level", Context.MODE_PRIVATE).getInt("zoom_level", 0);
    }

    private void persistZoomLevel(int level){
        mContext.getSharedPreferences("zoom_level", Context.MODE_PRIVATE)
                .edit()
                .putInt("zoom_level", level)
                .apply();
    }
}
