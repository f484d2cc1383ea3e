// Stand-in for NanoHTTPD 3.x (org.nanohttpd): one HTTP request being served.
package org.nanohttpd.protocols.http;

import org.nanohttpd.protocols.http.request.Method;

import java.io.IOException;
import java.util.Map;

/**
 * Lacks NanoHTTPD's getHeaders and getParms.
 */
public interface IHTTPSession {
    String getUri();

    Method getMethod();

    /** @return the query of the request; after parseBody it also holds the fields of a form body */
    String getQueryParameterString();

    /**
     * Reads the request body. The fields of a form-encoded body are added to the query
     * parameters; any other body is put into {@code files} under "postData".
     */
    void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException;
}
