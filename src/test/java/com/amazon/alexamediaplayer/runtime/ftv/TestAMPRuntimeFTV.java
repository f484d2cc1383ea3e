package com.amazon.alexamediaplayer.runtime.ftv;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The Application of the tests (robolectric.properties). Android starts a process per app, while
 * Robolectric keeps static state between the tests of one JVM: the default EventBus that the last
 * test's application installed is cleared before this one installs its own.
 */
public class TestAMPRuntimeFTV extends AMPRuntimeFTV {
    @Override
    void initEventBus() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.initEventBus();
    }
}
