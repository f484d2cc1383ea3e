/*
 * Exercises the hint client against a local JDK HttpServer. setUp starts a loopback server that
 * answers with a fixed JSON hint list, marks the build as userdebug, and sets the URL property so
 * the client sends its requests there. tearDown stops the server and clears the property. Tests
 * set the wake word setting and register an account, ask for hints, and wait for the callback
 * through awaitResult. They check the query the client builds, which parsed hints survive, that
 * hints followed by other fields are kept, and that no request goes out without an account.
 */
package com.amazon.alexa.hint.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.amazon.androidsystempropertiesutil.PropertyFetcher;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class AlexaHintServiceClientTest {
    /**
     * Holds three hints: a complete one, one whose content has a caption but no description, and
     * one with no id and empty content. Parsing should give two hints, the second with no en_US
     * content.
     */
    private static final String HINTS = "{\"_embedded\":{\"hints\":["
            + "{\"id\":\"h1\",\"capabilityId\":\"music\",\"localizedContent\":{\"en_US\":"
            + "{\"captionText\":\"Try: play jazz\",\"descriptionText\":\"Music\"}}},"
            + "{\"id\":\"h2\",\"localizedContent\":{\"en_US\":{\"captionText\":\"no description\"}}},"
            + "{\"localizedContent\":{}}]}}";

    private HttpServer server;
    /**
     * Holds the request URIs seen by the /hints handler, and the test without an account expects
     * it to stay empty.
     */
    private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which the URL property reads back through
        // getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hints", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            byte[] body = HINTS.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Amzn-RequestId", "req-1");
            // The length passed must match the bytes written, because a positive length puts the
            // exchange in fixed-length mode.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // A developer build may point the client at another hint service: here, the local one.
        ShadowBuild.setType("userdebug");
        PropertyFetcher.setProperty("persist.amazon.hint.url",
                "http://localhost:" + server.getAddress().getPort() + "/hints");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so that a later test does not pick up a URL for a stopped server.
        PropertyFetcher.setProperty("persist.amazon.hint.url", null);
    }

    @Test
    public void buildsHintRequestAndParsesServedResponse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The wake word is stored in lower case, and the request is expected to carry it
        // capitalized as "Computer".
        Settings.System.putString(app.getContentResolver(), "com.amazon.alexa.asr.wakeword", "computer");
        MAPAccountManager.registerAccount(app, "amzn1.account.test");

        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        BlockingQueue<String> ids = new LinkedBlockingQueue<>();
        // The domain, limit and application set here come back as the domain, limit and
        // application query parameters.
        HintRequest request = new HintRequest.Builder("Music").setLimit(2).setApplication("player").build();
        String id = AlexaHintServiceClient.getInstance(app).getHints(request, new AlexaHintServiceClient.Callback() {
            @Override
            public void onHintResponse(String uuid, HintResponse hintResponse) {
                ids.add(uuid);
                results.add(hintResponse);
            }

            @Override
            public void onHintError(String uuid, HintError hintError) {
                results.add(hintError);
            }
        });
        // The request is read only after the answer arrives, and by then the handler has recorded
        // it, so take does not block.
        Object result = awaitResult(results);

        Uri query = Uri.parse(requests.take());
        assertEquals("Music", query.getQueryParameter("domain"));
        assertEquals("In_Focus", query.getQueryParameter("eventType"));
        assertEquals("2", query.getQueryParameter("limit"));
        assertEquals("player", query.getQueryParameter("application"));
        assertEquals("Computer", query.getQueryParameter("wakeword"));
        assertEquals(Locale.getDefault().toLanguageTag(), query.getQueryParameter("locale"));
        // libraryId starts with the package name followed by "__".
        assertTrue(query.getQueryParameter("libraryId").startsWith(app.getPackageName() + "__"));
        assertTrue(query.getQueryParameterNames().contains("contextualMetadata"));
        // contextualMetadata is URL-safe Base64 of a small JSON object.
        assertEquals("{\"freetimeMode\":\"DEFAULT\"}", new String(
                Base64.decode(query.getQueryParameter("contextualMetadata"), Base64.URL_SAFE), StandardCharsets.UTF_8));

        assertTrue(String.valueOf(result), result instanceof HintResponse);
        Hint[] hints = ((HintResponse) result).getHints();
        // Hints without an id, and contents without a description, are dropped.
        assertEquals(2, hints.length);
        assertEquals("Try: play jazz", hints[0].getHintContent(Locale.US).getCaption());
        assertEquals(null, hints[1].getHintContent(Locale.US));
        // The uuid passed to the callback equals the id that getHints returned, which lets a
        // caller match answers to requests.
        assertEquals(id, ids.poll());
    }

    @Test
    public void keepsHintsWhenFieldsFollowTheHintList() throws Exception {
        // Inside _embedded, "count" follows the hints array, and a _links object follows
        // _embedded, so the parser must keep the hint it read before those fields.
        byte[] body = ("{\"_embedded\":{\"hints\":[{\"id\":\"h1\",\"localizedContent\":{\"en_US\":"
                + "{\"captionText\":\"Try: play jazz\",\"descriptionText\":\"Music\"}}}],\"count\":1},"
                + "\"_links\":{\"self\":{\"href\":\"/hal\"}}}").getBytes(StandardCharsets.UTF_8);
        server.createContext("/hal", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        PropertyFetcher.setProperty("persist.amazon.hint.url",
                "http://localhost:" + server.getAddress().getPort() + "/hal");
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "com.amazon.alexa.asr.wakeword", "computer");
        MAPAccountManager.registerAccount(app, "amzn1.account.test");
        AlexaHintServiceClient client = AlexaHintServiceClient.getInstance(app);
        // The instance from getInstance re-reads the URL property, so the request goes to /hal
        // instead of a URL read before the property changed.
        client.updateUrl(app);
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        client.getHints(new HintRequest.Builder("Music").build(), collecting(results));
        Object result = awaitResult(results);
        assertTrue(String.valueOf(result), result instanceof HintResponse);
        Hint[] hints = ((HintResponse) result).getHints();
        assertEquals(1, hints.length);
        assertEquals("Try: play jazz", hints[0].getHintContent(Locale.US).getCaption());
    }

    @Test
    public void refusesRequestWithoutSignedInAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With a null account, the client answers with a HintError and sends no request.
        MAPAccountManager.registerAccount(app, null);
        Settings.System.putString(app.getContentResolver(), "com.amazon.alexa.asr.wakeword", "computer");
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        AlexaHintServiceClient.getInstance(app).getHints(new HintRequest.Builder("Music").build(), collecting(results));
        Object result = awaitResult(results);
        assertTrue(String.valueOf(result), result instanceof HintError);
        assertTrue(requests.isEmpty());
    }

    /** A callback that puts each response or error into {@code results}. */
    private static AlexaHintServiceClient.Callback collecting(BlockingQueue<Object> results) {
        return new AlexaHintServiceClient.Callback() {
            @Override
            public void onHintResponse(String uuid, HintResponse hintResponse) {
                results.add(hintResponse);
            }

            @Override
            public void onHintError(String uuid, HintError hintError) {
                results.add(hintError);
            }
        };
    }

    /** The task answers on the main looper once its background work is done. */
    private static Object awaitResult(BlockingQueue<Object> results) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, and each round idles the main looper so the
        // callback posted after the background work can run.
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // poll returns null on timeout, and the callers' instanceof assertions then fail with
        // "null" as the message.
        return results.poll();
    }
}
