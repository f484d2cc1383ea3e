package com.amazon.alexamediaplayer.playback.wholehomeaudio;

import com.amazon.whad.api.WholeHomeAudioServiceClient;

import java.util.Objects;
import java.util.UUID;

/**
 * Model class hierarchy for requests being made to the whad/host service.
 *
 * <p>
 * Summary of responsibilities:
 *   1. Act as a model to store properties of the request to use when issuing the request/serializing
 *      the request.
 *   2. Make the actual WHA API call
 */
public abstract class WHASRequest {
    private final RequestId mRequestId;
    private final API_TYPE mAPIType;

    /**
     * Constructor for WHASRequest
     *
     * @param aPIType The {@link API_TYPE} for this request.
     */
    public WHASRequest(API_TYPE aPIType) {
        // Each request gets a fresh random UUID string as its id.
        this(RequestId.newRequestId(), aPIType);
    }

    WHASRequest(RequestId requestId, API_TYPE aPIType) {
        this.mRequestId = requestId;
        this.mAPIType = aPIType;
    }

    public RequestId requestId() {
        return mRequestId;
    }

    public API_TYPE apiType() {
        return mAPIType;
    }

    /**
     * Makes the request's call to the whole home audio service.
     */
    public abstract void issueRequestAsync(WholeHomeAudioServiceClient whaClient);

    /**
     * Two requests are equal only if they are of the same concrete class and have equal ids; the
     * API type and any other fields are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WHASRequest whasRequest = (WHASRequest) o;

        return Objects.equals(mRequestId, whasRequest.mRequestId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, as long as the id is never null; a null id would throw here.
        return mRequestId.hashCode();
    }

    /**
     * Simple class which is a wrapper around a  {@link String} in order to ensure proper typing.
     */
    static class RequestId {
        private final String mRequestId;

        RequestId(String requestId) {
            this.mRequestId = requestId;
        }

        static RequestId newRequestId() {
            return new RequestId(UUID.randomUUID().toString());
        }

        static RequestId fromString(String requestId) {
            return new RequestId(requestId);
        }

        /**
         * Returns the request id as a {@link String}
         * @return The {@link String} request id
         */
        @Override
        public String toString() {
            return mRequestId;
        }

        @Override
        public int hashCode() {
            // Hashes the wrapped string, so an id parsed with fromString finds the entry stored
            // under the original id.
            return mRequestId.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (o == null || getClass() != o.getClass()) {
                return false;
            }
            RequestId other = (RequestId) o;
            return this.mRequestId.equals(other.mRequestId);

        }
    }
}
