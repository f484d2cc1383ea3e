/*
 * Hands out NiceLogger instances that share one tag, running LogUtil.init once when the class
 * loads.
 */
package com.amazon.flagfactory;

import com.amazon.androidlogutil.LogUtil;
import com.amazon.androidlogutil.nicelogger.NiceLogger;

public class FlagFactoryLogger {
    static {
        LogUtil.init();
    }

    public static NiceLogger loggerForClass(Class<?> clazz) {
        return NiceLogger.forClass("FFac", clazz);
    }

}
