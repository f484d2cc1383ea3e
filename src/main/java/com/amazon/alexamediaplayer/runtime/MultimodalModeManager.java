/*
 * Reports whether the device is in multimodal mode by reading the system UI mode type.
 */
package com.amazon.alexamediaplayer.runtime;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class MultimodalModeManager {
    private static final NiceLogger LOGGER = Logger.forClass(MultimodalModeManager.class);

    UiModeManager uiModeManager;

    public MultimodalModeManager(Context context) {
        this.uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
    }

    public boolean isInMultimodalMode() {
        // Only UI_MODE_TYPE_DESK counts as multimodal; every other mode type, normal included,
        // gives false.
        boolean isMultimodalMode = uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_DESK;
        LOGGER.d(String.format("is multimodal mode = %s", isMultimodalMode));
        return isMultimodalMode;
    }
}
