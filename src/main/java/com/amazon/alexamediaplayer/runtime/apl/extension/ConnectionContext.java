/*
 * Value key pairing a multiplex connection ID with a client ID, with equals and hashCode both
 * built from those two fields so equal keys hash alike in hash-based collections.
 */
package com.amazon.alexamediaplayer.runtime.apl.extension;

import com.amazon.alexa.android.extension.discovery.ExtensionMultiplexService;

class ConnectionContext {
    public final ExtensionMultiplexService.ConnectionID connectionID;
    private final int clientID;

    public ConnectionContext(
            ExtensionMultiplexService.ConnectionID connectionID, int clientID) {
        this.connectionID = connectionID;
        this.clientID = clientID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectionContext)) {
            return false;
        }
        ConnectionContext that = (ConnectionContext) o;
        return !(clientID != that.clientID || !connectionID.equals(that.connectionID));
    }

    @Override
    public int hashCode() {
        int result = connectionID.hashCode();
        // Standard 31-multiplier combination: for example, connection hash 7 and client 2 give
        // 31*7+2 = 219.
        result = 31 * result + clientID;
        return result;
    }
}
