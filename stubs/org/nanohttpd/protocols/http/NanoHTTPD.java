// Stand-in for NanoHTTPD 3.x (org.nanohttpd): a small HTTP server on a local port. Each accepted
// connection is served by a ClientHandler run by the async runner; subclasses answer in serve.
package org.nanohttpd.protocols.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.response.Response;
import org.nanohttpd.protocols.http.response.Status;
import org.nanohttpd.protocols.http.threading.IAsyncRunner;

public abstract class NanoHTTPD {

    public static final class ResponseException extends Exception {
        private final Status status;

        public ResponseException(Status status, String message) {
            super(message);
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    private final int myPort;
    private volatile ServerSocket myServerSocket;
    private Thread myThread;
    IAsyncRunner asyncRunner = new ThreadPerConnectionRunner();

    public NanoHTTPD(int port) {
        myPort = port;
    }

    public void setAsyncRunner(IAsyncRunner asyncRunner) {
        this.asyncRunner = asyncRunner;
    }

    /** Answers one request; the default answers 404. */
    public Response serve(IHTTPSession session) {
        return Response.newFixedLengthResponse(Status.NOT_FOUND, "text/plain", "Not Found");
    }

    /** Binds the port on this machine and starts accepting connections. */
    public void start() throws IOException {
        final ServerSocket serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(myPort));
        myServerSocket = serverSocket;
        myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        // Accepted sockets get no read timeout here, unlike NanoHTTPD, which by
                        // default sets a five-second timeout on each accepted socket.
                        final Socket socket = serverSocket.accept();
                        asyncRunner.exec(new ClientHandler(NanoHTTPD.this, socket));
                    } catch (IOException e) {
                        // Closing the server socket ends the loop.
                    }
                }
            }
        }, "NanoHttpd Main Listener");
        myThread.setDaemon(true);
        myThread.start();
    }

    public void stop() {
        try {
            if (myServerSocket != null) {
                myServerSocket.close();
            }
            asyncRunner.closeAll();
            if (myThread != null) {
                myThread.join();
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    public final boolean isAlive() {
        return myServerSocket != null && !myServerSocket.isClosed() && myThread != null && myThread.isAlive();
    }

    public final int getListeningPort() {
        return myServerSocket == null ? -1 : myServerSocket.getLocalPort();
    }

    /** Splits a query string into its decoded parameters; a key may have several values. */
    protected static Map<String, List<String>> decodeParameters(String queryString) {
        final Map<String, List<String>> parms = new HashMap<>();
        if (queryString == null) {
            return parms;
        }
        for (String pair : queryString.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            final int sep = pair.indexOf('=');
            final String key = decode(sep >= 0 ? pair.substring(0, sep) : pair).trim();
            final String value = sep >= 0 ? decode(pair.substring(sep + 1)) : null;
            if (!parms.containsKey(key)) {
                parms.put(key, new ArrayList<String>());
            }
            if (value != null) {
                parms.get(key).add(value);
            }
        }
        return parms;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static final class ThreadPerConnectionRunner implements IAsyncRunner {
        private final List<ClientHandler> running = Collections.synchronizedList(new ArrayList<ClientHandler>());

        @Override
        public void closeAll() {
            for (ClientHandler handler : new ArrayList<>(running)) {
                handler.close();
            }
        }

        @Override
        public void closed(ClientHandler clientHandler) {
            running.remove(clientHandler);
        }

        @Override
        public void exec(ClientHandler code) {
            running.add(code);
            final Thread thread = new Thread(code, "NanoHttpd Request Processor");
            thread.setDaemon(true);
            thread.start();
        }
    }
}
