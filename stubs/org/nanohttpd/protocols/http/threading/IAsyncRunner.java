// Stand-in for NanoHTTPD 3.x (org.nanohttpd): runs the handlers of the server's connections.
package org.nanohttpd.protocols.http.threading;

import org.nanohttpd.protocols.http.ClientHandler;

public interface IAsyncRunner {
    void closeAll();

    void closed(ClientHandler clientHandler);

    void exec(ClientHandler code);
}
