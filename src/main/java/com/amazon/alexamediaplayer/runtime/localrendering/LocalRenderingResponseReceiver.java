/*
 * Handles the local-rendering result broadcast. An intent is ignored unless its SOURCE_APP extra
 * equals NPS_APP_NAME and its INTERACTION_LABEL equals the device-picker label. A missing or empty
 * result code or label also returns without any fallback. Only a result other than "success",
 * compared after lowercasing, triggers the shared helper's fallback.
 */
package com.amazon.alexamediaplayer.runtime.localrendering;

import static com.amazon.alexamediaplayer.runtime.localrendering.DevicePickerLocalRenderingHelper.DEVICE_PICKER_INTERACTION_LABEL;
import static com.amazon.alexamediaplayer.runtime.localrendering.DevicePickerLocalRenderingHelper.INTERACTION_LABEL;
import static com.amazon.alexamediaplayer.runtime.localrendering.DevicePickerLocalRenderingHelper.NPS_APP_NAME;
import static com.amazon.alexamediaplayer.runtime.localrendering.DevicePickerLocalRenderingHelper.RESULT_CODE;
import static com.amazon.alexamediaplayer.runtime.localrendering.DevicePickerLocalRenderingHelper.RESULT_SUCCESS;
import static com.amazon.alexamediaplayer.runtime.localrendering.DevicePickerLocalRenderingHelper.SOURCE_APP;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class LocalRenderingResponseReceiver extends BroadcastReceiver {
    private static final NiceLogger LOGGER = Logger.forClass(LocalRenderingResponseReceiver.class);
    @Override
    public void onReceive(Context context, Intent intent) {
        LOGGER.i("Received local rendering response");
        final String sourceApp = intent.getStringExtra(SOURCE_APP);
        if(sourceApp == null || "".equals(sourceApp) || !sourceApp.equals(NPS_APP_NAME)){
            LOGGER.w("Intent received is not targeted for AMPR-UI");
            return;
        }
        final String interactionLabel = intent.getStringExtra(INTERACTION_LABEL);
        final String resultCode = intent.getStringExtra(RESULT_CODE);
        LOGGER.i("Local rendering result [%s] ",resultCode);

        if(resultCode == null || "".equals(resultCode) ||
            interactionLabel == null || "".equals(interactionLabel)){
            LOGGER.i("Local rendering result can not be determined not invoking fall back. ");
            return;
        }

        if(!DEVICE_PICKER_INTERACTION_LABEL.equals(interactionLabel)){
            LOGGER.i("Local rendering interaction not triggered by AMPR-UI, returning...");
            return;
        }

        // Lowercasing uses the default locale, so "SUCCESS" or "Success" count as success, while
        // any other non-empty code, such as "error", falls back.
        if(resultCode.toLowerCase().equals(RESULT_SUCCESS)){
            LOGGER.i("Local rendering was successfull..");
        }else{
            LOGGER.i("Local rendering failed invoking fallback");
            // With null callbacks, getInstance returns the existing helper, which keeps its
            // original callbacks and the latest callBackArgs. If no helper exists yet, it creates
            // one whose fallback does nothing.
            DevicePickerLocalRenderingHelper.getInstance(null).invokeFallback();
        }
    }
}
