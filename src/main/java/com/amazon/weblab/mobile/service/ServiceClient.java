/*
 * Sends one HTTPS request built from a ServiceRequest and turns the reply into a ServiceResponse,
 * retrying attempts that fail with an IOException. invoke joins the base path and the request's
 * query parameters into a URL and rejects it locally if it is 8190 characters or longer. For each
 * attempt it opens a connection, applies the request's headers and optional UTF-8 body, and maps
 * the status code: 204 gives an empty response, 200 a parsed response, and other codes an
 * exception. The client identifier set at construction is handed to every parsed response.
 */
package com.amazon.weblab.mobile.service;

import android.net.TrafficStats;
import android.net.Uri;

import com.amazon.weblab.mobile.model.MobileWeblabException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Client makes HTTP request to the service. It captures HTTP network status and
 * parse the response payload.
 */
class ServiceClient {
    /**
     * Used both to encode request bodies and to decode response and error bodies.
     */
    private static final Charset CHARSET_UTF_8 = Charset.forName("UTF-8");

    /*
     * Number of retry attempt for a service request.
     */
    private int mMaxNumOfRetries = 0;
    /**
     * Passed to ServiceResponse so the JSON parser can use it for every successful reply.
     */
    private String mWeblabClientIdentifier;

    /**
     * Zero retries means a single attempt; for example, 2 gives three attempts in all. A negative
     * count or an empty identifier is rejected here, so invoke can rely on both.
     */
    ServiceClient(int maxNumOfRetries, String weblabClientIdentifier) {
        if (maxNumOfRetries < 0)
            throw new IllegalArgumentException("maxNumOfRetries can't be less than 0.");
        if (weblabClientIdentifier == null || weblabClientIdentifier.isEmpty())
            throw new IllegalArgumentException("weblabClientIdentifier can't be null nor empty");

        mMaxNumOfRetries = maxNumOfRetries;
        mWeblabClientIdentifier = weblabClientIdentifier;
    }

    private void buildBaseUrl(Uri.Builder builder, String basePath) {
        builder.scheme("https");
        // The base path is set as an already-encoded authority, so it must be a host, optionally
        // with a port, and carry no scheme or path; request subclasses add their own path later.
        builder.encodedAuthority(basePath);
    }

    /**
     * Reads the whole stream in 1024-char chunks until read reports end of stream, then joins
     * them. The finally block closes the reader, and with it the wrapped stream, even if a read
     * fails.
     */
    private String readPayload(InputStream stream) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(stream,
                CHARSET_UTF_8));
        try {
            char[] inputBuffer = new char[1024];
            int charRead;
            while ((charRead = in.read(inputBuffer)) > 0) {
                sb.append(inputBuffer, 0, charRead);
            }
        } finally {
            in.close();
        }

        return sb.toString();
    }

    private ServiceResponse createResponse(HttpURLConnection connection)
            throws IOException {
        // A body or header that ServiceResponse rejects, such as a missing Content-Type or a bad
        // Cache-Control, surfaces as IOException inside the attempt and so counts as a failed,
        // retryable attempt.
        String payload = readPayload(connection.getInputStream());
        return new ServiceResponse(connection.getHeaderFields(), payload,
                mWeblabClientIdentifier);
    }

    /**
     * Attempts to write the request to the output stream of the connection and reads the response
     * from the server.
     *
     * @return Server's response.
     * @throws IOException
     * @throws MobileWeblabException
     * @throws UriTooLongException
     */
    ServiceResponse invoke(String basePath, ServiceRequest request)
            throws IOException, MobileWeblabException, UriTooLongException {
        if (basePath == null || basePath.isEmpty())
            throw new IllegalArgumentException("basePath can't be null.");
        if (request == null)
            throw new IllegalArgumentException("request can't be null.");

        Uri.Builder builder = new Uri.Builder();
        buildBaseUrl(builder, basePath);
        // append the query parameter to the url
        request.appendParamToUrl((builder));
        // The length checked below is that of the full URL string, including scheme, host, path
        // and every query parameter.
        String httpRequestLine = builder.toString();
        int uriLength = httpRequestLine.length();
        // Maximum request line length accepted by the service.
        final int TOMCAT_MAX_REQUEST_SIZE = 8190;
        // The limit is inclusive: 8190 characters is already rejected. This throws before any
        // connection is opened and outside the retry loop, so an oversized request is never sent.
        if (uriLength >= TOMCAT_MAX_REQUEST_SIZE) {
            // http 414 uri too long
            throw new UriTooLongException("Request line too long", uriLength);
        }

        URL url = new URL(httpRequestLine);

        // Saved so the thread's previous tag can be restored in the finally block.
        int oldTrafficStatTag = TrafficStats.getThreadStatsTag();
        // Tag this thread's network traffic
        TrafficStats.setThreadStatsTag(87561);
        // The loop runs mMaxNumOfRetries + 1 times, and each pass opens a fresh connection to the
        // same URL.
        for (int i = 0; i <= mMaxNumOfRetries; i++) {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {

                // Ask for a fresh response rather than a cached one.
                connection.setRequestProperty("Cache-Control", "no-cache");

                Map<String, String> headersMap = request.getHttpHeaders();
                for (Map.Entry<String, String> header : headersMap.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }

                // A null payload means no body, so the request goes out as a GET. Setting doOutput
                // and writing to the output stream makes HttpURLConnection send a POST instead.
                String payload = request.constructPayload();
                if (payload != null) {
                    byte[] bytesToSend = payload.getBytes(CHARSET_UTF_8);
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(bytesToSend);
                }

                // getResponseCode sends the request if it has not gone yet and blocks until the
                // status line arrives.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                    return ServiceResponse.createEmptyServiceResponse();
                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                    return createResponse(connection);
                } else {
                    /* Throw explicit error to client for responses that we can't process. */
                    if (responseCode == HttpURLConnection.HTTP_REQ_TOO_LONG) {
                        // UriTooLongException is unchecked, so the IOException handler below does
                        // not catch it: a 414 ends the loop immediately, reporting the locally
                        // measured length.
                        throw new UriTooLongException("Request too long", uriLength);
                    }

                    else if (responseCode == 429) {
                        throw new ThrottledServiceCallException("Request was throttled");
                    }

                    // For a 5xx reply the error body, or "Unknown" when no error stream exists,
                    // goes into the exception message.
                    if (responseCode >= 500 && responseCode <= 599) {
                        String errorPayload = connection.getErrorStream() == null ? "Unknown" :
                                readPayload(connection.getErrorStream());

                        throw new InternalServerErrorException(
                                String.format(
                                        "Service doesn't respond OK or No Content. Response" +
                                                " message: %s. Detail: %s",
                                        connection.getResponseMessage(), errorPayload));
                    } else {
                        String errorPayload = connection.getErrorStream() == null ? "Unknown" :
                                readPayload(connection.getErrorStream());

                        // Any other status, such as 3xx, 400 or 404, becomes a plain IOException
                        // and is retried while attempts remain.
                        throw new IOException(
                                String.format(
                                        "Service doesn't respond OK or No Content. Response" +
                                                " message: %s. Detail: %s",
                                        connection.getResponseMessage(), errorPayload));
                    }
                }
            } catch(ArrayIndexOutOfBoundsException ex) {
                // This is a workaround around a strange bug with parsing HTTP headers in the
                // okHttp.
                throw new IOException("OkHttp client threw an ArrayIndexOutOfBoundsException", ex);
            } catch (IOException e) {
                // When the number of retries is reached, re-throw the IOException to the client.
                if (i >= mMaxNumOfRetries) {
                    // Only the last attempt rethrows. On earlier attempts the exception is
                    // swallowed, the finally block runs, and the next iteration starts.
                    throw e;
                }
            } finally {
                // Runs after every attempt, including ones that returned. Each stream close sits
                // in its own try, so a failing close cannot skip the others or the disconnect.
                if (connection != null) {
                    try {
                        if (connection.getOutputStream() != null) {
                            connection.getOutputStream().close();
                        }
                    } catch (IOException e) {
                        // Nothing to clean up
                    }
                    try {
                        if (connection.getInputStream() != null) {
                            connection.getInputStream().close();
                        }
                    } catch (IOException e) {
                        // Nothing to clean up
                    }
                    try {
                        if (connection.getErrorStream() != null) {
                            connection.getErrorStream().close();
                        }
                    } catch (IOException e) {
                        // Nothing to clean up
                    }
                    // Releases the connection opened for this attempt. The next iteration always
                    // opens a new one.
                    connection.disconnect();
                }
                // Restore the previous traffic tag
                TrafficStats.setThreadStatsTag(oldTrafficStatTag);
            }
        }

        throw new IOException("Exceeds max number of retries.");
    }
}
