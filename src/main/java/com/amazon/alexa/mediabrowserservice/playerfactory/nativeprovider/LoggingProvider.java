/*
 * Creates Android loggers and registers one with the SDK's logger sink manager through one lazily
 * created provider. Build a logger with createAndroidLogger, then pass it to
 * initializeLoggerSinkManager.
 */
package com.amazon.alexa.mediabrowserservice.playerfactory.nativeprovider;

import com.amazon.alexaclientsdk.applicationutilities.androidutilities.AndroidLogger;
import com.amazon.alexaclientsdk.avscommon.utils.logger.Level;
import com.amazon.alexaclientsdk.avscommon.utils.logger.LoggerSinkManager;

public class LoggingProvider {

    private static LoggingProvider INSTANCE;

    private LoggingProvider() {}

    /**
     * Creates the provider on the first call, then returns that same object.
     */
    public static LoggingProvider getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LoggingProvider();
        }
        return INSTANCE;
    }

    public AndroidLogger createAndroidLogger(String logTag, Level level) {
        return new AndroidLogger(logTag, level);
    }

    /**
     * Passes the logger to the SDK's static sink initializer.
     */
    public void initializeLoggerSinkManager(AndroidLogger androidLogger) {
        LoggerSinkManager.initialize(androidLogger);
    }
}
