/*
 * Reads the device's 12/24-hour clock preference from the stored Android context and writes it
 * into an APL LiveMap under a fixed boolean property, so documents bound to that map can format
 * times to match.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import android.content.Context;
import android.text.format.DateFormat;

import com.amazon.alexamediaplayer.runtime.util.Logger;
import com.amazon.androidlogutil.nicelogger.NiceLogger;
import com.amazon.apl.android.LiveMap;

/**
 * This class is responsible for updating LiveMap for AudioPlayerExtension clock format
 */
class AudioPlayerClockFormatUpdater {
    private static final String PROPERTY_USE_24_HOUR_CLOCK = "use24HourClock";
    private static final NiceLogger LOGGER = Logger.forClass(AudioPlayerClockFormatUpdater.class);
    private Context context;

    public AudioPlayerClockFormatUpdater(Context context) {
        this.context = context;
    }

    public void updateLiveMap(LiveMap map) {
        // The preference is read again on each call, so a later call picks up a changed system
        // setting.
        boolean use24HourClock = DateFormat.is24HourFormat(context);
        LOGGER.i("Use 24 hour clock: " + use24HourClock);
        map.put(PROPERTY_USE_24_HOUR_CLOCK, use24HourClock);
    }
}
