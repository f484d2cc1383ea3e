/*
 * Lists the kinds of playback failure, each tied to a short description string fixed at
 * construction and returned by getDescription. The constants fall into HTTP status failures,
 * network and stream failures, device and format failures, an invalid command and a catch-all
 * unknown.
 */
package com.amazon.alexamediaplayer.api.playback;

public enum PlaybackErrorTypes {

    MEDIA_ERROR_HTTP_CONFLICT("HTTPConflict"),
    MEDIA_ERROR_HTTP_BAD_REQUEST("HTTPBadRequest"),
    MEDIA_ERROR_HTTP_UNAUTHORIZED("HTTPUnauthorized"),
    MEDIA_ERROR_HTTP_FORBIDDEN("HTTPForbidden"),
    MEDIA_ERROR_HTTP_NOT_FOUND("HTTPNotFound"),
    MEDIA_ERROR_HTTP_INVALID_RANGE("HTTPInvalidRange"),
    MEDIA_ERROR_HTTP_IM_A_TEAPOT("HTTPImATeapot"),
    MEDIA_ERROR_HTTP_TOO_MANY_REQUESTS("HTTPTooManyRequests"),
    MEDIA_ERROR_HTTP_INTERNAL_SERVER_ERROR("HTTPInternalServerError"),
    MEDIA_ERROR_HTTP_BAD_GATEWAY("HTTPBadGateway"),
    MEDIA_ERROR_HTTP_SERVICE_UNAVAILABLE("HTTPServiceUnavailable"),
    MEDIA_ERROR_HTTP_GATEWAY_TIMEOUT("HTTPGatewayTimeout"),

    MEDIA_ERROR_TIMED_OUT("TimedOut"),
    MEDIA_ERROR_FATAL_BUFFER_UNDERRUN("FatalBufferUnderrun"),
    MEDIA_ERROR_URL_MALFORMED("URLMalformed"),
    MEDIA_ERROR_PLAYLIST_PARSE_FAILURE("PlaylistParseFailure"),
    MEDIA_ERROR_COULD_NOT_RESOLVE_HOST("CouldNotResolveHost"),
    MEDIA_ERROR_COULD_NOT_CONNECT("CouldNotConnect"),
    MEDIA_ERROR_NOT_SEEKABLE("NotSeekable"),

    MEDIA_ERROR_UNSUPPORTED("Unsupported"),
    MEDIA_ERROR_DEVICE_INTERNAL_ERROR("DeviceInternalError"),
    MEDIA_ERROR_IO("IO"),

    MEDIA_ERROR_INVALID_COMMAND("InvalidCommand"),

    MEDIA_ERROR_UNKNOWN("Unknown");

    /**
     * Each constant's description is distinct, so it can map back to exactly one constant.
     */
    private final String mDescription;

    PlaybackErrorTypes(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

}
