/*
 * Hands out NiceLogger instances tagged with this package's shared prefix, running LogUtil.init
 * once when the class first loads.
 */
package com.amazon.alexamediaplayer.musicalarms;

import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

class Logger {
    private static final String PREFIX = "AMP_MAP";

    private Logger() {
    }

    static {
        LogUtil.init();
    }

    public static NiceLogger forClass(Class<?> clazz) {
        return NiceLogger.forClass(PREFIX, clazz);
    }
}
