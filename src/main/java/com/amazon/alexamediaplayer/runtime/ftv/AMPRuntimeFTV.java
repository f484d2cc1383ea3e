/*
 * Application entry point that sets up process-wide services once at startup. It runs the class
 * path hook, starts logging, sets the metrics program and source names, initializes the NPS
 * singleton, and then configures the default EventBus.
 */
package com.amazon.alexamediaplayer.runtime.ftv;

import android.app.Application;

import com.amazon.alexamediaplayer.runtime.NPSSingleton;
import com.amazon.alexamediaplayer.runtime.ftv.event.EventBusSubscriberExceptionHandler;
import com.amazon.alexamediaplayer.runtime.metrics.MediaRuntimeMetricsConfiguration;
import com.amazon.androidlogutil.LogUtil;

import org.greenrobot.eventbus.EventBus;

public class AMPRuntimeFTV extends Application {
    public static final String PREFIX = "FTV";

    private static final String TAG = LogUtil.forClass(PREFIX, AMPRuntimeFTV.class);

    @Override
    public void onCreate () {
        super.onCreate();
        // Runs before any other setup; it is empty here and is protected, so a subclass can
        // override it.
        checkClassPath();


        LogUtil.init(getPackageName());

        MediaRuntimeMetricsConfiguration.setMediaRuntimeProgramName(this.getClass().getSimpleName());
        MediaRuntimeMetricsConfiguration.setMediaRuntimeSourceName("AMP");

        NPSSingleton.getsInstance().init(getApplicationContext());

        initEventBus();
    }

    void initEventBus() {
        // Installs this configuration as EventBus's default, so subscriber exceptions are not
        // rethrown and no-subscriber messages are not logged. EventBus rejects a second install
        // once a default exists, which is why this runs only from onCreate.
        EventBus.builder()
                .throwSubscriberException(false)
                .logNoSubscriberMessages(false)
                .installDefaultEventBus();

        // registers itself on the default bus
        new EventBusSubscriberExceptionHandler();
    }

    protected void checkClassPath() {
    }
}
