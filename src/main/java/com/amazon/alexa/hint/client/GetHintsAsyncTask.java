package com.amazon.alexa.hint.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Trace;
import android.util.Log;

import com.amazon.alexa.hint.client.auth.AuthenticationManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Asynchronously fetches Hints.
 * The result is reported to the {@link AlexaHintServiceClient.Callback} as either a
 * {@link HintResponse} or a {@link HintError}.
 */
final class GetHintsAsyncTask extends AsyncTask<AuthenticationManager, Void, GetHintsAsyncTask.Result> {

    /**
     * Tagged with the client's class name so these logs appear with the client's own logs.
     */
    private static final String TAG = AlexaHintServiceClient.class.getSimpleName();

    private final String mId;
    /**
     * Weak so a pending task does not keep the client alive; if the client is collected the task
     * yields no result.
     */
    private final WeakReference<AlexaHintServiceClient> mClient;
    private final HintRequest mRequest;
    private final AlexaHintServiceClient.Callback mCallback;

    public GetHintsAsyncTask(final AlexaHintServiceClient client, final String id, final HintRequest request, final AlexaHintServiceClient.Callback callback) {
        mClient = new WeakReference<>(client);
        mId = id;
        mRequest = request;
        mCallback = callback;
    }

    /**
     * Fetches the hints on the background thread.
     * NOTE: This method must NOT call any {@link AlexaHintServiceClient.Callback} methods!
     *
     * @param authenticationManagers first parameter must be an {@link AuthenticationManager}
     * @return Result object
     */
    @Override
    protected Result doInBackground(AuthenticationManager... authenticationManagers) {

        if (authenticationManagers == null || authenticationManagers.length <= 0) {
            // A null result makes onPostExecute return without calling the callback, so the caller
            // hears nothing in this case.
            return null;
        }

        AuthenticationManager authenticationManager = authenticationManagers[0];

        AlexaHintServiceClient client = mClient.get();
        if (client == null) {
            return null;
        }

        Result result = new Result();

        Context context = client.getContext();

        // Resolve wakeword
        String wakeword = null;
        try {
            // Every beginSection here is paired with endSection in a finally block, so early
            // returns still close the trace section.
            Trace.beginSection("HintClient.gettingWakeword");
            wakeword = this.mRequest.getWakewordRetriever().getWakeword(context);
            // An empty wakeword is treated the same as a retrieval failure and stops the request.
            if (StringUtils.isEmpty(wakeword)) {
                Log.e(TAG, "Null wakeword, returning a HintError");
                result.mHintError = new HintError(null, "Unable to resolve wakeword");
                return result;
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception retrieving wakeword, returning a HintError", e);
            result.mHintError = new HintError(null, "Unable to resolve wakeword");
            return result;
        } finally {
            Trace.endSection();
        }

        //Resolving contextual metadata
        String metadata = null;
        try {
            metadata = client.getContextualMetadataSupplier()
                    .getContextualMetadata(context, this.mRequest.getFreetimeModeRetriever());
        } catch (Exception e) {
            Log.e(TAG, "Exception serializing request, returning a HintError", e);
            result.mHintError = new HintError(null, "Unable to serialize contextual metadata");
            return result;
        }

        // Resolve package name
        if (mRequest.getClientPackageName() == null || mRequest.getClientPackageName().isEmpty()) {
            try {
                Trace.beginSection("HintClient.gettingPackageName");
                Log.d(TAG, "Filling package name from retriever.");
                this.mRequest.setClientPackageName(this.mRequest.getPackageInfoRetriever().getPackageName(context));
            } catch (Exception e) {
                //We don't need to return if this fails, we just can't attach this value
                Log.e(TAG, "Exception retrieving the package name.", e);
            } finally {
                Trace.endSection();
            }
        }

        // Resolve package version
        if (mRequest.getClientPackageVersion() == null || mRequest.getClientPackageVersion().isEmpty()) {
            try {
                Trace.beginSection("HintClient.gettingPackageVersion");
                Log.d(TAG, "Filling package version from retriever.");
                this.mRequest.setClientPackageVersion(mRequest.getPackageInfoRetriever().getPackageVersion(context));
            } catch (Exception e) {

                //We don't need to return if this fails, we just can't attach this value
                Log.e(TAG, "Exception retrieving the package version.", e);
            } finally {
                Trace.endSection();
            }
        }

        // Fetch hints from web service
        Trace.beginSection("HintClient.FetchingHints");
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        String serviceRequestId = null;
        try {
            URL hintsURL = client.buildURL(this.mRequest, wakeword, metadata);
            if (hintsURL == null) {
                result.mHintError = new HintError(null, "Unknown base url");
                return result;
            }

            conn = authenticationManager.openConnection(context, hintsURL);

            int responseCode = conn.getResponseCode();

            Map<String, List<String>> headers = conn.getHeaderFields();
            if (headers != null) {
                List<String> list = headers.get("X-Amzn-RequestId");
                if (list != null && !list.isEmpty()) {
                    // Only the first X-Amzn-RequestId value is kept; it is attached to both
                    // success and error results.
                    serviceRequestId = list.get(0);
                }
            }

            // Fetch the input stream for success, the error stream for errors, nothing for no content
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    inputStream = conn.getInputStream();
                    break;
                // 204 has no body, so no stream is opened and a fixed message is reported instead.
                case 204:
                    inputStream = null;
                    break;
                default:
                    // Error bodies come from the error stream; this may be null, which is reported
                    // as "null".
                    inputStream = conn.getErrorStream();
            }

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // create HintResponse object
                result.mHintResponse = toHintResponse(serviceRequestId, inputStream);
            } else {
                String inputMessage;
                if (responseCode == 204) {
                    inputMessage = "No hints available, please check your request information";
                } else {
                    inputMessage = (inputStream == null) ? "null" : toString(inputStream);
                }
                result.mHintError = new HintError(
                        serviceRequestId,
                        String.format("Invalid HTTP response code: %d - Message: %s", responseCode, inputMessage));
                // Recorded for every non-200 code, including 204.
                result.mHintError.setHintServiceResponseCode(responseCode);
            }

        } catch (Exception e) {
            // Any failure, including a bad response body, becomes a HintError carrying the request
            // id if one was already read.
            result.mHintError = new HintError(serviceRequestId, e);
        } finally {
            // disconnect
            if (inputStream != null) {
                try {
                    // A failure to close is ignored so it does not replace the real result.
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            Trace.endSection();
        }
        return result;
    }

    /**
     * Convert the InputStream into a String
     *
     * @param inputStream the inputStream to convert to a String
     * @return String
     * @throws IOException input/output exception
     */
    private String toString(final InputStream inputStream) throws IOException {

        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[ 1024 ];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            result.write(buffer, 0, length);
        }
        // The body is decoded as UTF-8 whatever the response's charset header says.
        return result.toString("UTF-8");
    }

    /**
     * Convert the {@link InputStream} to {@link HintResponse}
     *
     * @param transactionId the service request ID
     * @param inputStream the inputStream to convert to HintResponse
     * @throws IOException inputStream could not be read
     */
    private HintResponse toHintResponse(final String transactionId, final InputStream inputStream) throws IOException {
        Deserializer deserializer = Deserializer.getInstance();
        return deserializer.deserializeHintResponse(transactionId, inputStream);
    }

    /**
     * {@inheritDoc}
     * Reports the result to the callback, if one is set.
     */
    @Override
    protected void onPostExecute(Result result) {
        // A null result means no manager was passed or the client was collected; no callback is
        // made.
        if (mCallback == null || result == null) {
            return;
        }

        if (result.mHintError != null) {
            mCallback.onHintError(mId, result.mHintError);
        } else {
            mCallback.onHintResponse(mId, result.mHintResponse);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCancelled(Result result) {
        if (mCallback == null) {
            return;
        }

        // The first argument takes the service request id slot of HintError.
        mCallback.onHintError(mId, new HintError("No service call", "Hint fetch cancelled"));
    }

    /**
     * Container for the results of the doInBackground work
     */
    static class Result {
        HintResponse mHintResponse;
        HintError mHintError;
    }
}
