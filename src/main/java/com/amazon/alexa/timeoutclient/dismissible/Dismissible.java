package com.amazon.alexa.timeoutclient.dismissible;

/**
 * What the timeout service dismisses when the client times out.
 */
public interface Dismissible {
    void dismiss();
}
