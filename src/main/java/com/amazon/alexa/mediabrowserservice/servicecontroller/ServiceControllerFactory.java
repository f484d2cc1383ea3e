package com.amazon.alexa.mediabrowserservice.servicecontroller;

import android.app.Service;
import android.os.PowerManager;

/**
 * Factory in charge of creating a new {@link ServiceController} instance
 */
public class ServiceControllerFactory {

    /**
     * Every controller from this factory asks for a full wakelock that also turns the screen on
     * when acquired.
     */
    public static ServiceController create(Service service, String tag) {
        return new ServiceController(service, tag,
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
    }
}
