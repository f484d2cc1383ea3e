// Stand-in for NanoHTTPD 3.x (org.nanohttpd): serves the requests of one accepted connection.
package org.nanohttpd.protocols.http;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.nanohttpd.protocols.http.request.Method;
import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;

public class ClientHandler implements Runnable {
    private final NanoHTTPD httpd;
    private final Socket socket;

    ClientHandler(NanoHTTPD httpd, Socket socket) {
        this.httpd = httpd;
        this.socket = socket;
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Override
    public void run() {
        try {
            final InputStream in = new BufferedInputStream(socket.getInputStream());
            final OutputStream out = socket.getOutputStream();
            Response response;
            try {
                // Only one request is served per connection and the socket is closed after it,
                // unlike NanoHTTPD, which keeps reading requests from a kept-alive connection
                // until the client closes it.
                response = httpd.serve(new Session(in));
            } catch (NanoHTTPD.ResponseException e) {
                response = Response.newFixedLengthResponse(e.getStatus(), "text/plain", e.getMessage());
            }
            if (response == null) {
                response = Response.newFixedLengthResponse(Status.INTERNAL_ERROR, "text/plain", "No response");
            }
            response.send(out);
        } catch (IOException ignored) {
            // The client went away; nothing to answer.
        } finally {
            close();
            httpd.asyncRunner.closed(this);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        final ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static final class Session implements IHTTPSession {
        private final InputStream in;
        private final Method method;
        private final String uri;
        private String queryParameterString;
        private final Map<String, String> headers = new HashMap<>();

        Session(InputStream in) throws IOException, NanoHTTPD.ResponseException {
            this.in = in;
            final String requestLine = readLine(in);
            final String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
            if (parts.length < 2) {
                throw new NanoHTTPD.ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error.");
            }
            // An unknown method leaves method null here and the request still reaches serve,
            // whereas NanoHTTPD answers it with 400 Bad Request before serve is called.
            method = Method.lookup(parts[0]);
            final String target = parts[1];
            final int query = target.indexOf('?');
            uri = URLDecoder.decode(query >= 0 ? target.substring(0, query) : target, "UTF-8");
            queryParameterString = query >= 0 ? target.substring(query + 1) : null;
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                final int colon = header.indexOf(':');
                if (colon > 0) {
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.US),
                            header.substring(colon + 1).trim());
                }
            }
        }

        @Override
        public String getUri() {
            return uri;
        }

        @Override
        public Method getMethod() {
            return method;
        }

        @Override
        public String getQueryParameterString() {
            return queryParameterString;
        }

        @Override
        public void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException {
            final String length = headers.get("content-length");
            if (length == null) {
                return;
            }
            final int size;
            try {
                size = Integer.parseInt(length);
            } catch (NumberFormatException e) {
                throw new NanoHTTPD.ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Content-Length.");
            }
            // The whole body is read into memory and a multipart body is not split into parts,
            // unlike NanoHTTPD, which decodes multipart form data and saves a PUT body to a
            // temporary file under "content".
            final byte[] body = new byte[size];
            int read = 0;
            while (read < size) {
                final int n = in.read(body, read, size - read);
                if (n < 0) {
                    throw new IOException("Body ended early");
                }
                read += n;
            }
            final String text = new String(body, StandardCharsets.UTF_8);
            final String contentType = headers.get("content-type");
            if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("application/x-www-form-urlencoded")) {
                queryParameterString = queryParameterString == null || queryParameterString.isEmpty()
                        ? text : queryParameterString + "&" + text;
            } else if (!text.isEmpty()) {
                files.put("postData", text);
            }
        }
    }
}
