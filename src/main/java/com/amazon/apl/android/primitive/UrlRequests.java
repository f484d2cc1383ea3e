package com.amazon.apl.android.primitive;

/**
 * The URL requests of a component's sources.
 */
public abstract class UrlRequests {

    /**
     * One source URL with its request headers.
     */
    public abstract static class UrlRequest {
    }
}
