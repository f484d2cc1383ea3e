// Stand-in for NanoHTTPD 3.x (org.nanohttpd): an HTTP response with a body of known length.
package org.nanohttpd.protocols.http.response;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class Response {
    private final Status status;
    private final String mimeType;
    private final byte[] body;

    private Response(Status status, String mimeType, byte[] body) {
        this.status = status;
        this.mimeType = mimeType;
        this.body = body;
    }

    public static Response newFixedLengthResponse(Status status, String mimeType, String txt) {
        return new Response(status, mimeType, txt == null ? new byte[0] : txt.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes the status line, headers and body; the connection is closed after it. */
    public void send(OutputStream out) throws IOException {
        // Always sends Connection: close and no Date header, unlike NanoHTTPD.
        final StringBuilder head = new StringBuilder()
                .append("HTTP/1.1 ").append(status.getDescription()).append("\r\n")
                .append("Content-Length: ").append(body.length).append("\r\n")
                .append("Connection: close\r\n");
        if (mimeType != null) {
            head.append("Content-Type: ").append(mimeType).append("; charset=UTF-8\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
