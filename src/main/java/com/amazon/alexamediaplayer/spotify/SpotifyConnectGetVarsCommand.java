/*
 * Command that, on the event loop, asks the inherited SDK for the zero-conf variables, passing
 * through the callback and request id and returning the SDK's Boolean result.
 */
package com.amazon.alexamediaplayer.spotify;

class SpotifyConnectGetVarsCommand extends ESDKInitializingCommand {
    private final ConnectResponseCallback delegate;
    private final int requestID;
    SpotifyConnectGetVarsCommand(ConnectResponseCallback delegate, int requestID){
        super(null);
        this.delegate = delegate;
        this.requestID = requestID;
    }

    @Override
    public Boolean call() {
        return sdk.zeroConfGetVars(delegate, requestID);

    }
}
