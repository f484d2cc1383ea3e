/*
 * ESDK login command using a username and password. It passes a null recorder to the superclass,
 * so no metric is recorded; call() returns connectionLoginPassword's result.
 */
package com.amazon.alexamediaplayer.spotify;

class LoginPasswordCommand extends ESDKInitializingCommand {
    private final String userName;
    private final String password;

    LoginPasswordCommand(final String userName, final String password) {
        super(null);
        this.userName = userName;
        this.password = password;
    }

    @Override
    public Boolean call() {
        return sdk.connectionLoginPassword(userName, password);
    }
}
