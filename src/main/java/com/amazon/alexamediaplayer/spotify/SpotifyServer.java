package com.amazon.alexamediaplayer.spotify;

import android.os.SystemClock;
import android.util.Log;

import com.amazon.alexa.flexiblemetrics.api.IMetricsRecorder;
import com.amazon.alexamediaplayer.metrics.SpotifyMetrics;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.nanohttpd.protocols.http.ClientHandler;
import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.NanoHTTPD;
import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;
import org.nanohttpd.protocols.http.threading.IAsyncRunner;

/*
 * SpotifyServer is a HTTP server that exposes an API and uses an instance of SpotifyCommander to
 * interact with the Spotify ESDK.
 */
public class SpotifyServer extends NanoHTTPD implements SpotifyCommand.ConnectResponseCallback {

    private static final String TAG = AMPLogger.tagForClass(SpotifyServer.class);
    private static final boolean DEBUG = false;

    private static final String MIME_JSON = "application/json";

    /* Request Strings */
    private static final String CLIENT_KEY = "clientKey";
    private static final String ACTION = "action";
    private static final String USER_NAME = "userName";
    private static final String BLOB = "blob";
    private static final String TOKEN_TYPE = "tokenType";
    private static final String GET_INFO = "getInfo";
    private static final String ADD_USER = "addUser";
    private static final String RESET_USERS = "resetUsers";

    private SpotifyCommander mSpotifyCommander;
    /**
     * Incremented per request and passed to the ESDK. Replies carrying another id are rejected as
     * stale.
     */
    private volatile int mCurrentRequestID;
    /**
     * Static and shared by all instances. The constructor enables private-field visibility on it
     * for every server.
     */
    private static ObjectMapper mConnectResponseMapper = new ObjectMapper();
    private static final int WAIT_TIME_IN_SECONDS = 6;
    private BlockingQueue<SpotifyConnectResponse> mResponseQueue;

    /**
     * Max lengths of the addUser parameters.
     */
    private static final int SP_MAX_USERNAME_LENGTH = 64;
    private static final int SP_MAX_ZEROCONF_BLOB_LENGTH = 2047;
    private static final int SP_MAX_CLIENT_KEY_LENGTH = 511;
    private static final int SP_MAX_TOKEN_TYPE_LENGTH = 30;

    private static final String FALLBACK_ERROR_RESPONSE = "{\"status\": 103, \"statusString\": "
            + "\"ERROR-UNKNOWN\", \"spotifyError\": 0}";

    private final IMetricsRecorder mMetricsRecorder;

    /**
     * Create a new SpotifyServer that exposes the Spotify Connect API with default settings.
     * 
     * @param port The port to bind to.
     * @param spotifyCommander The Spotify Commander to use to make calls to the Spotify ESDK.
     */
    SpotifyServer(int port, SpotifyCommander spotifyCommander, IMetricsRecorder metricsRecorder) {
        // A capacity-1 queue holds at most one pending ESDK reply. add() in updateConnectResponse
        // throws if a second arrives before it is drained.
        this(port, spotifyCommander, new ArrayBlockingQueue<SpotifyConnectResponse>(1), metricsRecorder);

        // Configure the server with a custom depth of 1.
        setAsyncRunner(new SingleThreadedAsyncRunner());

        Log.d(TAG, "Create SpotifyServer HTTP server with port: " + port);

        mConnectResponseMapper.setVisibility(PropertyAccessor.FIELD,
                JsonAutoDetect.Visibility.ANY);
    }

    /**
     *
     * @param port The port to bind to.
     * @param spotifyCommander The Spotify Commander to use to make calls to the Spotify ESDK.
     * @param queue Queue used to handle synchronous calls from Spotify ESDK.
     */
    public SpotifyServer(int port, SpotifyCommander spotifyCommander,
                         BlockingQueue<SpotifyConnectResponse> queue,
                         IMetricsRecorder metricsRecorder) {
        super(port);
        mSpotifyCommander = spotifyCommander;
        mResponseQueue = queue;
        mMetricsRecorder = metricsRecorder;
    }

    @Override
    public void start() throws IOException {
        super.start();
        Log.i(TAG, "Starting SpotifyServer HTTP server");
    }

    @Override
    public void stop() {
        super.stop();
        Log.i(TAG, "Stopping SpotifyServer HTTP server");
    }

    /**
     * Collects the query parameters into a map, keeping the last value of each key.
     *
     * @param session The IHTTPSession from which the query is retrieved.
     * @return A Map that contains the query parameters.
     */
    private Map<String, String> retrieveQueryParams(IHTTPSession session) {
        // Repeated keys keep the last value. For "a=1&a=2", a maps to 2.
        final Map<String, String> queryParams = new HashMap<>();
        final String rawQuery = session.getQueryParameterString();
        final Map<String, List<String>> parameters = decodeParameters(rawQuery);
        for (final Map.Entry<String, List<String>> parameter : parameters.entrySet()) {
            for (final String value : parameter.getValue()) {
                queryParams.put(parameter.getKey(), value);
            }
        }
        return queryParams;
    }

    /**
     * All requests made to this server will be sent here, this method will reject any post/get
     * requests that aren't of the "/spotifyConnect" format.
     * This method also validates that the query parameters are present and the body parameters (when
     * required) and that their corresponding values satisfy the constraints.
     * @param session The session of the request.
     * @return OK if the request is valid, otherwise the matching error status.
     */
    SpotifyConnectStatusCode checkRequest(IHTTPSession session) {

        if (!"/spotifyConnect".equals(session.getUri())) {
            return SpotifyConnectStatusCode.ERROR_BAD_REQUEST;
        }

        Method method = session.getMethod();

        if (method != Method.GET && method != Method.POST) {
            return SpotifyConnectStatusCode.ERROR_BAD_REQUEST;
        }

        final Map<String, String> queryParams = retrieveQueryParams(session);

        if (!queryParams.containsKey(ACTION)) {
            return SpotifyConnectStatusCode.ERROR_MISSING_ACTION;
        }
        final String action = queryParams.get(ACTION);
        // GET allows only getInfo. POST allows only addUser or resetUsers.
        if (method == Method.GET && !GET_INFO.equals(action) ||
                method == Method.POST && !ADD_USER.equals(action) && !RESET_USERS.equals(action)) {
            return SpotifyConnectStatusCode.ERROR_INVALID_ACTION;
        }
        if (method == Method.POST && ADD_USER.equals(action)) {
            final String[] bodyParameters = {USER_NAME, BLOB, TOKEN_TYPE};

            // Verify the body has the required fields
            for (final String param : bodyParameters) {
                final String value = queryParams.get(param);
                if (value == null) {
                    Log.wtf(TAG, "Spotify did not provide required param " + param);
                    return SpotifyConnectStatusCode.ERROR_INVALID_ARGUMENTS;
                }
            }

            // These should never be null (verified the parameters exist above)
            final String userName = queryParams.get(USER_NAME);
            final String blob = queryParams.get(BLOB);
            // clientKey is optional. A missing one is treated as empty, which satisfies the 511
            // limit.
            final String clientKey = Strings.nullToEmpty(queryParams.get(CLIENT_KEY));
            final String tokenType = queryParams.get(TOKEN_TYPE);

            // Length bounds: userName 1..64, blob 1..2047, tokenType 1..30, clientKey 0..511. An
            // empty value is rejected just like an absent one, except clientKey.
            if (userName.length() <= 0 || userName.length() > SP_MAX_USERNAME_LENGTH
                    || blob.length() <= 0 || blob.length() > SP_MAX_ZEROCONF_BLOB_LENGTH
                    || clientKey.length() > SP_MAX_CLIENT_KEY_LENGTH
                    || tokenType.length() <= 0 || tokenType.length() > SP_MAX_TOKEN_TYPE_LENGTH) {
                return SpotifyConnectStatusCode.ERROR_INVALID_ARGUMENTS;
            }
        }

        return SpotifyConnectStatusCode.OK;
    }

    /**
     * Poll for a response from Spotify Connect. There is a timeout associated with it.
     * @return The SpotifyConnectResponse object received from Spotify Connect, null if timed out.
     */
    private SpotifyConnectResponse waitForResponse() {
        SpotifyConnectResponse response = null;

        // Wait for the response to come in
        try {
            // Blocks the serving thread for up to 6 seconds. It returns null on timeout or
            // interrupt.
            response = mResponseQueue.poll(WAIT_TIME_IN_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.d(TAG, "Interrupted because we received a response from queue");
        }
        return response;
    }

    private void printElapsedTime(long serviceStartTime) {
        final long elapsedMs = SystemClock.elapsedRealtime() - serviceStartTime;
        Log.d(TAG, String.format("Elapsed secs = %.3f", elapsedMs / 1000.0));
    }

    /**
     * Poll for a response from Spotify Connect. Verify that the queued response corresponds to the
     * current request and return an appropriate HTTP status code based on the contents of the
     * SpotifyConnectResponse object.
     * @param currentRequestID The id of the current request.
     * @return Response that corresponds to a HTTP request for Spotify Connect.
     */
    Response getResponse(int currentRequestID) {
        SpotifyConnectResponse spotifyConnectResponse;
        SpotifyConnectStatusCode spotifyConnectStatusCode = SpotifyConnectStatusCode.ERROR_UNKNOWN;

        spotifyConnectResponse = waitForResponse();

        // The id check runs before the null check. A reply with another id is answered as an
        // unknown error and recorded as a metric.
        if (spotifyConnectResponse != null &&
                currentRequestID != spotifyConnectResponse.getRequestId()) {
            return createRequestIdMismatchResponse(currentRequestID, spotifyConnectResponse);
        }

        // If the response object is null then Spotify connect probably timed out.
        if (spotifyConnectResponse == null) {
            return Response.newFixedLengthResponse(spotifyConnectStatusCode.getHttpResponseCode(),
                    MIME_JSON, FALLBACK_ERROR_RESPONSE);
        }


        // We had no mismatch in received request and current request IDs.
        final int spotifyEsdkError = spotifyConnectResponse.getSpotifyEsdkError();

        // Any ESDK error other than OK is wrapped as ERROR_SPOTIFY_ERROR. Its HTTP status is still
        // 200 and the ESDK code is kept in the body.
        if (spotifyEsdkError != SpotifyError.kSpErrorOk.getErrorCode()) {
            spotifyConnectStatusCode = SpotifyConnectStatusCode.ERROR_SPOTIFY_ERROR;
            spotifyConnectResponse = new SpotifyConnectResponse(spotifyConnectStatusCode,
                    spotifyEsdkError);
        }

        return createHttpResponse(spotifyConnectResponse);
    }

    /**
     * Serializes a response built from the given status code and number to JSON.
     *
     * @param spotifyConnectStatusCode The status code.
     * @param reqID The number passed along with the status code.
     * @return The JSON string, or the fallback error response if serialization fails.
     */
    String formatResponseString(SpotifyConnectStatusCode spotifyConnectStatusCode, int reqID) {
        String responseString;
        SpotifyConnectResponse spotifyConnectResponse = new SpotifyConnectResponse(
                spotifyConnectStatusCode, reqID);

        try {
            responseString = mConnectResponseMapper.writeValueAsString(spotifyConnectResponse);
        } catch (JsonProcessingException e) {
            Log.wtf(TAG, "Json error caught for SpotifyConnectStatus: ", e);
            responseString = FALLBACK_ERROR_RESPONSE;
        }
        return responseString;
    }

    /**
     * Properly format the Json object.
     * @param response The response returned to Spotify.
     * @return Response that corresponds to a HTTP request for Spotify Connect.
     */
    private Response createHttpResponse(SpotifyConnectResponse response) {
        final String responseString;
        final Status status;

        try {
            responseString = mConnectResponseMapper.writeValueAsString(response);
            status = response.getHttpResponseCode();
        } catch (JsonProcessingException e) {
            Log.wtf(TAG, "Json error caught for GET request: ", e);
            return Response.newFixedLengthResponse(SpotifyConnectStatusCode.ERROR_UNKNOWN
                    .getHttpResponseCode(), MIME_JSON, FALLBACK_ERROR_RESPONSE);
        }

        return Response.newFixedLengthResponse(status, MIME_JSON, responseString);

    }

    /**
     * Handle the case status goes wrong.
     * @param currentRequestID The current request id.
     * @param spotifyConnectResponse Spotify connect response.
     * @return Response that corresponds to a HTTP request for Spotify Connect.
     */
    private Response createRequestIdMismatchResponse(int currentRequestID,
                                             SpotifyConnectResponse spotifyConnectResponse) {
        // Response from Spotify connect is stale
        Log.e(TAG, String.format("Request ids don't match: %d requested, %d received",
                currentRequestID, spotifyConnectResponse.getRequestId()));
        mMetricsRecorder.recordOccurrence(SpotifyMetrics.SPOTIFY_REQUEST_ID_MISMATCH);

        final SpotifyConnectStatusCode statusCode = SpotifyConnectStatusCode.ERROR_UNKNOWN;
        final SpotifyConnectResponse errorMessage = new SpotifyConnectResponse(
                statusCode, SpotifyError.kSpErrorOk.getErrorCode());

        return createHttpResponse(errorMessage);
    }

    /*
     * Verify all the arguments for the request, query the appropriate Spotify Connect method and
     * return the Spotify Connect configuration/SpotifyError Object back to the client.
     * @param session session parameters.
     * @return Response that corresponds to a HTTP request for Spotify Connect.
     */
    @Override
    public Response serve(IHTTPSession session) {
        final String requestAction;
        // The id is read and written separately, not atomically. This relies on the
        // single-threaded runner for uniqueness.
        final int currentRequestID = mCurrentRequestID + 1;
        mCurrentRequestID = currentRequestID;
        final Map<String, String> body = new HashMap<>();

        try {
            // The body must be parsed before the query parameters are read. Form fields of a POST
            // then appear in the parameters checked below.
            session.parseBody(body);
        } catch (IOException ioe) {
            return Response.newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain",
                    "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
        } catch (ResponseException re) {
            return Response.newFixedLengthResponse(re.getStatus(), "text/plain", re.getMessage());
        }

        final SpotifyConnectStatusCode spotifyConnectStatusCode = checkRequest(session);
        if (spotifyConnectStatusCode != SpotifyConnectStatusCode.OK) {
            final SpotifyConnectResponse errorMessage = new SpotifyConnectResponse(
                    spotifyConnectStatusCode, SpotifyError.kSpErrorOk.getErrorCode());

            return createHttpResponse(errorMessage);
        }

        final Map<String, String> queryParams = retrieveQueryParams(session);

        requestAction = queryParams.get(ACTION);
        Log.d(TAG, "Request Action: " + requestAction);

        // Drops any late reply from an earlier timed-out request before the new command is issued.
        mResponseQueue.clear();
        final long serviceStartTime = SystemClock.elapsedRealtime();

        if (GET_INFO.equals(requestAction)) {
            return getInfo(currentRequestID, serviceStartTime);
        } else if (ADD_USER.equals(requestAction)) {
            return addUser(currentRequestID, queryParams, serviceStartTime);
        } else if (RESET_USERS.equals(requestAction)) {
            return resetUsers(currentRequestID, serviceStartTime);
        }

        // Add a fall-back in case something goes horribly wrong - we should never get here though
        return Response.newFixedLengthResponse(Status.INTERNAL_ERROR, MIME_JSON, FALLBACK_ERROR_RESPONSE);
    }

    /**
     * Clear the spotify user, we call the spotifyCommand with the request ID and query the ESDK.
     * @param currentRequestID The current request id.
     * @param serviceStartTime The time when the request was first sent.
     * @return Response that corresponds to a HTTP request for Spotify Connect.
     */
    private Response resetUsers(int currentRequestID, long serviceStartTime) {
        try {
            mSpotifyCommander.logoutSpotifyConnect(this, currentRequestID);
        } catch (SpotifyException e) {
            // A command that throws is only logged. getResponse then waits out the full timeout
            // and answers with the fallback error.
            Log.wtf(TAG, "SpotifyException caught: ", e);
        }

        return getResponse(currentRequestID);
    }

    /**
     * This method handles the invocation and return to the addUser ESDK method by wrapping and
     * verifying the parameters.
     *
     * @param currentRequestID The current requestID.
     * @param queryParams The query parameters of the request.
     * @param serviceStartTime The time when the request was first sent.
     * @return Response that corresponds to a HTTP request for Spotify Connect.
     */
    private Response addUser(int currentRequestID, Map<String, String> queryParams, long serviceStartTime) {
        final String userName = queryParams.get(USER_NAME);
        final String clientKey = queryParams.get(CLIENT_KEY);
        final String blob = queryParams.get(BLOB);
        final String tokenType = queryParams.get(TOKEN_TYPE);

        try {

            mSpotifyCommander.loginSpotifyConnect(this, userName, blob, clientKey, tokenType,
                    currentRequestID);
        } catch (SpotifyException e) {
            Log.wtf(TAG, "SpotifyException caught: ", e);
        }

        return getResponse(currentRequestID);
    }

    /**
     * This method handles the request to retrieve the ClientKey, IsLoggedIn variables. It calls
     * into the ESDK to compile this information, and places the response into this class's response
     * queue.
     * @param currentRequestID The current request ID.
     * @param serviceStartTime The time when the request was first sent.
     * @return Response that corresponds to a HTTP request for Spotify Connect.
     */
    private Response getInfo(int currentRequestID, long serviceStartTime) {
        try {
            mSpotifyCommander.spotifyConnectGetVars(this, currentRequestID);
        } catch (SpotifyException e) {
            Log.wtf(TAG, "SpotifyException caught: ", e);
        }

        return getResponse(currentRequestID);
    }

    /**
     * This method gets called by Spotify when we ask for client key or loggedInOut API method.
     * @param spotifyConnectResponse Spotify connect response.
     */
    @Override
    public synchronized void updateConnectResponse(SpotifyConnectResponse spotifyConnectResponse) {
        final String values = spotifyConnectResponse == null
                ? "null" : spotifyConnectResponse.toString();

        Log.d(TAG, "updateSpotifyConnectVars: " + values);
        // Replies arriving after the server stops are discarded. A null reply is logged as "null".
        if (this.isAlive()) {
            mResponseQueue.add(spotifyConnectResponse);
        }
    }

    static class Factory implements SpotifyServerFactory {
        private final SpotifyCommander mCommander;
        private final IMetricsRecorder metricsRecorder;

        Factory(SpotifyCommander commander, IMetricsRecorder metricsRecorder) {
            mCommander = commander;
            this.metricsRecorder = metricsRecorder;
        }

        @Override
        public SpotifyServer create(int port) {
            return new SpotifyServer(port, mCommander, metricsRecorder);
        }
    }

    int getPort() {
        return getListeningPort();
    }

    boolean isServerAlive() {
        return isAlive();
    }

    enum SpotifyConnectStatusCode {
        /**
         * Each code pairs a numeric status and string for the JSON body with an HTTP status. Login
         * and service errors still return HTTP 200.
         */
        OK(101, "OK", Status.OK),

        // generic errors
        ERROR_BAD_REQUEST(102, "ERROR-BAD-REQUEST", Status.BAD_REQUEST),
        ERROR_UNKNOWN(103, "ERROR-UNKNOWN", Status.INTERNAL_ERROR),
        ERROR_NOT_IMPLEMENTED(104, "ERROR-NOT-IMPLEMENTED", Status.NOT_IMPLEMENTED),

        // register login error.
        ERROR_LOGIN_FAILED(202, "ERROR-LOGIN-FAILED", Status.OK),

        // invalid action error
        ERROR_MISSING_ACTION(301, "ERROR-MISSING-ACTION", Status.BAD_REQUEST),
        ERROR_INVALID_ACTION(302, "ERROR-INVALID-ACTION", Status.BAD_REQUEST),
        ERROR_INVALID_ARGUMENTS(303, "ERROR-INVALID-ARGUMENTS", Status.BAD_REQUEST),

        // service errors
        ERROR_NO_SPOTIFY_SESSION(401, "ERROR-NO-SPOTIFY-SESSION", Status.OK),
        ERROR_SPOTIFY_ERROR(402, "ERROR-SPOTIFY-ERROR", Status.OK);


        private final int mSpotifyStatusCode;
        private final String mStatusString;
        private final Status mHttpResponseCode;

        SpotifyConnectStatusCode(int spotifyStatusCode, String statusString,
                                 Status httpResponseCode) {
            this.mSpotifyStatusCode = spotifyStatusCode;
            this.mStatusString = statusString;
            this.mHttpResponseCode = httpResponseCode;
        }

        int getSpotifyStatusCode() {
            return mSpotifyStatusCode;
        }

        String getStatusString() {
            return mStatusString;
        }

        Status getHttpResponseCode() {
            return mHttpResponseCode;
        }
    }

    public static class SingleThreadedAsyncRunner implements IAsyncRunner {
        private final List<ClientHandler> running = Collections.synchronizedList(
                new ArrayList<ClientHandler>());

        /**
         * One worker thread means a second connection waits until the first handler finishes.
         */
        private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
        private ConcurrentLinkedQueue<Future> mFutureQueue = new ConcurrentLinkedQueue<>();

        public List<ClientHandler> getRunning() {
            return running;
        }

        @Override
        public void closeAll() {
            // copy of the list for concurrency
            for (ClientHandler clientHandler : new ArrayList<>(this.running)) {
                clientHandler.close();
            }
        }

        @Override
        public void closed(ClientHandler clientHandler) {
            this.running.remove(clientHandler);
        }

        @Override
        public void exec(ClientHandler code) {
            Future future = mExecutorService.submit(code);
            // Futures are kept in a queue but never read or cleared here, so the queue grows with
            // every connection.
            mFutureQueue.add(future);
            this.running.add(code);
        }
    }

}
