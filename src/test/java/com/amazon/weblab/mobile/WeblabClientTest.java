/*
 * Exercises the mobile weblab client against LocalWeblabService over real HTTPS, with Robolectric
 * giving it an application context. Each test starts a new local service and uses a private data
 * directory, and closes the service afterwards. Clients are made with one weblab whose default
 * treatment is C; tests steer the service through assign, gate and status and read its request log
 * to see what the client sent. Steps that depend on background work poll with short sleeps rather
 * than assuming an order.
 */
package com.amazon.weblab.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.IServiceProxy;
import com.amazon.weblab.mobile.service.InternalServerErrorException;
import com.amazon.weblab.mobile.service.ServiceProxyFactory;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabOS;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class WeblabClientTest {
    private static final String WEBLAB = "AMP_TEST_WEBLAB_1234";
    private LocalWeblabService mService;
    private File mDir;

    @Before
    public void setUp() throws Exception {
        mService = new LocalWeblabService();
        Context context = RuntimeEnvironment.getApplication();
        // The runtime configuration stores its files here; the backup test looks here for
        // backup.weblabs.
        mDir = context.getDir("weblab_test", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        mService.close();
    }

    /**
     * Update at init is on, so creating the client starts a request to the service right away.
     */
    private IMobileWeblabClient createClient(String identifier, String session) {
        return MobileWeblabClientFactory.createMobileWeblabClient(attributes(identifier), configuration(true), session,
                "ATVPDKIKX0DER", null, RuntimeEnvironment.getApplication());
    }

    private static MobileWeblabClientAttributes attributes(String identifier) {
        MobileWeblabClientAttributes attributes =
                new MobileWeblabClientAttributes(identifier, "app", "1.0", MobileWeblabOS.ANDROID, "15");
        // C is the default treatment, served until an assignment arrives.
        attributes.addWeblab(WEBLAB, "C");
        return attributes;
    }

    private MobileWeblabRuntimeConfiguration configuration(boolean updateAtInit) {
        MobileWeblabRuntimeConfiguration configuration = new MobileWeblabRuntimeConfiguration(mDir.getPath());
        // With false the client does not contact the service on creation, which lets the backup
        // test show that treatments came from disk.
        configuration.setUpdateAtInitEnabled(updateAtInit);
        return configuration;
    }

    private static void awaitTreatment(IMobileWeblabClient client, String treatment) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds and fails with the last treatment seen.
        long end = System.currentTimeMillis() + 10000;
        while (!treatment.equals(client.getWeblab(WEBLAB).getTreatmentAssignment())) {
            if (System.currentTimeMillis() > end) {
                fail("treatment stayed " + client.getWeblab(WEBLAB).getTreatmentAssignment() + ", wanted " + treatment);
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void servesCachedTreatmentAndRefreshesItFromTheService() throws Exception {
        // Holds the reply so the check below sees the client before any assignment arrives.
        mService.gate = new CountDownLatch(1);
        // Max-age 0 makes the first assignment stale as soon as it arrives.
        mService.assign(WEBLAB, "T1", 0);
        IMobileWeblabClient client = createClient("refresh", "1111111111");

        // While the update at init waits for the service, the default treatment is served.
        assertEquals("C", client.getWeblab(WEBLAB).getTreatmentAssignment());
        mService.gate.countDown();
        awaitTreatment(client, "T1");
        // The first logged request must be the assignments query for this session.
        assertTrue(mService.requests.get(0).startsWith("GET /assignments/v2?session-id=1111111111"));
        assertTrue(mService.requests.get(0).contains("weblab=" + WEBLAB));

        // T1 came with max-age=0: it is served from the cache and its read asks for a refresh.
        mService.assign(WEBLAB, "T2", 600);
        // No refresh is called explicitly: the reads inside awaitTreatment are what cause it.
        awaitTreatment(client, "T2");

        // Reading with a trigger record makes the client POST to the triggers path, which the
        // service answers with 204.
        IMobileWeblabTreatmentAndTriggerResult result = client.getWeblab(WEBLAB).getTreatmentAndRecordTrigger();
        assertEquals("T2", result.getTreatment());
        assertEquals(MobileWeblabTriggerResult.SUCCESSFUL, result.getTriggerResult().get());
        // The last logged request is the trigger.
        assertTrue(mService.requests.get(mService.requests.size() - 1).startsWith("POST /triggers/v2?"));
    }

    @Test
    public void restoresTheBackupOnlyForTheSameSession() throws Exception {
        mService.assign(WEBLAB, "T1", 600);
        IMobileWeblabClient first = createClient("backup", "2222222222");
        awaitTreatment(first, "T1");
        // Polls up to 500 times, 20 ms apart (about 10 s), for the backup file to appear.
        File backup = new File(mDir, "backup.weblabs");
        for (int i = 0; i < 500 && !backup.isFile(); i++) {
            Thread.sleep(20);
        }
        // Request count before the later clients; the same count at the end shows they made no
        // requests.
        int requests = mService.requests.size();

        // Later clients of the same identifier start from the saved treatments, without the service.
        IMobileWeblabClient sameSession = new WeblabClientWithNameValidation(attributes("backup"), configuration(false),
                "2222222222", "ATVPDKIKX0DER", null, RuntimeEnvironment.getApplication());
        assertEquals("T1", sameSession.getWeblab(WEBLAB).getTreatmentAssignment());
        IMobileWeblabClient otherSession = new WeblabClientWithNameValidation(attributes("backup"), configuration(false),
                "3333333333", "ATVPDKIKX0DER", null, RuntimeEnvironment.getApplication());
        // A different session id does not restore the backup and falls back to C.
        assertEquals("C", otherSession.getWeblab(WEBLAB).getTreatmentAssignment());
        assertEquals(requests, mService.requests.size());
    }

    @Test
    public void backsOffAfterAServerError() throws Exception {
        // Every reply is 500 until this is reset.
        mService.status = 500;
        MobileWeblabClientAttributes attributes = attributes("backoff");
        // The proxy is made without a client; the lambda takes its three arguments and does
        // nothing.
        IServiceProxy proxy = ServiceProxyFactory.createServiceProxy((s, c, t) -> { }, attributes, configuration(false));
        SessionInfo session = new SessionInfo("4444444444", "ATVPDKIKX0DER");
        try {
            proxy.getTreatmentAssignments(session, new CustomerInfo(null), attributes.getWeblabs().keySet());
            // Reached only if no exception was thrown.
            fail();
        } catch (InternalServerErrorException expected) {
        }
        // The service answers normally again, yet the proxy must refuse the next call itself.
        mService.status = 200;
        try {
            proxy.getTreatmentAssignments(session, new CustomerInfo(null), attributes.getWeblabs().keySet());
            fail("the call right after a server error went out");
        } catch (MobileWeblabException expected) {
            assertTrue(expected.getMessage().contains("rejected"));
        }
        // Only the first call reached the server; the second was refused before sending.
        assertEquals(1, mService.requests.size());
    }
}
