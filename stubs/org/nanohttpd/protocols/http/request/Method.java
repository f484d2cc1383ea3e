// Stand-in for NanoHTTPD 3.x (org.nanohttpd): the HTTP request methods.
package org.nanohttpd.protocols.http.request;

/**
 * NanoHTTPD also has others, such as PATCH.
 */
public enum Method {
    GET, PUT, POST, DELETE, HEAD, OPTIONS;

    /** @return the method of this name, or null for an unknown one */
    public static Method lookup(String method) {
        for (Method m : values()) {
            if (m.name().equalsIgnoreCase(method)) {
                return m;
            }
        }
        return null;
    }
}
