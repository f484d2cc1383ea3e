/*
 * Runs an HTTPS server on the loopback address for weblab client tests. The constructor makes a
 * keystore with keytool, builds one TLS context that both serves with that key and trusts it,
 * installs it as the default socket factory, and points the prod endpoint property at the server's
 * port; close undoes those steps. handle logs each request, waits on gate, then answers triggers
 * with 204 and assignment queries with JSON built from assign, while status lets a test force an
 * error code for every request.
 */
package com.amazon.weblab.mobile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * A weblab service on localhost (HTTPS, with a certificate made for the test and trusted only
 * while it runs). It assigns the treatments of {@link #assign}, each with the given max-age, and
 * records every request. The endpoint setting points the client at it.
 */
public final class LocalWeblabService implements AutoCloseable {
    /**
     * Copy-on-write so the test thread can read the log while server threads append to it.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Starts open; a test swaps in a latch of count 1 to hold every reply until it counts down.
     */
    public volatile CountDownLatch gate = new CountDownLatch(0);
    /**
     * Any value other than 200 answers every request with that status and no body.
     */
    public volatile int status = 200;
    /**
     * Weblab name to {treatment, max-age seconds}.
     */
    private final Map<String, String[]> mAssignments = new ConcurrentHashMap<>();
    private final HttpsServer mServer;
    /**
     * Captured before the constructor replaces the default, so close can put it back.
     */
    private final SSLSocketFactory mOldFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    public LocalWeblabService() throws Exception {
        File dir = Files.createTempDirectory("weblabtls").toFile();
        File store = new File(dir, "tls.p12");
        char[] password = "localtest".toCharArray();
        // A fresh RSA key pair valid for two days, named localhost in both CN and SAN so hostname
        // checks pass for localhost URLs.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "local", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", "localtest", "-keypass", "localtest").redirectErrorStream(true).start();
        // Output is drained before waitFor so a full pipe cannot block keytool.
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store serves as the trust store, so connections using the installed factory
        // accept this self-signed certificate.
        tmf.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

        // Port 0 lets the system pick a free port, read back below for the endpoint property.
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        mServer.createContext("/", this::handle);
        mServer.start();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        useAndroidHttps();
        System.setProperty("weblab.endpoint.prod", "localhost:" + mServer.getAddress().getPort());
    }

    /**
     * On a device, https URLs open Android's own (OkHttp based) connections, which the client's
     * code is written for; the JVM's own differ (e.g. a failed getOutputStream drops the reply).
     */
    private static void useAndroidHttps() {
        try {
            // Only https gets the Android handler; returning null leaves other protocols to the
            // JVM's own handlers.
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new com.android.okhttp.HttpsHandler() : null);
        } catch (Error alreadySet) {
            // set once per JVM
        }
    }

    public void assign(String weblab, String treatment, int maxAgeSeconds) {
        // A later call for the same weblab replaces the earlier pair.
        mAssignments.put(weblab, new String[] {treatment, Integer.toString(maxAgeSeconds)});
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        // The request body is read and discarded so the exchange is consumed before replying.
        exchange.getRequestBody().readAllBytes();
        try {
            // Waits on the latch current at request time; close counts down the current latch so
            // held requests go on.
            gate.await();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag set and replies anyway.
            Thread.currentThread().interrupt();
        }
        String query = exchange.getRequestURI().getQuery();
        // With status 200, triggers get an empty 204; with any other status, every request gets
        // that status, e.g. 500.
        if (exchange.getRequestURI().getPath().endsWith("/triggers/v2") || status != 200) {
            exchange.sendResponseHeaders(status == 200 ? 204 : status, -1);
            exchange.close();
            return;
        }
        StringBuilder json = new StringBuilder("{\"Assignments\":[");
        String maxAge = "600";
        for (Map.Entry<String, String[]> assignment : mAssignments.entrySet()) {
            // A weblab is included when "weblab=" followed by its name appears anywhere in the
            // query.
            if (query.contains("weblab=" + assignment.getKey())) {
                // The first object follows '[' directly; each later one is preceded by a comma.
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"Weblab\":\"")
                        .append(assignment.getKey()).append("\",\"Treatment\":\"").append(assignment.getValue()[0])
                        .append("\",\"AllocationVersion\":\"1\",\"MayTrigger\":true}");
                // The response carries one max-age: that of the last matching weblab in map order,
                // or 600 when none matches; assign(WEBLAB, "T1", 0) gives max-age=0.
                maxAge = assignment.getValue()[1];
            }
        }
        // The length must be known before sendResponseHeaders, so the JSON is encoded first.
        byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.getResponseHeaders().add("Cache-Control", "max-age=" + maxAge);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // Releases any request still held by gate so its handler thread can finish.
        gate.countDown();
        mServer.stop(0);
        HttpsURLConnection.setDefaultSSLSocketFactory(mOldFactory);
        // The URL handler factory stays installed, since it can be set only once per JVM.
        System.clearProperty("weblab.endpoint.prod");
    }
}
