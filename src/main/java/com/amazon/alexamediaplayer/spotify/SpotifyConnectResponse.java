/*
 * Response body for Spotify Connect requests: Jackson writes the status code, status string and
 * eSDK error, while the HTTP status and request id are kept out of the JSON and read through
 * getters. Every constructor ends in the private init, which copies the status code, status string
 * and HTTP status from a SpotifyConnectStatusCode and stores the eSDK error beside them.
 */
package com.amazon.alexamediaplayer.spotify;

import com.amazon.alexamediaplayer.spotify.SpotifyServer.SpotifyConnectStatusCode;
import com.amazon.alexamediaplayer.util.AMPLogger;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.nanohttpd.protocols.http.response.Status;

@SuppressWarnings("unused")
public class SpotifyConnectResponse {
    private static final String TAG = AMPLogger.tagForClass(SpotifyConnectResponse.class);

    @JsonProperty("status")
    protected int mSpotifyStatusCode;

    @JsonProperty("statusString")
    protected String mStatusString;

    @JsonIgnore
    protected Status mHttpResponseCode;

    @JsonProperty("spotifyError")
    protected int mSpotifyEsdkError;

    /**
     * No constructor assigns it, so it stays 0 until setRequestId is called.
     */
    @JsonIgnore
    protected int mRequestId;

    /**
     * Starts from the eSDK OK error code, so a bare response reports the OK status.
     */
    public SpotifyConnectResponse() {
        init(SpotifyError.kSpErrorOk.getErrorCode());
    }

    public SpotifyConnectResponse(SpotifyConnectStatusCode code, int esdkError) {
        init(code, esdkError);
    }

    /**
     * Only the OK error code maps to OK; any other code maps to ERROR_SPOTIFY_ERROR and is kept in
     * the body. SpotifyConnectVars calls this to reset its status.
     */
    public void init(int esdkError) {
        SpotifyConnectStatusCode statusCode = esdkError == SpotifyError.kSpErrorOk.getErrorCode()
                ? SpotifyConnectStatusCode.OK :
                SpotifyConnectStatusCode.ERROR_SPOTIFY_ERROR;
        init(statusCode, esdkError);
    }

    /**
     * All four serialized or reported fields are overwritten together, so the status string and
     * HTTP status always match the chosen code.
     */
    private void init(SpotifyConnectStatusCode code, int esdkError) {
        mSpotifyStatusCode = code.getSpotifyStatusCode();
        mStatusString = code.getStatusString();
        mSpotifyEsdkError = esdkError;
        mHttpResponseCode = code.getHttpResponseCode();
    }

    @JsonIgnore
    public int getSpotifyEsdkError() {
        return mSpotifyEsdkError;
    }

    @JsonIgnore
    public int getRequestId() {
        return mRequestId;
    }

    public void setRequestId(int requestId) {
        mRequestId = requestId;
    }

    @JsonIgnore
    public Status getHttpResponseCode() {
        return mHttpResponseCode;
    }

    @Override
    public String toString() {
        return "Spotify Response Status {" +
               "HTTP status code=" + mSpotifyStatusCode +
               ", status string=" + mStatusString +
               ", spotify eSDK error=" + mSpotifyEsdkError +
               "}";
    }
}
