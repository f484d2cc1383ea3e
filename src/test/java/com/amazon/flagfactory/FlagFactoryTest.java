/*
 * Runs the flag system end to end under Robolectric. A local weblab service assigns treatment T1,
 * the flag factory is initialised on the test application, and a TestWeblabFlag is read as each of
 * its sources answers. The shadow getter sends property reads to Robolectric's SystemProperties,
 * so the override set later is visible to the flag. The await helper drains the main looper while
 * polling, because the answers arrive asynchronously. The steps build on each other and must run
 * in this order: default value, weblab treatment, account trigger, then the property override.
 */
package com.amazon.flagfactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;

import com.amazon.flagdefinitions.FlagLoader;
import com.amazon.floggle.SystemPropertyGetter;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.weblab.mobile.LocalWeblabService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.CountDownLatch;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = FlagFactoryTest.ShadowSystemPropertyGetter.class,
        instrumentedPackages = "com.amazon.floggle")
public class FlagFactoryTest {
    /** The device's getprop, which the host lacks: it reads android.os.SystemProperties. */
    @Implements(SystemPropertyGetter.class)
    public static class ShadowSystemPropertyGetter {
        @Implementation
        protected String getSystemProperty(String property) {
            return SystemProperties.get(property);
        }
    }

    /**
     * Polls the condition, idling the main looper and sleeping 20 ms between tries so that
     * callbacks posted to the main thread can run. It fails with the given message once more than
     * 500 retries have gone by, which is about ten seconds of sleeping.
     */
    private static void await(Supplier<Boolean> condition, String what) throws InterruptedException {
        for (int i = 0; !condition.get(); i++) {
            if (i > 500) {
                fail(what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void flagReadsItsWeblabAndItsSystemProperty() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (LocalWeblabService service = new LocalWeblabService()) {
            // The latch holds one count until countDown below. The assertion of the default value
            // between the two relies on the service waiting on this gate.
            service.gate = new CountDownLatch(1);
            service.assign(TestWeblabFlag.WEBLAB, "T1", 600);
            FlagFactory.getInstance().init(app);
            TestWeblabFlag flag = FlagLoader.getInstance().getFlag(TestWeblabFlag.class);

            // Until the weblab's treatment comes from the service, the flag has its default.
            assertEquals("DEFAULT", flag.getValue());
            service.gate.countDown();
            await(() -> "ON".equals(flag.getValue()), "weblab treatment T1 never read as ON");

            // A new account reaches the weblab client: its triggers carry the account.
            MAPAccountManager.registerAccount(app, "amzn1.account.TEST");
            await(() -> service.requests.stream().anyMatch(r -> r.startsWith("POST /triggers/v2?")
                    && r.contains("directed-id=amzn1.account.TEST")), "no trigger for the new account");

            // The system property comes first; its update broadcast reaches the flag's source.
            ShadowSystemProperties.override(TestWeblabFlag.PROPERTY, "FORCED");
            Intent update = new Intent("com.amazon.floggle.UPDATE_FROM_SYSTEM_PROPERTIES");
            // Checks that a receiver is registered for the action before sending it, so a missing
            // registration fails here rather than later as a wrong value.
            assertTrue(shadowOf(app).hasReceiverForIntent(update));
            app.sendBroadcast(update);
            // Idling runs the broadcast's receiver on the main looper before the value is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("FORCED", flag.getValue());
        } finally {
            // Runs even when an assertion fails, so the account registered above does not outlive
            // this test.
            MAPAccountManager.registerAccount(app, null);
        }
    }
}
