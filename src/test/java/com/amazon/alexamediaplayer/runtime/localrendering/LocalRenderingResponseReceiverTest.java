/*
 * Checks that a local-rendering response broadcast triggers the cloud fallback only when it
 * reports a failed device-picker interaction from the expected source app. Before each test the
 * helper singleton is reset and rebuilt with callbacks that record each fallback's arguments.
 * respond broadcasts one response intent and drains the main looper, so the receiver has handled
 * it before the assertions run.
 */
package com.amazon.alexamediaplayer.runtime.localrendering;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalRenderingResponseReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object[]> fallbacks = new ArrayList<>();

    @Before
    public void newHelper() throws Exception {
        // Nulling the static singleton field makes the getInstance call below register this test's
        // callbacks. Without it, a helper left by an earlier test in the same JVM could be reused.
        Field instance = DevicePickerLocalRenderingHelper.class.getDeclaredField("devicePickerLocalRenderingHelper");
        instance.setAccessible(true);
        instance.set(null, null);
        DevicePickerLocalRenderingHelper.getInstance(new LocalRenderingCallbacks() {
            @Override
            public void clearTimerCallBacks() {
            }

            @Override
            public void onLocalRenderingFailure(Object[] params) {
                // Each entry is the argument array handed to the failure callback, which is
                // compared later with the args set on the helper.
                fallbacks.add(params);
            }
        }).setCallBackArgs(new Object[] {"args"});
    }

    private void respond(String sourceApp, String label, String result) {
        app.sendBroadcast(new Intent("com.amazon.alexamediaplayer.runtime.LOCAL_RENDERING_RESPONSE")
                .putExtra(DevicePickerLocalRenderingHelper.SOURCE_APP, sourceApp)
                .putExtra(DevicePickerLocalRenderingHelper.INTERACTION_LABEL, label)
                .putExtra(DevicePickerLocalRenderingHelper.RESULT_CODE, result));
        // Idling the main looper delivers the broadcast, so the receiver has run when respond
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onlyAFailedDevicePickerRenderingOfThisAppFallsBackToTheCloud() {
        String app = DevicePickerLocalRenderingHelper.NPS_APP_NAME;
        String picker = DevicePickerLocalRenderingHelper.DEVICE_PICKER_INTERACTION_LABEL;
        respond(app, picker, "SUCCESS");
        respond("other.app", picker, "failure");
        respond(app, "Other.Interaction", "failure");
        // An empty result code counts as no failure, just like SUCCESS, a foreign source app or
        // another interaction label.
        respond(app, picker, "");
        assertEquals(0, fallbacks.size());

        respond(app, picker, "failure");
        assertEquals(1, fallbacks.size());
        // The fallback receives exactly the argument array set in setup, here the single element
        // "args".
        assertEquals(Arrays.asList("args"), Arrays.asList(fallbacks.get(0)));
    }
}
