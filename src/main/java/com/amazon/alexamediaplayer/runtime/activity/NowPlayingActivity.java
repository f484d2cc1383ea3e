/*
 * Configures the now-playing screen for this device based on whether the device is docked.
 * onPreCreate reads the dock status once and stores multimodalMode. The later hook methods read
 * that flag to choose the controls display strategy and to decide whether hints, up-next and
 * go-back are offered. The activity also asks to be shown over the lock screen once it is attached
 * to a window.
 */
package com.amazon.alexamediaplayer.runtime.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.amazon.alexamediaplayer.runtime.R;
import com.amazon.alexamediaplayer.runtime.nowplaying.AbstractNowPlayingActivity;
import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.libretto.controllers.ZoomLevelCalculator;
import com.amazon.libretto.nowplaying.presentation.ContentAwareControlsDisplayStrategy;
import com.amazon.libretto.nowplaying.presentation.DefaultControlsDisplayStrategy;
import com.amazon.libretto.nowplaying.presentation.MediaControlsDisplayStrategy;

public class NowPlayingActivity extends AbstractNowPlayingActivity {
    private static final NiceLogger LOGGER = Logger.forClass(NowPlayingActivity.class);

    private static final String DOCK_STATUS_FLAG = "DOCKSTATUS"; // docking status flag in android.provider.Settings.System
    private static final int DOCKED_STATE = 1;                   // docking status when docked
    private static final int DEFAULT_DOCKED_STATUS = -1;         // default docking status retrieved from settings

    /**
     * Stays false until onPreCreate runs; the strategy and feature hooks below read only this
     * value.
     */
    private boolean multimodalMode;

    @Override
    protected void onPreCreate() {
        // A docked device runs in multimodal mode.
        int dockStatus = Settings.System.getInt(getContentResolver(), DOCK_STATUS_FLAG, DEFAULT_DOCKED_STATUS);
        // Only the value 1 counts as docked: a missing setting returns the default -1, and 0 or
        // any other value also gives false.
        multimodalMode = dockStatus == DOCKED_STATE;
        LOGGER.d(String.format("is multimodal mode = %s", multimodalMode));
    }

    @Override
    protected int getNowPlayingLayoutRes() {
        return R.layout.activity_now_playing;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Show the NowPlaying activity over the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLockedV27();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
    }

    /**
     * Kept in its own method annotated for API 27, so the newer call is only reached behind the
     * version check in onAttachedToWindow.
     */
    @TargetApi(27)
    private void setShowWhenLockedV27() {
        setShowWhenLocked(true);
    }

    @Override
    protected MediaControlsDisplayStrategy getDisplayStrategy() {
        // Docked devices get the default controls; otherwise the controls adapt to the content
        // being played.
        if (multimodalMode) {
            return new DefaultControlsDisplayStrategy();
        } else {
            return new ContentAwareControlsDisplayStrategy();
        }
    }

    @Override
    protected boolean hintsEnabled() {
        return multimodalMode;
    }

    @Override
    protected boolean upNextEnabled() {
        return multimodalMode;
    }

    @Override
    protected boolean goBackEnabled() {
        return multimodalMode;
    }

    @Override
    protected String getMediaServiceComponentName() {
        return "com.amazon.alexamediaplayer.runtime.NowPlayingService";
    }

    @Override
    protected ZoomLevelCalculator getZoomLevelCalculator() {
        return null;
    }
}
