package com.amazon.alexamediaplayer.runtime.ftv;

import com.amazon.alexamediaplayer.runtime.SimClientHelper;
import com.amazon.whad.api.WholeHomeAudioServiceClient;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * The Application of the tests (robolectric.properties). Android starts a process per app, while
 * Robolectric keeps static state between the tests of one JVM: the default EventBus that the last
 * test's application installed is cleared before this one installs its own, and whether the last
 * test's device had the whole-home-audio service is forgotten, as are the voice service clients
 * that the last test's app bound (its synchronized speech clients).
 */
public class TestAMPRuntimeFTV extends AMPRuntimeFTV {
    @Override
    public void onCreate() {
        // The static resets run before super.onCreate() so this app's startup sees none of the
        // state an earlier test's application left in the shared JVM.
        ReflectionHelpers.callStaticMethod(WholeHomeAudioServiceClient.class, "clearSupportedPlatformFlags");
        SimClientHelper.setInstance(null);
        ReflectionHelpers.setStaticField(com.amazon.alexa.mediabrowserservice.SimClientHelper.class, "sInstance", null);
        super.onCreate();
    }

    @Override
    void initEventBus() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            // Clearing the static default must come before super.initEventBus(), which installs
            // this app's own bus as the default.
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails startup here instead of quietly keeping the
            // previous test's bus.
            throw new IllegalStateException(e);
        }
        super.initEventBus();
    }
}
