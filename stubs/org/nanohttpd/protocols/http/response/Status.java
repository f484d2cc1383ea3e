// Stand-in for NanoHTTPD 3.x (org.nanohttpd): the HTTP status codes a server answers with.
package org.nanohttpd.protocols.http.response;

/**
 * NanoHTTPD's enum has many more codes.
 */
public enum Status {
    OK(200, "OK"),
    BAD_REQUEST(400, "Bad Request"),
    NOT_FOUND(404, "Not Found"),
    INTERNAL_ERROR(500, "Internal Server Error"),
    NOT_IMPLEMENTED(501, "Not Implemented");

    private final int requestStatus;
    private final String description;

    Status(int requestStatus, String description) {
        this.requestStatus = requestStatus;
        this.description = description;
    }

    public String getDescription() {
        return requestStatus + " " + description;
    }
}
