/*
 * Holds the result of one service call: the parsed assignments keyed by weblab name and the TTL
 * taken from Cache-Control. The parsing constructor accepts only a JSON content type plus a
 * max-age header and throws IOException otherwise, which ServiceClient treats as a failed attempt.
 * createEmptyServiceResponse gives an empty map and a null TTL for 204 replies.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.settings.Interval;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * ServiceResponse is used internally by ServiceClient to compute the network
 * status code and parses the response payload.
 */
class ServiceResponse {
    private final Map<String, ServiceAssignment> mTreatments;
    /**
     * Null only for the empty response; ServiceProxy then falls back to its default TTL.
     */
    private final Interval mCacheControl;

    //use to make the fake ServiceResponse object.
    private ServiceResponse() {
        // An empty map rather than null, so callers can call containsKey and isEmpty on any
        // response.
        mTreatments = new HashMap<String, ServiceAssignment>();
        mCacheControl = null;
    }

    /**
     * Parses the HTTP response header and payload.
     *
     * @param headers Response header.
     * @param msg Response payload.
     * @throws IOException
     */
    ServiceResponse(
            Map<String, List<String>> headers,
            String msg,
            String weblabClientIdentifier)
                    throws IOException {
        if (msg == null) {
            throw new IOException("Service payload should only be null if using createEmptyResponse");
        }

        if (headers == null) {
            throw new IOException("Headers should not be null");
        }

        // Only the first value of each header is examined.
        List<String> contentTypeHeaderList = headers.get("Content-Type");
        if (contentTypeHeaderList == null || contentTypeHeaderList.isEmpty() || headers.get("Content-Type").get(0) == null) {
            throw new IOException("Service doesn't return a content type.");
        }

        // This is a prefix match, so "application/json; charset=utf-8" passes.
        if (!headers.get("Content-Type").get(0).startsWith("application/json")) {
            throw new IOException(String.format("Service returns type %s, expecting %s",
                    headers.get("Content-Type").get(0), "application/json"));
        }

        mCacheControl = getCacheControlValue(headers);
        // The payload is parsed only after both headers have been validated, so a bad header fails
        // without parsing the body.
        mTreatments = ServiceAssignmentJSONParser.parse(msg, weblabClientIdentifier);
    }

    private Interval getCacheControlValue(Map<String, List<String>> headers)
            throws IOException {
        List<String> cacheControlHeaderList = headers.get("Cache-Control");
        if (cacheControlHeaderList == null || cacheControlHeaderList.isEmpty() || headers.get("Cache-Control").get(0) == null) {
            throw new IOException("Missing cache control key");
        }
        String cacheControl = headers.get("Cache-Control").get(0);
        // Splitting on "=" expects exactly one directive. "max-age=300" gives 300 seconds, but
        // "max-age=300, private" fails parseLong and "public, max-age=300" fails the key check,
        // and both end in the IOException below.
        String[] keyValue = cacheControl.split("=");
        if (keyValue.length == 2 && "max-age".equals(keyValue[0].trim())) {
            String seconds = keyValue[1].trim();
            try {
                long interval = Long.parseLong(seconds);
                return new Interval(interval, TimeUnit.SECONDS);
            } catch (NumberFormatException e) {
                // It is an invalid number.
            }
        }

        throw new IOException(String.format("Service returns cache control %s, expecting %s.",
                cacheControl, "max-age=<cache_control_value>"));
    }

    Interval getTtl() {
        return mCacheControl;
    }

    Map<String, ServiceAssignment> getAssignments() {
        return mTreatments;
    }

    static ServiceResponse createEmptyServiceResponse() {
        return new ServiceResponse();
    }
}
